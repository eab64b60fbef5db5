/*
 * Samples' main runs with empty input. The test checks fragments of its IN/OUT transcript and the
 * values it prints.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SamplesTest {

    @Test
    void theSamplesAndTheirErrorInputs() throws Exception {
	String out = Run.main(Samples.class, "");
	// 1 + 2 * 3 gives 7, so multiplication binds before addition.
	assertTrue(out.contains("   IN:\n1 + 2 * 3\n   OUT:\n7\n"), out);
	assertTrue(out.contains("   IN:\nMath.sqrt($r5)\n   OUT:\n5.849976258261415D\n"), out);
	assertTrue(out.contains("I see inner\n"), out);
	assertTrue(out.contains("i=4 j=4\n"), out);
	assertTrue(out.contains("   IN:\nEVAL $r.evaluate(\"EVAL 5\")\n"), out);
	assertTrue(out.contains(" --->  new Hashtable() = {}\n"), out);
	assertTrue(out.contains(" = [q, w, e, r, t, y]\n"), out);
	assertTrue(out.contains(" --->  tab = {a=b}\n"), out);
	assertTrue(out.contains(" = [a, d, f, g, s]\n"), out);
	assertTrue(out.contains("\noracle.aurora.java.eval.MyFuncMethod, oracle.aurora.java.eval.MyFuncEffectiveMethod, "), out);
	assertTrue(out.contains(" --->  pre + it = hi letter q\n"), out);
	// The marker introduces the inputs expected to fail. The last one, "{ loser[}]", prints errors
	// in place of a value.
	assertTrue(out.contains(" *** *** Incorrect Input - should give errors *** *** "), out);
	assertTrue(out.contains("   IN:\n{ loser[}]\n   OUT:\n# got errors.\n"), out);
    }
}
