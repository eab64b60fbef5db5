package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A Lisp list of syntax, printed as (a b c); names print as symbols, strings as Lisp strings.
 * A list does not change: cons gives a new one.
 */
public
class List
extends Syntax {

    private Syntax elements[];

    public List(Syntax car) {
        this(new Syntax[] {car});
    }

    public List(Syntax first, Syntax second) {
        this(new Syntax[] {first, second});
    }

    /**
     * The array is used without a copy; the constructors and cons always pass a fresh one.
     */
    private List(Syntax elements[]) {
        this.elements = elements;
    }

    public static List make(Syntax elements[]) {
        // A copy is made, so later changes to the caller's array do not reach the list.
        return new List((Syntax[])elements.clone());
    }

    /**
     * The list with car in front of this one's elements.
     */
    public List cons(Syntax car) {
        // For example, (b c).cons(a) is (a b c); this list itself is unchanged.
        Syntax all[] = new Syntax[elements.length + 1];
        all[0] = car;
        System.arraycopy(elements, 0, all, 1, elements.length);
        return new List(all);
    }

    public void print(SourcePrintStream out) {
        out.print("(");
        for (int i = 0; i < elements.length; i++) {
            // The elements are separated by single spaces, with none inside the parentheses.
            if (i > 0) out.print(" ");
            elements[i].print(out);
        }
        out.print(")");
    }
}
