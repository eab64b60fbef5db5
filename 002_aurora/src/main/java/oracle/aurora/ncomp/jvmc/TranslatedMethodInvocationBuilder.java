/*
 * Makes the C #define through which callers reach a translated method's C function. The
 * constructor works out, once, the parameter names a0, a1, … and their target types, putting the
 * receiver first for an instance method. make then builds a call to the method's C function name.
 * The call passes the calling convention's required arguments first, then those parameters in
 * order, and hands the call to the translator as the body of a macro named by the name mapper. The
 * static make is the one-call form of the same steps.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Builds the macro that calls a translated method's C function: its Java arguments, the
 * receiver a0 first for an instance method, are passed after the calling convention's own.
 */
class TranslatedMethodInvocationBuilder extends MethodInvocationBuilder {
    protected TranslatedMethod translatedMethod;
    protected Translator translator;
    protected Environment env;
    protected FunctionDefinition function;
    protected Type returnType;
    protected Identifier returnTypeName;
    protected Identifier[] argNames;
    protected Identifier[] argTypeNames;
    protected Type[] argTypes;

    TranslatedMethodInvocationBuilder(TranslatedMethod m, Translator t) {
        translatedMethod = m;
        translator = t;
        env = t.getEnv();
        function = m.getFunction();
        FieldDefinition f = m.getMethod();
        returnType = t.typeToTargetType(f.getType().getReturnType());
        returnTypeName = Identifier.lookup(returnType.getName());
        Type[] javaArgs = f.getType().getArgumentTypes();
        // self shifts the Java arguments by one slot. For example, an instance method taking (int,
        // long) gets three parameters: a0 of EoType.object, then a1 and a2 holding the target
        // types of int and long.
        int self = f.isStatic() ? 0 : 1;
        argNames = new Identifier[javaArgs.length + self];
        argTypes = new Type[argNames.length];
        argTypeNames = new Identifier[argNames.length];
        for (int i = 0; i < argNames.length; i++) {
            argNames[i] = Identifier.lookup("a" + i);
            argTypes[i] = (i < self) ? EoType.object : t.typeToTargetType(javaArgs[i - self]);
            argTypeNames[i] = Identifier.lookup(argTypes[i].getName());
        }
    }

    /**
     * The arguments are the macro's own parameter names, so the macro body refers to exactly the
     * names it is defined with.
     */
    Expression[] makeFuncallArgs() {
        Expression[] args = new Expression[argNames.length];
        for (int i = 0; i < args.length; i++)
            args[i] = new IdentifierExpression(0, argNames[i]);
        return args;
    }

    /**
     * The call's argument list is the calling convention's required arguments followed by
     * a0..an-1. The macro is made under the method's printed form, with argNames as its
     * parameters.
     */
    public Syntax make() {
        Expression call = new MethodExpression(0, null, translatedMethod.getCFunctionName(translator),
            new ExpressionStack(2)
                .push(translator.getCallingConventions().getJtcCallRequiredArguments())
                .push(makeFuncallArgs()).toArray());
        FieldDefinition f = translatedMethod.getMethod();
        return translator.makePoundDefineMacro(Syntax.toString(f),
            translator.getNameMapper().methodCall(f), argNames, call);
    }

    public static Syntax make(TranslatedMethod m, Translator t) {
        return new TranslatedMethodInvocationBuilder(m, t).make();
    }
}
