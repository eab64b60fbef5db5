package oracle.aurora.ncomp.tree.documentation;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A comment. It prints as a documentation comment; subclasses choose other delimiters.
 */
public class Documentation extends Syntax {
    private String text;

    public Documentation(String text) {
	this.text = text;
    }

    public String getText() {
	return text;
    }

    public void print(SourcePrintStream out) {
	printComment(out, "/** ", " * ", " */");
    }

    /**
     * Print the text as a comment: first before its first line, middle before each other line,
     * last after it. Nothing is printed for a null text.
     */
    public void printComment(SourcePrintStream out, String first, String middle, String last) {
	printComment(out, first, middle, last, text);
    }

    public void printComment(SourcePrintStream out, String first, String middle, String last,
			     String text) {
	if (text == null) {
	    return;
	}
	printLeadingNewLines(out);
	// The limit -1 keeps trailing empty lines: "a\n" gives "a" and "", so a last line with only
	// the middle prefix is printed. \r\n is tried first, so it counts as one break.
	String lines[] = text.split("\r\n|\r|\n", -1);
	out.print(first);
	for (int i = 0 ; i < lines.length ; i++) {
	    // The first line is already preceded by first, so it gets no middle.
	    if (i > 0) {
		out.indent();
		out.print(middle);
	    }
	    out.print(lines[i]);
	}
	out.print(last);
    }

    /**
     * A comment starts on a line of its own.
     */
    protected void printLeadingNewLines(SourcePrintStream out) {
	// Subclasses override this to print no line break or more than one.
	out.indent();
    }

    public Expression constructor() {
	return makeConstructorCall(make(text));
    }
}
