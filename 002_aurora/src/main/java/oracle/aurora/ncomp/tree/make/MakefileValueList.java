/*
 * Prints a sequence of syntax items joined by a separator (a single space by default), or puts
 * each item on its own continued line when the whole list does not fit on the current line.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class MakefileValueList extends MakefileValue {

    public MakefileValueList(Syntax[] forms) {
	this(" ", forms);
    }

    public MakefileValueList(String separator, Syntax[] forms) {
	this.separator = separator;
	this.forms = forms;
    }

    private Syntax[] forms = null;

    public void setForms(Syntax[] forms) {
        this.forms = forms;
    }

    public Syntax[] getForms() {
        return forms;
    }

    private String separator = null;

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getSeparator() {
        return separator;
    }

    private int printLength = 0;

    /**
     * Caches the sum; zero is treated as not yet computed.
     */
    public int getPrintLength() {
        if (printLength == 0) {
            printLength = computePrintLength();
        }
        return printLength;
    }

    /**
     * Sums the item lengths without counting separators, and null items add nothing; for example,
     * items of length 3 and 5 give 8.
     */
    protected int computePrintLength() {
        int sum = 0;
        if (forms != null) {
	    Syntax[] items = forms;
	    if (items != null) {
		for (int i = 0 ; i < items.length ; i++) {
		    Syntax expr = items[i];
		    if (expr != null) {
                        sum += expr.getPrintLength();
		    }
		}
	    }
        }
        return sum;
    }

    protected void print_primary(SourcePrintStream output) {
        if (forms != null) {
            // Decided once for the whole list, so either every item shares the line or each item
            // after the first starts a new one.
            boolean fits = output.fits(getPrintLength());
	    Syntax[] items = forms;
	    if (items != null) {
		for (int i = 0 ; i < items.length ; i++) {
		    Syntax expr = items[i];
		    if (expr != null) {
			// Items after index 0 are preceded by the separator, or by a line break that, inside
			// MakefileValue.print, carries the backslash continuation.
			if (i > 0) {
                            if (fits) {
			        output.print(separator);
                            } else {
				output.indent();
                            }
			}
			expr.print(output);
		    }
		}
	    }
        }
    }
}
