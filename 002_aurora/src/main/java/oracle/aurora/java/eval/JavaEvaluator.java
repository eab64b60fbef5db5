/*
 * Runs a read-evaluate-print loop over Java expressions. readEvaluatePrintLoop reads one trimmed
 * line at a time, stops at end of input or at the quit word, and hands each line to
 * readEvaluatePrint. That method parses and evaluates the line, stores the result in the
 * environment's history and prints it. Errors counted by the environment become a SyntaxError, and
 * any failure is reported without ending the loop. Subclasses change what one line is parsed as by
 * overriding evaluate(String).
 */
package oracle.aurora.java.eval;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.BatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class JavaEvaluator extends State {

  private boolean go = true;
  public boolean go() { return go; }
  public void go(boolean go) { this.go = go; }

  private boolean needPrompt = false;
  public boolean needPrompt() { return needPrompt; }
  public void needPrompt(boolean needPrompt) { this.needPrompt = needPrompt; }

  private String quitWord = null;
  public void setQuitWord(String quitWord) { this.quitWord = quitWord; }
  public String getQuitWord() { return quitWord; }

  private int count = 1;
  public void setCount(int count) { this.count = count; }
  public int getCount() { return count; }

  public JavaEvaluator() {
    // Stores this evaluator in the environment under "JAVA EVALUATOR" so code that holds only the
    // environment can reach it.
    getEnv().setValue("JAVA EVALUATOR", this);
  }

  public static
  void main(String[] args) {
    new JavaEvaluator().readEvaluatePrintLoop(args);
  }

  public Syntax evaluate(Expression expr) {
    return new EvalWalker(this, getMemberLexicalContext()).follow(expr);
  }

  public Syntax evaluate(String s)
    throws SyntaxError, IOException
  {
    // Empty input returns null before the parser is reset, so the parser keeps the state left by
    // the previous entry.
    if (s.equals("")) return null;
    getParser().reset(s);
    Expression expr = getParser().parseExpression();

    // The parser signals errors through the environment's counter rather than by throwing, so the
    // counter is checked here; reportErrors later prints and clears it.
    if (getEnv().getNumberOfErrors() > 0)
      throw new SyntaxError();

    return evaluate(expr);
  }

  protected
  void prompt(int count, String prompt) {
    // The prompt is shown only when readEvaluatePrintLoop found both streams to be the console, so
    // piped runs print results without prompts.
    if (needPrompt()) {
      if (getProperty("eval.trace") != null) {
        showState();
      }
      getOut().print(count + prompt);
      getOut().flush();
    }
  }

  protected
  String nextInput() {
    InputStream in = getIn();
    try {
      // One line of input is taken as one entry, whether typed or piped in; the end of the input
      // gives null, which ends the loop.
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      int c;
      while ((c = in.read()) != -1 && c != '\n')
        line.write(c);
      // A last line without a trailing newline is still returned; only a read that hits end of
      // input with nothing buffered yields null.
      if (c == -1 && line.size() == 0) return null;
      // trim strips surrounding whitespace, including a carriage return left by CRLF line ends, so
      // "quit\r" still matches the quit word.
      return line.toString().trim();
    }
    catch (Throwable t) {
      t.printStackTrace(getOut());
      return null;
    }
  }

  public
  void output(String s) { getEnv().output(s); }

  void showErrorExceptionVisibly(Throwable e, String message) {

    System.out.println("-- details: " + message);

    e.printStackTrace(System.out);

    System.out.println("-- end details.");

  }

  public
  void reportErrors(Throwable e) {

    // Parser errors are printed and the counter is reset here, so errors from this entry do not
    // turn the next entry into a SyntaxError.
    if (getEnv().getNumberOfErrors() > 0) {

      System.out.println("# got errors.");

      getConfiguration().reportErrors();

      getEnv().resetNumberOfErrorsWarnings();
    }

    showErrorExceptionVisibly(e, "evaluation aborted at this point:");
  }

  public
  void readEvaluatePrintLoop(String[] args) {
    setQuitWord(args.length > 0 ? args[0] : "quit");
    // Prompting is chosen once, at loop start, by whether input and output are the console
    // streams.
    needPrompt(getIn() == System.in && getOut() == System.out);
    while (go()) {
      prompt(getCount(), "> ");
      String s = nextInput();
      if (s == null || s.equals(getQuitWord())) break;
      readEvaluatePrint(s);
    }
    getOut().println("bye");
  }

  public
  void readEvaluatePrint(String s) {
    try {
      Syntax result = evaluate(s);
      trackResults(getCount(), result);
      getOut().println(result);
    }
    catch (Exception e) {
      reportErrors(e);
    }
    catch (Throwable t) {
      t.printStackTrace(getOut());
      reportErrors(t);
    }
    // The count advances even when evaluation failed, so a failed entry leaves no $r entry for its
    // number.
    setCount(getCount() + 1);
  }

  protected
  void trackResults(int count, Syntax result) {
    // update toplevel listener results:
    Environment env = getEnv();
    // The history is shifted from the oldest slot first so that no value is overwritten before it
    // moves; after results A, B, C for entries 1 to 3, $r is C, $rr is B, $rrr is A, and $r1 to
    // $r3 hold A, B, C.
    env.setValue("$rrr", env.getValue("$rr"));
    env.setValue("$rr",  env.getValue("$r"));
    env.setValue("$r",   result);
    env.setValue("$r" + count, result);
  }

  static final
  Expression[] makeValuePair(Expression var, Expression value) {
    return new Expression[] { var, value };
  }

  static
  void addSyntaxTreeImports(Imports imports) {
    if (DEBUG) System.out.println("-- Imports: " + imports);
    imports.addPackage(Identifier.lookup("oracle.aurora.ncomp.java"));
    imports.addPackage(Identifier.lookup("oracle.aurora.ncomp.javac"));
    imports.addPackage(Identifier.lookup("oracle.aurora.ncomp.tree"));
    imports.addPackage(Identifier.lookup("oracle.aurora.java.eval"));
  }

  static
  void addSyntaxTreeImports(BatchParser parser) {
    addSyntaxTreeImports(parser.getImports());
  }

  static
  void addSyntaxTreeImports(SourceClass sc) {
    addSyntaxTreeImports(sc.getImports());
  }

}
