/*
 * Derives function-like macros from method definitions. The macro name and argument names come
 * straight from the field. The usage text depends on whether the method returns void, which makes
 * it statement style. The expansion is the first non-null body statement, unwrapped to its
 * expression when it is a return in a non-void method. makeMany collects one macro per method with
 * a body into a Splicer.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public
class DefineMacroBuilder {

    static public Identifier makeName(FieldDefinition f) {
        return f.getName();
    }

    /**
     * The usage line always comes first; if the field has documentation, it follows after a blank
     * line, as "usage\n\ndocs".
     */
    static String makeAnnotatedDocumentation(FieldDefinition f) {
        String documentation = f.getDocumentation();
        String usage = makeUsageInfo(f);
        return (documentation == null)? usage: (usage + "\n\n" + documentation);
    }

    static String makeDocumentation(FieldDefinition f) {
        return makeAnnotatedDocumentation(f);
    }

    /**
     * A void return type makes the macro statement style, so the usage text says to use it as a
     * statement.
     */
    static boolean isStatementStyleMacro(FieldDefinition f) {
        return f.getType().getReturnType() == Type.tVoid;
    }

    static String makeUsageInfo(FieldDefinition f) {
        return isStatementStyleMacro(f)?
            makeStatementUsageInfo(f): makeExpressionUsageInfo(f);
    }

    /**
     * The usage is the method type printed with the field name and followed by ";", plus a note to
     * use it as a statement.
     */
    static String makeStatementUsageInfo(FieldDefinition f) {
        return (f.getType().typeString(f.getName().toString(), true, false)
                + ";" + "\n" + "[use as statement]");
    }

    static String makeExpressionUsageInfo(FieldDefinition f) {
        return (f.getType().typeString(f.getName().toString(), true, true)
                + "\n" + "[can be used as expression]");
    }

    /**
     * The cast fails for any FieldDefinition that is not a SourceField; the array is returned as
     * is, not copied.
     */
    static protected Identifier[] makeArguments(FieldDefinition f) {
        SourceField sf = (SourceField)f;
        Identifier[] a = sf.getArgumentNames();
        return a;
    }

    /**
     * The body must be a CompoundStatement, and only its first non-null statement is used; the
     * rest are ignored. The result is null when every slot is null. For a non-void method whose
     * first statement is "return a + b;", the expansion is "a + b". In every other case the
     * statement itself is returned.
     */
    static protected Syntax makeExpansion(FieldDefinition f) {
        CompoundStatement cs = (CompoundStatement)f.getValue();
        Statement  v[] = cs.getStatements();
        int len = v.length;
        Statement s = null;
        for (int i = 0; i < len; i++) {
            if (v[i] != null) {
                s = v[i];
                break;
            }
        }
        Type    returnType = f.getType().getReturnType();
        if (isStatementStyleMacro(f) || !(s instanceof ReturnStatement))
            return s;
        ReturnStatement us = (ReturnStatement)s;
        return us.getExpr();
    }

    static public Syntax makeSingle(FieldDefinition f) {
        return new DefineMacro(f);
    }

    /**
     * One macro per method with a body, in field order, preceded by the class documentation.
     */
    static public Syntax makeMany(ClassDefinition from) {
        // The class documentation becomes the Splicer's leading text.
        Splicer	result = new Splicer(from.getDocumentation());
        for (FieldDefinition f = from.getFirstField(); f != null;
             f = f.getNextField()) {
            if (f.isMethod() && f.getValue() != null)
                result.add(makeSingle(f));
        }
        return result;
    }
}
