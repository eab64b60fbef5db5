package oracle.aurora.ncomp.tree.cpp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.PlainBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Syntax;
import org.junit.jupiter.api.Test;

class GuardedHeaderFileTest {
    @Test
    void theMethodsOfAParsedClassBecomeMacrosInsideTheHeadersGuard() throws Exception {
	BatchEnvironment env = new BatchEnvironment().init(new ClassPath(null));
	PlainBatchParser p = new PlainBatchParser();
	p.initialize(new Environment(env, "M.java"), new ByteArrayInputStream((
	    "/** Macros. */ class M {\n"
	    + "  /** Doubled. */ int twice(int x) { return x + x; }\n"
	    + "  void reset(int y[]) { y[0] = 0; }\n}").getBytes()));
	p.parseFile();
	SourceClass m = (SourceClass)env.getClassDefinition(Identifier.lookup("M"));
	assertEquals("/* M's macros */\n"
	    + "#if !defined(M_H)\n#define M_H\n/** Macros. */\n\n"
	    + "/* int twice(int)\n * [can be used as expression]\n * \n * Doubled. */\n"
	    + "#define twice(x) x + x\n\n"
	    + "/* reset(int[]);\n * [use as statement] */\n"
	    + "#define reset(y) \\\n y[0] = 0\n"
	    + "#endif /* !defined(M_H) */",
	    Syntax.toString(new GuardedHeaderFile("m", "M's macros", Identifier.lookup("M_H"))
			    .add(DefineMacroBuilder.makeMany(m))));
    }
}
