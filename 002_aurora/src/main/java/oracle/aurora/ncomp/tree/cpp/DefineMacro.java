/*
 * Function-like macro: "#define NAME(args) expansion". It can be built directly or from a method
 * field through DefineMacroBuilder, which supplies the name, argument names, expansion and usage
 * documentation. Expression expansions may stay on the "#define" line. Statement expansions always
 * start on a new continued line and are printed through a buffer so the final semicolon can be
 * dropped.
 */
package oracle.aurora.ncomp.tree.cpp;

import java.io.ByteArrayOutputStream;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public
class DefineMacro
extends Define {

    private Syntax value;
    private Identifier arguments[];

    public DefineMacro(String documentation, Identifier macroName,
                       Identifier[] args, Syntax value) {
        super(documentation, macroName);
        this.arguments = args;
        this.value = value;
    }

    public DefineMacro(FieldDefinition f) {
        this(f, DefineMacroBuilder.makeDocumentation(f));
    }

    /**
     * Each builder call receives the same field; makeArguments and makeExpansion cast it, so it
     * must be a SourceField whose value is a CompoundStatement.
     */
    public DefineMacro(FieldDefinition f, String documentation) {
        this(documentation,
             DefineMacroBuilder.makeName(f),
             DefineMacroBuilder.makeArguments(f),
             DefineMacroBuilder.makeExpansion(f));
    }

    public void setValue(Syntax v) {value = v;}

    public Syntax getValue() {return value;}

    public Identifier[] setArguments(Identifier[] a) {return arguments = a;}

    public Identifier[] getArguments() {return arguments;}

    protected void print_primary(SourcePrintStream out) {
        super.print_primary(out);
        // Null arguments give an object-like macro with no parentheses, while an empty array
        // prints "()".
        if (arguments != null) {
            out.print("(");
            // Precedence is set to 0 and the indent to the current column while arguments print,
            // so wrapped names align; both are restored afterwards.
            int precedenceLevel = out.getPrecedenceLevel();
            out.setPrecedenceLevel(0);
            int currentIndent = out.getIndent();
            out.setIndentToPoint();
            for (int i = 0; i < arguments.length; i += 1) {
                if (i > 0) out.comma();
                // A null entry prints nothing but still gets its separating comma.
                if (arguments[i] != null) arguments[i].print(out);
            }
            out.print(")");
            out.setIndent(currentIndent);
            out.setPrecedenceLevel(precedenceLevel);
        }
        if (value != null) {
            out.pushIndent();
            // Only an Expression that fits stays on the same line; a Statement or any other Syntax
            // always moves to a new indented line.
            if (value instanceof Expression &&
                out.fits(((Expression)value).getPrintLength()))
                out.print(" ");
            else
                out.indent();
            if (value instanceof Statement)
                printStatement(out);
            else
                value.print(out);
            out.popIndent();
        }
    }

    private void printStatement(SourcePrintStream out) {
        // Print into a buffer with continued line breaks so that the
        // trailing semicolon can be dropped from the expansion.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The buffer printer copies the current indent and the continuation line break, so the
        // expansion lines up as if printed directly. Only a ";" that is the very last character is
        // removed: "x = 1;" becomes "x = 1". The bytes are decoded with the platform default
        // charset.
        SourcePrintStream printer = new SourcePrintStream(stream);
        printer.setLineBreak(" \\" + SourcePrintStream.defaultLineBreak);
        printer.setIndent(out.getIndent());
        value.print(printer);
        String result = stream.toString();
        if (result.endsWith(";"))
            result = result.substring(0, result.length() - 1);
        out.print(result);
    }
}
