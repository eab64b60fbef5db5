/*
 * Prints documentation text as a centred rule comment, with equal runs of dashes on both sides
 * inside a C block comment. The width comes from the stream's available columns minus a fixed
 * padding. Null text falls back to the plain comment printer.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public
class RuleComment
extends Documentation {

    static int padding = 8; // magic to fix up column width

    public  RuleComment(String  p) { super(p); }

    public  void  print(SourcePrintStream  out) {
	String s = getText();
	if (s != null) {
	    out.indent(2);
	    // With 80 columns available, columns is 72; a 20-character text gets (72-20)/2 = 26 dashes
	    // on each side. Text of 72 or more characters prints no comment at all, only the indents.
	    int columns = out.columnsAvailable() - padding;
	    int lth = getText().length();
	    if (lth < columns) {
		int saved = (columns - lth)/2;
		char line[] = new char[saved];
		for (int i = 0; i < saved; i++) {
		    line[i] = '-';
		}
		printComment(out, "/* ", " * ", " */",
			     new String(line) + " " + s + " " + new String(line));
	    }
	}
	else {
	    printComment(out, "/* ", " * ", " */");
	}
	out.indent();
    }

    /**
     * Command-line entry that prints a rule comment for the first argument; it needs at least one
     * argument.
     */
    static public void main(String args[]) {
	System.out.println(Syntax.toString(new RuleComment(args[0])));
    }
}
