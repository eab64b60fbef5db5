/*
 * Parser extension that turns a function literal into an expression that builds a Callable
 * closure. init binds the extension under a name in the macros' parser expression map. parse scans
 * once and reads the parameters and body with CallableDefParser. expand then builds the closure
 * class, giving it a public call method that takes the parameters as Objects and returns Object,
 * plus a callArgCount method that returns the number of parameters.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.lexical.closures.CLOSURE_Expression;
import oracle.aurora.ncomp.lexical.closures.NewClosureExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Syntax;

public class Fun_Expression extends ParserExtension {
    Macros macros;

    public Fun_Expression() {}
    public Fun_Expression(ParserExtension e) {
        init(e);
    }
    public ParserExtension init(String name, Macros macros) {
        this.macros = macros;
        // The parser reaches this extension only through the expression map, so binding the name
        // here is what makes the literal syntax available.
        ParserExtensionMap m = macros.getParser().getExpressionMap();
        init(name, m);
        m.bind(name, this);
        return this;
    }


    /**
     * Builds the call method first, hands it to CLOSURE_Expression to create the closure over
     * Callable, then adds callArgCount to the resulting class.
     */
    public Expression expand(CallableDefParser def) {
	if (State.DEBUG) System.out.println("-- def: " + def);
	Identifier[] formalArgs = def.parameters;
	// Every parameter is typed Object, so the body sees untyped arguments whatever the arity.
	Type[] formalArgTypes = new Type[formalArgs.length];
	for (int i = 0; i < formalArgs.length; i++)
		formalArgTypes[i] = Type.tClass(Identifier.lookup("Object"));
	// modifier 1: public
	SourceField call = new SourceField(env, null, null,
				1,
				Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")), Identifier.lookup("Object"))),
			       	new TypeStack(1).push(formalArgTypes).toArray()),
		Identifier.lookup("call"),
		new IdentifierStack(1).push(formalArgs).toArray(),
		new IdentifierStack(0).toArray(),
		new CompoundStatement(0,
			new StatementStack(1).push(def.body).toArray()));
	NewClosureExpression ce = (NewClosureExpression) new CLOSURE_Expression(this).expand(Identifier.lookup("oracle.aurora.java.eval.Callable"), 
								 call);
	// callArgCount reports the closure's arity as a constant; for a literal with parameters x and
	// y, the body is "return 2".
	SourceField callArgCount = new SourceField(env, null, null,
				1,
				Type.tMethod(Type.tType("I"), new TypeStack(0).toArray()),
		                Identifier.lookup("callArgCount"),
		                new IdentifierStack(0).toArray(),
		                new IdentifierStack(0).toArray(),
			        new CompoundStatement(0,
						new StatementStack(1).push(new ReturnStatement(0, Syntax.make(formalArgs.length))).toArray()));
	// This has to follow the expansion because the method is added to the class definition that
	// CLOSURE_Expression created.
	ce.getClassDefinition().add(env, callArgCount);
	return ce;
    }
	
    public Object parse(Identifier tag) throws IOException, SyntaxError {
        parser.scan();
        return expand((new CallableDefParser()).parse(getParser()));
    }
}
