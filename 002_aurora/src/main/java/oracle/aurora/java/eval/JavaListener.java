/*
 * Extends the statement evaluator's parser with two extension packages and parses each input line
 * as a top-level unit. A parse that is an EvalValue is evaluated against this listener and its
 * result returned; any other parse is returned as it stands.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

public class JavaListener extends JavaStatementEvaluator {

  public static void main(String[] args) {
    new JavaListener().readEvaluatePrintLoop(args);
  }

  public JavaListener() {
    extendParser(getParser());
  }

  static
  void extendParser(EvaluatorParser p) {
    p.extend("oracle.aurora.java.eval.Macros");
    p.extend("oracle.aurora.java.eval.Bytecodes");
  }

  public Syntax evaluate(String s)
    throws SyntaxError, IOException
  {
    if (s.equals("")) return null;
    getParser().reset(s);

    TopLevel parse = getParser().parseTopLevel();

    if (getEnv().getNumberOfErrors() > 0) throw new SyntaxError();

    TopLevel parseResult = parse;

    // EvalValue trees, such as those LOAD produces, hold their own result once evaluated; other
    // parses are printed as the parsed tree.
    if (parseResult != null && parseResult instanceof EvalValue) {
      EvalValue evlv = (EvalValue) parseResult;
      evlv.evaluate(this);
      return evlv.result;
    } else return parse;
  }

}
