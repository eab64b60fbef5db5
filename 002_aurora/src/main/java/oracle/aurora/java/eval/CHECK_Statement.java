/*
 * Registers itself under a given name in the parser's statement extension map, then type-checks
 * one parsed statement at a time. init must run before parse: it stores the Bytecodes owner and
 * binds the name so the parser routes here. parse hands the parsed statement to expand. expand
 * checks it against a context built from the evaluator's member lexical context, prints it, and
 * returns the same object.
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
import oracle.aurora.ncomp.tree.Statement;

public class CHECK_Statement extends ParserExtension {


  Bytecodes bytecodes;

  public CHECK_Statement() {
    super();
  }

  public CHECK_Statement(ParserExtension myPE) {
    init(myPE);
  }

  public ParserExtension init(String name, Bytecodes bcodes) {
    bytecodes = bcodes;
    ParserExtensionMap pem =  bytecodes.getParser().getStatementMap();
    super.init(name, pem);
    pem.bind(name, this);
    return this;
  }



  public Statement expand(Statement stmt) {

    // The statement is checked with no flags set and an empty hashtable, so nothing from earlier
    // checks carries over.
    long flags = 0;

    Hashtable htable = new Hashtable();
    JavaEvaluator je = (JavaEvaluator) env.getValue("JAVA EVALUATOR");
    Context ctable = new Context(je.getMemberLexicalContext());

    // The new environment replaces env itself, so each call wraps the previous one a further layer
    // deep.
    env = new Environment(env, this);

    stmt.checkMethod(env, ctable, flags, htable);
    System.out.println("-- stmt: " + stmt);

    return stmt;
  }


  /**
   * scan is called first to move past the current token, then exactly one statement is parsed and
   * checked.
   */
  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseStatement());
  }

}
