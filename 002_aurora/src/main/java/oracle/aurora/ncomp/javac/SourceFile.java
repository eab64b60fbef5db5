package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A file to be written: its name, its leading comment, and what it holds, in order.
 */
public class SourceFile extends Splicer {
    /**
     * The name of the file to be written.
     */
    private String name;

    public SourceFile(String name, Documentation documentation) {
	super(documentation);
	this.name = name;
    }

    public String getName() {
	return name;
    }

    /**
     * Returns this, so that elements can be added in a chain.
     */
    public SourceFile addElement(Syntax s) {
	add(s);
	return this;
    }
}
