/*
 * Prints a C function definition from a source field. print hands off to the inherited printer
 * because permitsANSIIStyle always returns true, so the K&R form in printKR runs only when called
 * directly. A private function is marked with one static modifier identifier shared by every
 * instance, which is "static" unless setPrivateModifier supplied another. printArguments drops the
 * first argument except for static non-constructors. It can also tag each parameter with JTC_NOREG
 * when the volatile-arguments flag is set.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.Node;

public
class FunctionDefinition
extends SourceField {
    public FunctionDefinition(int col, ClassDefinition c, int modifiers,
			      Type type, Identifier name,
			      ClassDeclaration exceptions[], Node expr) {
	super(col, c, modifiers, type, name, exceptions, expr);
    }

    public FunctionDefinition(int col, ClassDefinition c, String commentText,
                              int modifiers, Type type, Identifier name,
                              Identifier[] arguments,
                              ClassDeclaration exceptions[],
                              Node body)
	{
	super(col, c, commentText,
	      modifiers, type, name, arguments, exceptions, body);
	}

    public FunctionDefinition(Environment env, Identifier name,
                              String commentText, int modifiers,
                              Type type, Identifier functionName,
                              Identifier[] argumentNames,
                              Identifier argumentTypes[], Node body) {
	super(env, name, commentText, modifiers, type, functionName,
              argumentNames, argumentTypes, body);
    }

    /**
     * Only the private flag is printed, as the shared modifier plus a space; every other modifier
     * is left out of the C output.
     */
    protected void printFlags(SourcePrintStream out) {
	if (isPrivate()) {
            out.print(getPrivateModifier() + " ");
        }
    }

    /**
     * Shared by all instances and null until setPrivateModifier or the first getPrivateModifier
     * call fills it in.
     */
    private static Identifier PrivateModifier;

    /**
     * Per-instance and false by default; printArguments reads it for every parameter it prints.
     */
    private boolean hasVolatileArgumentsFlag = false;

    public void hasVolatileArguments(boolean v) {
	hasVolatileArgumentsFlag = v;
    }

    public boolean hasVolatileArguments() {
	return hasVolatileArgumentsFlag;
    }

    /**
     * Arguments are printed from index 1 for constructors and non-static methods, so with
     * arguments [x, a, b] an instance method prints "a, b", while a static method prints all
     * three. printType only decides whether commas break lines; each parameter's type is printed
     * either way.
     */
    protected void printArguments(SourcePrintStream out, boolean printType) {
	// commaIsNewline returns the previous setting, which is restored at the end so the caller's
	// comma behaviour is left unchanged.
	boolean saveFlag = out.commaIsNewline(printType);
	int	firstArg = 1;
	int         nArgs = getArgs().size();
	if (!isConstructor() && isStatic()) {
	    firstArg = 0;
	} 

	for (int i = firstArg; i < nArgs; i++) {
	    if (i > firstArg)
		out.comma();
	    LocalField f = (LocalField)getArgs().elementAt(i);
	    f.getType().print(out);
	    // The marker goes between type and name, so an int argument n prints as "int JTC_NOREG n"
	    // when the flag is set and "int n" otherwise.
	    out.print(hasVolatileArguments() ? " JTC_NOREG " : " ");
	    out.print(f.getName());
	}
        out.commaIsNewline(saveFlag);
    }

    // The "static" modifier is printed to indicate "private".
    
    static public void setPrivateModifier(Identifier s) {
	PrivateModifier = s;
    }

    /**
     * Lazy initialisation: an explicit setPrivateModifier call made beforehand takes precedence
     * over the computed default.
     */
    static public Identifier getPrivateModifier() {
	if (PrivateModifier == null)
	    PrivateModifier = computePrivateModifier();
	return PrivateModifier;
    }

    static private Identifier computePrivateModifier() {
	return Identifier.lookup("static");
    }

    private boolean permitsANSIIStyle(SourcePrintStream out) {
        // K&R style output is disabled.
        return true;
    }

    /**
     * The else branch is never taken while permitsANSIIStyle returns true.
     */
    public void print(SourcePrintStream out) {
	if (permitsANSIIStyle(out))
	    super.print(out);
	else
	    printKR(out);
    }

    /**
     * K&R layout: the return type and name, the argument names in parentheses, each argument's
     * declaration on its own indented line, and then the body. A field with no value prints a
     * parenthesised marker and a semicolon instead.
     */
    public void printKR(SourcePrintStream out) {
	out.indent(2);
	printDocComment(out);
	printFlags(out);
	out.print(getType().getReturnType().typeString("", true, true) + " ");
	out.print(getName());
	if (getValue() != null) {
	    out.print("(");
	    // Precedence is reset to 0 and the indent is moved to the current column, so wrapped
	    // argument names line up under the first one. Both are restored before the closing
	    // parenthesis.
	    int precedenceLevel = out.getPrecedenceLevel();
	    out.setPrecedenceLevel(0);
	    int currentIndent = out.getIndent();
	    out.setIndentToPoint();
	    if (getArgs() != null) {
		int l = getArgs().size();
		for (int i = 0 ; i < l ; i += 1) {
		    if (i > 0) out.comma();
		    LocalField f = (LocalField)getArgs().elementAt(i);
		    out.print(f.getName());
		}
	    }
	    else {
		// A null argument list still yields valid parentheses, with a warning comment inside them.
		out.print("/*warn:empty args*/");
	    }
	    out.setIndent(currentIndent);
	    out.setPrecedenceLevel(precedenceLevel);
	    out.print(")");
	    // Each declaration ends with ";", as K&R parameter declarations require before the body.
	    if (getArgs() != null) {
		int l = getArgs().size();
		for (int i = 0 ; i < l ; i += 1) {
		    LocalField f = (LocalField)getArgs().elementAt(i);
		    out.indent();
		    out.print(f.getType().typeString("", true, true) + " " + 
					 f.getName() + ";");
		}
	    }
	    out.indent();
	    getValue().print(out);
	}
	else {
	    out.print("(/*_ OCCS _*/);");
	}
    }

}
