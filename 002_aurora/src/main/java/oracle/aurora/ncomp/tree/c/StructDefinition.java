/*
 * Node for a C "typedef struct" declaration. Its documentation is a SectionComment built from the
 * constructor string, and the same identifier is used as both the struct tag and the typedef name.
 * The fields are an arbitrary Statement printed between the two names.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public
class StructDefinition
extends Syntax {
    public StructDefinition(String comment, Identifier typeName,
			    Statement fields) {
        this.documentation = new SectionComment(comment);
        this.name = typeName;
        this.fields = fields;
    }

    private SectionComment documentation = null;

    public void setDocumentation(SectionComment d) {documentation = d;}

    public SectionComment getDocumentation() {return documentation;}

    private Identifier name = null;

    public void setName(Identifier n) {name = n;}

    public Identifier getName() {return name;}

    private Statement fields = null;

    public void setFields(Statement f) {fields = f;}

    public Statement getFields() {return fields;}

    /**
     * Documentation may be null and is then skipped, but name and fields must be set. With name
     * Point the output is "typedef struct Point <fields> Point;".
     */
    public  void  print(SourcePrintStream out) {
        if (documentation != null) documentation.print(out);
        out.indent();
        out.print("typedef struct ");
        getName().print(out);
        out.print(" ");
        getFields().print(out);
        out.print(" ");
        getName().print(out);
        out.print(";");
    }
}
