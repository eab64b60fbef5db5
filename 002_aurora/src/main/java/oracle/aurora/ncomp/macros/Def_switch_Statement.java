/*
 * Expands a %def-switch statement macro into a test for one boolean flag that takes no following
 * argument. parse reads the name, a documentation expression and an action. expand may record a
 * usage line on the Options stack and returns the generated if-statement. As with %def-option, the
 * generated code relies on i and getArgv() being in scope.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/** 
 * Used for boolean flags: "-foo" enables. Use with "%def-usage-info()".
 * Unlike an "%def-option()", no following argument is required.
 * <pre>
 *    %def-switch(-foo,"enable the foo feature.") { flag = true; }
 * </pre>
 * <ol>
 * <li> single action is taken if flag seen.
 * <li> a null documentation expression suppresses usage info.
 * </ol>
 */

class Def_switch_Statement extends ParserExtension 
{

  public Def_switch_Statement()
  {
  }

  public Def_switch_Statement(ParserExtension old)
  {
    init(old);
  }


  Options options;

  public ParserExtension init(String name, Options options)
  {
    this.options = options;
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    // Registers the name in the statement map so the parser routes that macro to parse. init
    // returns this for chaining.
    map.bind(name, this);

    return this;
  }


  public Statement expand(Identifier id, Expression doc, Statement action)
  {
    Expression flag = Syntax.make("-"+id);

    // A null documentation literal leaves the usage stack untouched, so the switch still works but
    // does not appear in the help text.
    if (!(doc instanceof NullExpression)) {
	// The padding between flag and text comes from Options.trailingPad(id) rather than from
	// cutting filler directly.
	Expression printoutExpr = Syntax.make("\t"+"-"+id+Options.trailingPad(id)+doc.getValue());

	ExpressionStatement printout = new ExpressionStatement(0,new MethodExpression(0,new FieldExpression(0,new IdentifierExpression(0,Identifier.lookup("System")),Identifier.lookup("err")),Identifier.lookup("println"), new ExpressionStack(1).push(printoutExpr).toArray()));
	options.getUsagePrintOuts().push(printout);
    }

    // Generated shape: if (argv[i].equals("-foo")) { action; an expression statement with no
    // expression; return true; }. There is no else branch and no second argument is read, so an
    // argument that does not match falls through to the code that follows.
    return new IfStatement(0,
          new MethodExpression(0, new ArrayAccessExpression(0, new MethodExpression(0,null,Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()), new IdentifierExpression(0, Identifier.lookup("i"))), Identifier.lookup("equals"), new ExpressionStack(1).push(flag).toArray()), //cond: e.g. argv[i].equals("-foo")
            new CompoundStatement(0,new StatementStack(3).
                                       push(action). //req. action: e.g. flag=true;fc++;
                                       push(new ExpressionStatement(0,null)).
                                       push(new ReturnStatement(0,new BooleanExpression(0,true))).
                                       toArray()), //return true;
            null);
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    // After one scan, reads the name, the documentation and the action in the same order
    // %def-option uses.
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Expression doc = parser.parseExpression();
    Statement action = parser.parseStatement();
    return expand(name,doc,action);
  }
}
