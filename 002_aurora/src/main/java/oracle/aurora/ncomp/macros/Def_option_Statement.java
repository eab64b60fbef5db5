/*
 * Expands a %def-option statement macro into command-line parsing code for one option that must be
 * followed by an argument. parse reads the option name, a documentation expression and an action,
 * and expand does two things: it records a usage line on the Options usage stack and it returns
 * the generated if-statement that replaces the macro. The generated code refers to i, getArgv(),
 * error(), usage() and exit() without declaring them, so the code the macro expands into must
 * supply all five.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

/** 
 * Used for "-foo":
 * %def-option(-foo,"foo is your flag.") { flag = true; };
 */

class Def_option_Statement extends ParserExtension 
{

  public Def_option_Statement()
  {
  }

  /**
   * options is not set here, and expand dereferences it, so init(String, Options) must also run
   * before the parser uses this extension.
   */
  public Def_option_Statement(ParserExtension old)
  {
    init(old);
  }


  /**
   * Source of the parser and of the usage print-out stack. It is set only by init(String,
   * Options).
   */
  Options options;

  public ParserExtension init(String name, Options options)
  {
    this.options = options;
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    // Binding the name in the statement map makes the parser route that macro, in statement
    // position, to this object's parse. init returns this so it can be chained after new.
    map.bind(name, this);

    return this;
  }


  public Statement expand(Identifier id, Expression option, Statement action)
  {
    // Built from the name with a leading dash, so foo gives -foo. The generated test compares
    // argv[i] against it.
    Expression flag = Syntax.make("-"+id);

    // The help line is a tab, the flag, padding and the documentation value. The padding is filler
    // with the first name-length characters cut off, so the names line up: with foo (3 characters)
    // the pad is filler from index 3. A name longer than filler makes substring throw
    // StringIndexOutOfBoundsException.
    Expression printoutExpr = Syntax.make("\t"+"-"+id+Options.filler.substring(id.toString().length())+option.getValue());

    ExpressionStatement printout = new ExpressionStatement(0, new MethodExpression(0,new FieldExpression(0,new IdentifierExpression(0,Identifier.lookup("System")),Identifier.lookup("err")),Identifier.lookup("println"), new ExpressionStack(1).push(printoutExpr).toArray()));
    // Each definition pushes one System.err.println statement onto the shared usage stack in
    // definition order, where a usage-info macro later collects the whole stack.
    options.getUsagePrintOuts().push(printout);

    // Generated shape: if argv[i] equals the flag, then when i+1 is below the argument count, the
    // action runs, then an expression statement with no expression, then return true. Otherwise
    // error reports that the flag requires an argument, and usage() and exit() follow. The outer
    // if has no else, so an argument that does not match falls through to whatever code comes
    // next.
    return new IfStatement(0,
          new MethodExpression(0, new ArrayAccessExpression(0, new MethodExpression(0,null,Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()), new IdentifierExpression(0, Identifier.lookup("i"))), Identifier.lookup("equals"), new ExpressionStack(1).push(flag).toArray()), //cond: e.g. argv[i].equals("-foo")
          new CompoundStatement(0, new StatementStack(1).
                                       push(new IfStatement(0,
                                                  new LessExpression(0, new ExprExpression(0,new AddExpression(0,new IdentifierExpression(0,Identifier.lookup("i")),new IntExpression(1))),new FieldExpression(0,new MethodExpression(0,null,Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()),Identifier.lookup("length"))), //req. && of cond: e.g. i+1<argv.length
                                                  new CompoundStatement(0,new StatementStack(3).
                                                                             push(action). //req. action: e.g. flag=true;fc++;
                                                                             push(new ExpressionStatement(0,null)).
                                                                             push(new ReturnStatement(0,new BooleanExpression(0,true))).
                                                                             toArray()), //return true;
                                                  new CompoundStatement(0,new StatementStack(3).
                                                                             push(new ExpressionStatement(0,new MethodExpression(0,null,Identifier.lookup("error"),new ExpressionStack(1).push(new AddExpression(0,new ArrayAccessExpression(0,new MethodExpression(0,null,Identifier.lookup("getArgv"),new ExpressionStack(0).toArray()),new IdentifierExpression(0,Identifier.lookup("i"))),new StringExpression(0," requires argument"))).toArray()))). //e.g. error(argv[i] + " requires argument");
                                                                             push(new ExpressionStatement(0,new MethodExpression(0,null,Identifier.lookup("usage"),new ExpressionStack(0).toArray()))). //e.g. usage();
                                                                             push(new ExpressionStatement(0,new MethodExpression(0,null,Identifier.lookup("exit"),new ExpressionStack(0).toArray()))). //e.g. exit();
                                                                             toArray())//else error+usage+exit
                                                  ) //if/else for end of argv[]
                                      ).toArray()
                          ),
          null);
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    // After one scan, reads the name, the documentation expression and the action in that order.
    // The statement that expand returns replaces the macro in the tree.
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Expression option = parser.parseExpression();
    Statement action = parser.parseStatement();
    return expand(name,option,action);
  }
}
