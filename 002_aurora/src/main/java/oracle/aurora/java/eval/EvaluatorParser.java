/*
 * Parses a script in which class declarations and bare statements can be mixed at the top level.
 * parseScript reads the package and imports, then calls parseTopLevelOrStatement until end of
 * input. Classes and parser extensions are collected in a TopLevelSplicer, and other statements
 * are pushed onto toplevelStatements. A syntax error triggers recoverFile, so parsing goes on with
 * later forms. Method calls with trailing bodies get each body wrapped as a named Callable closure
 * appended to the arguments, and reset swaps in new input while keeping earlier imports.
 */
package oracle.aurora.java.eval;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Stack;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.ArgumentListTrailingBodies;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.Template;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.lexical.closures.NAMED_CLOSURE_Expression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.TopLevelSplicer;

/**
   Modifies the base parser to accept statements as any
   toplevel lines and also to back-up in the presense
   of syntax errors.
   */

class EvaluatorParser
extends Template
{

  public EvaluatorParser (RebindingBatchParser p, Environment e, InputStream is) {
    super (p, e, is);
  }

  public EvaluatorParser (RebindingBatchParser p, FileInputStream is, boolean debugFlag) {
    super (p, is);
  }


  @Override
  public Stack getExtensions () {
    return super.getExtensions();
  }


  @Override
  protected ClassDeclaration beginClassValidateDecl (int iflags, ClassDeclaration cd) {
    // A redefinition is only reported; the declaration is accepted unchanged.
    if (cd.isDefined()) {
      System.out.println ("redefining: " + cd);
    }
    return cd;
  }

  @Override
  protected void packageDeclaration (int pos, Identifier id) {
    // change to the new package.
    setPkg  (id);
    // The new package is also added to the imports, so its classes resolve by simple name in later
    // forms.
    getImports()  .addPackage  (id);
  }


  /**
   * Stays null until the first top-level statement is parsed; parseScript clears it at the start
   * of each run.
   */
  private StatementStack toplevelStatements = null;
  public void setToplevelStatements (StatementStack sflow) {
    toplevelStatements = sflow;
  }
  public StatementStack getToplevelStatements () { return toplevelStatements; }

  /**
   * Receives the class declarations and extension forms found at the top level.
   */
  TopLevelSplicer scriptToplevelForms;
  
  /** Parses classes at the top level and statements in the method body. */
  //
  // Parsing class definitions and statements

  public synchronized void parseScript() {
    // Both collections are replaced on each run; the method is synchronized because they live in
    // shared fields.
    toplevelStatements = null;
    scriptToplevelForms = new TopLevelSplicer (null, false);
    try {
      parsePackageStatement();
      parseImports();
      while (token != -1) { // until end of input
	parseTopLevelOrStatement();
      }
    } catch (IOException e) {
      // An I/O failure is reported through the environment and ends the script parse.
      env.error(pos, "io.exception", env .getSource());
    }
  }


  @Override
  public Expression parseExpression () throws SyntaxError, IOException {
    int t = currentToken();
    if (t == 128)    // skip this leading token before the expression
      scan();
    return super.parseExpression();
  }

  public TopLevel parseTopLevelOrStatement()
    {
    try {
      try {
	// Parser extensions are tried before the class and statement cases; a matching extension's
	// form is recorded in the splicer.
	TopLevel x = (TopLevel)parseTopLevelExtension();
	if (x == null) {
	  switch(token) {
	  case -1: // end of input
	    return null;
	  case 111: case 114:
	  case 120: case 121:
	  case 128: case 130: // tokens that start a class declaration
	    parseClass();
	    // The parsed class is recorded through getLastTopLevel after parseClass returns.
	    scriptToplevelForms .add (getLastTopLevel());
	    break;
	  case 135:
	    // This token is consumed and nothing is parsed for it.
	    scan();
	    break;
	  default:
	    // Anything else that is not end of input is parsed as a statement.
	    parseTopLevelStatement();
	  }
	} else {
	  scriptToplevelForms .add (getLastTopLevel());
	}
      } catch (SyntaxError e) {
	// After recovery the method still returns getLastTopLevel, which may be a form from before the
	// error.
	recoverFile();
      }
    } catch (IOException ioe) {
      env.error(pos, "io.exception", env.getSource());
      return null;
    }
    return getLastTopLevel();
  }


  /**
   * Static, so closure names such as MCallClosure_0 and MCallClosure_1 stay distinct across all
   * parser instances.
   */
  static int callableClosureGensymCounter = 0;

  /** Called before parsing a statement in the top level context. */
  protected void parseTopLevelStatement() throws SyntaxError, IOException {
    try {
      Statement s = parseStatement();
      // Created on the first statement, with an initial capacity of 10.
      if (toplevelStatements == null)
	toplevelStatements = new StatementStack (10);
      toplevelStatements .push (s);
    } catch (SyntaxError ex) {
      // The original error is reported as a missing top-level form or statement, and a new
      // SyntaxError lets parseTopLevelOrStatement recover.
      env.error(pos, "toplevel.or.statement.expected");
      throw new SyntaxError();
    }
  }


  @Override
  public void notTopLevelExpression (Expression e) {
    super.notTopLevelExpression (e);
  }

  @Override
  protected Expression parseMethodExpression (Expression e, Identifier name)
       throws SyntaxError, IOException {
     ArgumentList argList = parseArgumentList();
     Expression[] ar =  argList.getArguments();
     // Each trailing body becomes a public method call(Object it) returning Object. It is expanded
     // through the _CLOSURE_ extension into a named Callable closure expression placed after the
     // ordinary arguments. For example, f(a) {…} becomes f(a, closure).
     if (argList instanceof ArgumentListTrailingBodies) {  // add closures as CallableExpressions to args
       Statement[] bodies = ((ArgumentListTrailingBodies)argList) .getStatements();
       if (bodies != null && bodies.length > 0) {
	 Expression[] nar = new Expression[ar.length + bodies.length];
	 System.arraycopy (ar, 0, nar, 0, ar.length);
	 for (int i = 0; i < bodies.length; i++) {
	   Identifier closureName = Identifier.lookup ("" + "MCallClosure" + "_" + (callableClosureGensymCounter ++));
	   SourceField callableExpression =
	     new SourceField (env,               // Environment env
			      null, //SourceField main,
			      null, // comment
			      1, //int flags (public),
			      Type.tMethod (
					    Type.tType (
							Identifier.lookup (
									   Identifier.lookup (
											      Identifier.lookup ("java"),
											      Identifier.lookup ("lang")),
									   Identifier.lookup ("Object"))),
					    new TypeStack (1)
					    .push (Type.tType (
								   Identifier.lookup  (
										       Identifier.lookup (
													  Identifier.lookup ("java"),
													  Identifier.lookup ("lang")),
										       Identifier.lookup ("Object"))))
					    .toArray()), // Type type)
			      Identifier.lookup("call"), // Identifier name)
			      new IdentifierStack (1)
			      .push (Identifier.lookup ("it"))
			      .toArray(), // arguments
			      new IdentifierStack (0)
			      .toArray(),
			      new CompoundStatement (0,
						     new StatementStack (1)
						     .push (bodies[i])
						     .toArray()));     // Statement value
	   ParserExtensionMap map = getExpressionMap();
	   NAMED_CLOSURE_Expression ne =
	     new NAMED_CLOSURE_Expression();
	   ne.init ("_CLOSURE_", map);
	   Expression callableClosureE = ne.expand (closureName, Identifier.lookup ("Callable"), callableExpression);

	   nar[ar.length+i] = callableClosureE;
	 }
	 ar = nar;
       }
     }
     return getSyntaxFactory().newMethodExpression (argList.getWhere(), e, name, ar);
   }


  /** Resets the parser context for a new parse stream. */
  protected void reset(String s) throws IOException {
    // Two separate streams are built from the same string: one is read by the parser, the other is
    // kept as the source object.
    reset(new BufferedInputStream(new StringBufferInputStream(s)),
	  new StringBufferInputStream(s));
  }

  protected void reset(InputStream is, Object source) throws IOException {
    Environment env = getEnvironment();
    // The imports are captured before initialize and set again after it, so imports from earlier
    // input stay in effect.
    Imports imp = getImports();
    initialize(env, is);
    setImports(imp);
    env.setSource(source);
  }

} // class EvaluatorParser
