/*
 * Feeds typed lines to JavaEvaluator through Run.main and checks the captured text, where each
 * result follows a numbered prompt such as "3> "; the last test runs a GetField on a hand-built
 * form instead.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import oracle.aurora.java.mop.GetField;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.TypeExpression;
import org.junit.jupiter.api.Test;

class JavaEvaluatorTest {

    @Test
    void expressionsTypedInAreEvaluatedUntilTheQuitWord() throws Exception {
	// The closing "2" comes after the quit word "end", so the last assertion, which must match up
	// to the end of the text at "9> bye", shows it is never evaluated.
	String out = Run.main(JavaEvaluator.class, "1 + 2 * 3\n(1 == 2) ? \"weird\" : \"fair\"\n"
			      + "new Float(5.5)\n$r\n1 +\n\"ab\" + 1\nInteger.valueOf(\"12\")\nDouble.valueOf(\"12\")\nend\n2\n", "end");
	assertTrue(out.startsWith("1> 7\n2> \"fair\"\n3> {OCE "), out);
	assertTrue(out.matches("(?s).*3> \\{OCE \\d+ t:java.lang.Float v:5.5\\}\n4> \\{OCE .* v:5.5\\}\n.*"), out);
	assertTrue(out.contains("5> # got errors.\n"), out);
	assertTrue(out.contains("Missing term."), out);
	assertTrue(out.matches("(?s).*6> \"ab1\"\n7> .* v:12\\}\n8> .* v:12.0\\}\n9> bye\n"), out);
    }

    @Test
    void aSecondCallWithAnObjectArgumentRunsItsDriverAndANullElementIsAValue() throws Exception {
	String out = Run.main(JavaEvaluator.class, "new StringBuffer(\"ab\")\nnew String(\"c\")\n$r1.append($r2)\n"
			      + "$r1.append($r2)\nnew String[2]\n$r[0]\nquit\n");
	assertTrue(out.matches("(?s).*\n4> \\{OCE \\d+ t:java.lang.Object v:abcc\\}\n.*"), out);
	assertTrue(out.matches("(?s).*\n6> \\{OCE \\d+ t:java.lang.Object v:null\\}\n7> bye\n"), out);
    }

    /**
     * A field read on a type whose class cannot be loaded is left as the form that names it.
     */
    @Test
    void aFieldOfAClassThatCannotBeLoadedIsLeftUnevaluated() {
	FieldExpression form = new FieldExpression(0, new TypeExpression(0, Type.tClass(Identifier.lookup("no.Such"))),
						    Identifier.lookup("x"));
	assertSame(form, new GetField(null, null, form).execute());
    }
}
