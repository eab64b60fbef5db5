/*
 * Evaluates one Java statement or block per input line, not just an expression. The line is parsed
 * as a statement, and errors recorded in the environment become a SyntaxError. The statement is
 * then walked by an EvalWalker bound to this evaluator and its member lexical context.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class JavaStatementEvaluator extends JavaEvaluator {

  public JavaStatementEvaluator() { getConfiguration(); }

  public static void main(String[] args) {
    new JavaStatementEvaluator().readEvaluatePrintLoop(args);
  }

  /**
   * A new walker is made for each call, so no walker state carries over from one entry to the
   * next.
   */
  public Syntax evaluate(Statement statement) {
    return new EvalWalker(this, getMemberLexicalContext()).follow(statement);
  }

  public Syntax evaluate(String s) throws SyntaxError, IOException {

    // Empty input returns null without touching the parser, as in the expression version.
    if (s.equals("")) return null;

    getParser().reset(s);
    Statement statement = getParser().parseStatement();

    // Errors are read from the environment's counter; reportErrors prints and resets it, so a
    // failed line does not make the next one fail.
    if (getEnv().getNumberOfErrors() > 0) throw new SyntaxError();

    return evaluate(statement);
  }


  public JavaStatementEvaluator withFreeName(String freeName) { return this; }

  public JavaStatementEvaluator setExecContext(String freeName, String freeNameReference, String packageName) { return this; }

  public JavaStatementEvaluator bind(int    value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(char   value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(byte   value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(short  value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(long   value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(float  value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(double value, String freeNameReference, String packageName) { return this; }
  public JavaStatementEvaluator bind(Object value, String freeNameReference, String packageName) { return this; }

}
