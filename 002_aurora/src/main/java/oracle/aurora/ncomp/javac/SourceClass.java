package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A class defined by source: parsed, or built by a program. It keeps the imports and the
 * package of its compilation unit, and comes from the source of the environment it is made in.
 */
public class SourceClass extends ClassDefinition {
    private Imports imports;
    private Identifier pkg;

    public SourceClass(Environment env, int where, ClassDeclaration declaration,
		       String documentation, int modifiers, ClassDeclaration superClass,
		       ClassDeclaration interfaces[], Imports imports, Identifier pkg) {
	super((env == null) ? null : env.getSource(), documentation, where, declaration,
	      modifiers, superClass, interfaces);
	this.imports = imports;
	this.pkg = pkg;
    }

    public SourceClass(Environment env, int where, ClassDeclaration declaration,
		       Documentation documentation, int modifiers, ClassDeclaration superClass,
		       ClassDeclaration interfaces[], Imports imports, Identifier pkg) {
	this(env, where, declaration, (documentation == null) ? null : documentation.getText(),
	     modifiers, superClass, interfaces, imports, pkg);
    }

    public Imports getImports() {
	return imports;
    }

    public void setImports(Imports imports) {
	this.imports = imports;
    }

    /**
     * A class parsed at the top level is its own only source class.
     */
    public SourceClass[] getSourceClasses() {
	return new SourceClass[] { this };
    }

    /**
     * Make the member, or the chain of members, members of this class.
     */
    public SourceClass add(Environment env, FieldDefinition field) {
	for (FieldDefinition f = field ; f != null ; f = f.getNextField()) {
	    if (f instanceof SourceField) {
		((SourceField)f).dock(this);
	    }
	}
	addField(field);
	return this;
    }

    public SourceClass add(FieldDefinition field) {
	return add(null, field);
    }

    public FieldDefinition getLastField() {
	return lastField;
    }

    /**
     * Take all members out of the class; they keep their chain, which is returned.
     */
    public FieldDefinition detachAllFields() {
	Vector v = new Vector();
	for (FieldDefinition f = firstField ; f != null ; f = f.getNextField()) {
	    v.addElement(f);
	}
	for (int i = 0 ; i < v.size() ; i++) {
	    removeField((FieldDefinition)v.elementAt(i));
	}
	for (int i = 1 ; i < v.size() ; i++) {
	    ((FieldDefinition)v.elementAt(i - 1)).setNextField((FieldDefinition)v.elementAt(i));
	}
	return v.isEmpty() ? null : (FieldDefinition)v.elementAt(0);
    }

    /**
     * The documentation comment, then the class.
     */
    public void print(SourcePrintStream out) {
	if (documentation != null) {
	    new Documentation(documentation).print(out);
	    out.indent();
	}
	super.print(out);
    }
}
