package oracle.aurora.ncomp.tree;

import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * An ordered list of syntax that prints its comment and then each element in turn.
 */
public class Splicer extends Syntax {
    /**
     * Elements are kept in the order they are printed and rebuilt. Null elements are allowed.
     */
    private Vector contents = new Vector();
    /**
     * This is null when there is no comment. constructor() then calls the no-argument constructor.
     */
    private Documentation documentation;

    public Splicer() {
    }

    public Splicer(String doc) {
	this(new Documentation(doc));
    }

    public Splicer(Documentation documentation) {
	this.documentation = documentation;
    }

    public Splicer add(Syntax s) {
	contents.addElement(s);
	return this;
    }

    public Splicer add(Syntax s[]) {
	for (int i = 0 ; i < s.length ; i++) {
	    add(s[i]);
	}
	return this;
    }

    public Vector getContents() {
	return contents;
    }

    public Documentation getDocumentation() {
	return documentation;
    }

    /**
     * Null elements print nothing.
     */
    public void print(SourcePrintStream out) {
	if (documentation != null) {
	    documentation.print(out);
	}
	for (int i = 0 ; i < contents.size() ; i++) {
	    Syntax s = (Syntax)contents.elementAt(i);
	    if (s != null) {
		s.print(out);
	    }
	}
    }

    /**
     * The copy has its own list of the same elements, so a walker can replace them in it.
     */
    public Object clone() {
	Splicer s = (Splicer)super.clone();
	s.contents = (Vector)contents.clone();
	return s;
    }

    public void traverse(SyntaxWalker sw) {
	for (int i = 0 ; i < contents.size() ; i++) {
	    // Each element is replaced in place by what the walker returns. Walk a clone to leave this
	    // list as it is.
	    contents.setElementAt(sw.follow((Syntax)contents.elementAt(i)), i);
	}
    }

    /**
     * new Splicer(doc).add(e1).add(e2)...
     */
    public Expression constructor() {
	Expression e = (documentation == null) ? makeConstructorCall(new Expression[0])
	    : makeConstructorCall(make(documentation));
	for (int i = 0 ; i < contents.size() ; i++) {
	    // Each element becomes one chained add call, in list order, so the rebuilt Splicer holds
	    // the elements in the same order.
	    e = new MethodExpression(0, e, Identifier.lookup("add"),
		new Expression[] { make((Syntax)contents.elementAt(i)) });
	}
	return e;
    }
}
