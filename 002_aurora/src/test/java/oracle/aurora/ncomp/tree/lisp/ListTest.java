package oracle.aurora.ncomp.tree.lisp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StreamTokenizer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.Block;
import oracle.aurora.ncomp.tree.cpp.Include;
import oracle.aurora.ncomp.tree.cpp.IncludeExpression;
import oracle.aurora.ncomp.tree.cpp.Pragma;
import oracle.aurora.ncomp.tree.cpp.Undef;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The forms jvmc writes for Lisp and C files, and the tokenizer that reads Lisp back.
 */
class ListTest {
    static Identifier n(String s) {
	return Identifier.lookup(s);
    }

    @Test
    void aPrintedFormIsReadBackTokenByToken(@TempDir Path tmp) throws Exception {
	// (define-object X (desc "a b.C") (slots ((a eosb4) (b-c eoref))))
	List slots = new List(n("slots"), List.make(new Syntax[] {
	    new List(n("eosb4")).cons(n("a")), new List(n("eoref")).cons(n("b-c")) }));
	Syntax form = new TopForm("the class\nof X", new List(slots)
	    .cons(new List(Syntax.make("a b.C")).cons(n("desc"))).cons(n("X"))
	    .cons(n("define-object")));
	String text = Syntax.toString(form);
	assertEquals(";; the class\n;; of X\n(define-object X (desc \"a b.C\") "
		     + "(slots ((a eosb4) (b-c eoref))))", text.strip().replace("\r", ""));

	Path file = tmp.resolve("objects.sc");
	Files.writeString(file, text);
	StreamTokenizer tk = LispTokenizer.openFile(file.toString());
	ArrayList<String> tokens = new ArrayList<>();
	while (tk.nextToken() != StreamTokenizer.TT_EOF) {
	    tokens.add((tk.ttype == StreamTokenizer.TT_WORD || tk.ttype == '"') ? tk.sval
		       : String.valueOf((char)tk.ttype));
	}
	assertEquals(java.util.List.of("(", "define-object", "X", "(", "desc", "a b.C", ")", "(",
				       "slots", "(", "(", "a", "eosb4", ")", "(", "b-c", "eoref", ")",
				       ")", ")", ")"), tokens);
    }

    @Test
    void directivesPrintOnLinesOfTheirOwn() {
	Syntax b = new Block("Depends on", new Syntax[] { new Include(null, "a"),
	    new IncludeExpression("source", Syntax.make("b.c")), new Pragma(null, n("hdrstop")),
	    new Undef(null, n("M")) });
	assertEquals(java.util.List.of("/* Depends on */", "#include \"a.h\"", "/* source */",
				       "#include \"b.c\"", "#pragma hdrstop", "#undef M"),
		     Syntax.toString(b).lines().filter(l -> !l.isBlank()).toList());
    }
}
