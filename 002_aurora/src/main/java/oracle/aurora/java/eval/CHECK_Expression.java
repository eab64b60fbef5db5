/*
 * Parser extension bound in the expression map: it parses an expression, type-checks it against
 * the member lexical context of the JavaEvaluator that env holds under "JAVA EVALUATOR", and
 * prints it. The parsed expression object is returned.
 */
package oracle.aurora.java.eval;

import java.io.IOException;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;

public class CHECK_Expression extends ParserExtension {
	Bytecodes bytecodes;
	public CHECK_Expression() {}
	public CHECK_Expression(ParserExtension pe) { init(pe); }

	public ParserExtension init(String name, Bytecodes vm) {
		this.bytecodes = vm;
		ParserExtensionMap expm = vm.getParser().getExpressionMap();
		init(name, expm);
		expm.bind(name, this);
		return this;
	}

	public Expression expand(Expression f) {
		Expression E = f;
		long vset = 0;
		Hashtable classes = new Hashtable();
		JavaEvaluator evaluator = 
			(JavaEvaluator) env.getValue("JAVA EVALUATOR");
		Context ctx = 
			new Context(evaluator.getMemberLexicalContext());
		// The inherited env field is replaced by a child Environment, so each call nests one level
		// deeper than the previous one; the check starts with vset 0 and an empty class table.
		env = new Environment(env, this);
		E.check(env, ctx, vset, classes);
		System.out.println("-- expr: " + E);
		return f;
	}

	public Object parse(Identifier name) throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseExpression());
	}
}
