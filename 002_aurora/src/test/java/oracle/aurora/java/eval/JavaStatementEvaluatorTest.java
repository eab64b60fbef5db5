/*
 * Statements are piped to JavaStatementEvaluator's main, and the test checks what it prints.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JavaStatementEvaluatorTest {

    @Test
    void blocksAreRunAndASecondCallGoesThroughItsCompiledDriver() throws Exception {
	// Trace of a: 2 * 5 = 10. Since 10 > 5 it becomes 11. The while loop adds 3 until a reaches 20
	// (14, 17, 20). The for loop adds 0 + 1 + 2, so 23 is printed.
	String out = Run.main(JavaStatementEvaluator.class,
			      "{ int a = 2; a = a * 5; if (a > 5) { a = a + 1; } else { a = 0; }"
			      + " while (a < 20) a = a + 3; for (int i = 0; i < 3; i = i + 1) { a = a + i; }"
			      + " System.out.println(a); }\nSystem.out.println(\"again\");\n"
			      + "Math.max(3, 4);\nMath.min(7, 3);\nMath.min(5, 2);\n{ loser[}]\nquit\n");
	// the first call of a shape runs by reflection (-- im:) and compiles its driver; the second
	// runs the driver
	assertTrue(out.startsWith("1> -- im: "), out);
	assertTrue(out.contains("\n23\n# compiling: oracle.aurora.java.eval.CallTable1PrintStreamIntExpression "), out);
	assertTrue(out.contains("2> again\n{OCE "), out);
	// Math.max gives 4. The first Math.min prints the -- im: line before 3. The second Math.min,
	// 2, prints without it. The malformed block is reported at prompt 6.
	assertTrue(out.matches("(?s).*\n4;\n4> -- im: .*\n3;\n5> 2;\n6> # got errors\\..*"), out);
	assertTrue(out.endsWith("7> bye\n"), out);
    }

    @Test
    void aNullArrayElementIsRead() throws Exception {
	// Reading element 0 of a new String[2] gives null, and the block must still go on to print.
	String out = Run.main(JavaStatementEvaluator.class,
			      "{ String[] a = new String[2]; Object o = a[0]; System.out.println(\"read\"); }\nquit\n");
	assertTrue(out.contains("\nread\n"), out);
    }
}
