package oracle.aurora.java.eval;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.jasper.ByteArrayClassLoader;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.ScannerInputStream;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * <p>A script evaluator.
 *
 */
public class Scripting
  extends JavaListener
{
  /**
   * When set, input lines are accumulated until a line equal to this command is read.
   */
  private String endOfScriptCommand = null;
	public void setEndOfScriptCommand(String endOfScriptCommand) {
		this.endOfScriptCommand = endOfScriptCommand;
	}
	public String getEndOfScriptCommand() {
		return endOfScriptCommand;
	}

  public static void main(String[] args) {
	try {
    Scripting s = new Scripting();
    s.readEvaluatePrintLoop(args);
	} catch(Throwable t) {
		t.printStackTrace(System.out);
	}
  }

  /**
   * A first argument is taken as the end-of-script command and removed before the rest go to the
   * listener.
   */
  public void readEvaluatePrintLoop(String[] args) {
    if (args.length > 0) {
      endOfScriptCommand = args[0];
      // With one argument, rest is empty and the superclass sees no arguments.
      String[] rest = new String[args.length -1]; // shift args
      System.arraycopy(args, 1, rest, 0, rest.length);
      args = rest;
    }
    super.readEvaluatePrintLoop(args);
  }

  // COMMAND-LINE-MODE SWITCHING:

  String controlPrefix = Scripting.controlPrefixScript;

  /** Use <kode>SCRIPT</kode> as the
   *  default <kode>REPL</kode> <i>prefix</i>,
   *  a <i>control token</i> we hijack at the
   *  command line as a <i>control directive</i>
   *  which determines the mode in which the
   *  <kode>REPL</kode> reads and evalutates input.
   */
  static final String controlPrefixScript = "SCRIPT ";

  /**
   * Install a fresh byte-array class loader, chained to
   * the previous one, before evaluating.
   */
  public void readEvaluatePrint(String greeting) {
    // A new loader is chained to the previous one on every call, so classes defined earlier stay
    // visible.
    ByteArrayClassLoader.debug = State.DEBUG;
    ByteArrayClassLoader cl = MOPClass.getByteArrayClassLoader();
    if (cl == null) {
      MOPClass.setByteArrayClassLoader(new ByteArrayClassLoader());
    } else {
      MOPClass.setByteArrayClassLoader(new ByteArrayClassLoader(cl));
    }
    super.readEvaluatePrint(greeting);
  }

	protected String nextInput() {
		String next = super.nextInput();
		// Multi-line collection runs only in script mode, when the control prefix is not empty.
		if ((!controlPrefix.equals("")) &&
				(endOfScriptCommand != null)) {
			String script = "";
			// Lines are joined by a newline, so "a" then "b" gives "a\nb"; the end of the input
			// ends the script too.
			while (next != null && !(next.equals(endOfScriptCommand)) ){
				script = script.equals("") ? next : script + "\n" + next;
				next = super.nextInput();
			}
			return (next == null && script.equals("")) ? null : script;
		}
		return next;
  	}

  // EXTEND PARSER INSTANCE VARIABLE:

  /**
   * New extended parser instance.
   */
  public Scripting() {
    // Imports must be added before parser extensions are installed.
    addImports(getParser());
    extendParser(getParser());
  }
  static void addImports(EvaluatorParser ep) {
    ep.importPackage(0, Identifier.lookup("java.util"));
    ep.importPackage(0, Identifier.lookup("oracle.aurora.java.eval"));
  }
  static void extendParser(EvaluatorParser ep) {
    ep.extend("oracle.aurora.ncomp.macros.TopLevelDefinitions");
    ep.extend("oracle.aurora.ncomp.jsp.build.Build");
    ep.extend("oracle.aurora.ncomp.lexical.closures.Macros");
  }

  // BATCH EVALUATION:

	// Spawn a child parser for the file:
  static TopLevel evaluateScriptFileSpawnParser(String filename,
                                                EvaluatorParser parser,
                                                ExtensibleBatchEnvironment env)
    throws IOException
  {
    File f = new File(filename);
    // The child parser shares imports with the parent, and its imports and extensions are copied
    // back so the file's declarations persist.
    EvaluatorParser sp = new EvaluatorParser(parser, new FileInputStream(f), true);
    JavaListener.extendParser(sp);
    addImports(sp);
    extendParser(sp);
    sp.setImports(parser.getImports());
    TopLevel tl = Macros.doScript(env, sp);
    parser.setImports(sp.getImports());
    parser.replicateExtensions(sp, true);
    return tl;
  }
  // Reuse parser instance with a new input stream:
  static TopLevel evaluateScriptFileSpawnStream(String filename,
                                                EvaluatorParser parser,
                                                ExtensibleBatchEnvironment env)
    throws IOException
  {
    File f = new File(filename);
    // The parser state is saved and restored afterwards, so the caller's input resumes after the
    // file.
    RebindingBatchParser old = new RebindingBatchParser();
    old.initialize(parser);
    parser.setInputStream(new ScannerInputStream(env, new FileInputStream(f)));
    TopLevel tl = Macros.doScript(env, parser);
    parser.initialize(old);
    return tl;
  }

  /**
   * Evaluate one input line: switch mode on <kode>]</kode>,
   * read a script file on <kode>@</kode>, otherwise parse
   * the line with the current control prefix.
   */
  public Syntax evaluate(String inputLine)
    throws SyntaxError, IOException
  {
    EvaluatorParser ep = getParser();
    // An empty line parses nothing and returns null.
    if (inputLine.equals("")) {
        return null;
    } else if (inputLine.startsWith("]")) {
        // Each "]" toggles between script compile-run mode and top level eval mode; the rest of
        // the line is ignored.
        if (controlPrefix.equals(Scripting.controlPrefixScript)) {
            controlPrefix = "";
            return Identifier.lookup("top level eval mode");
        } else {
            controlPrefix = Scripting.controlPrefixScript;
	        return Identifier.lookup("script compile-run mode");
        }
    } else if (inputLine.startsWith("@")) {
      // "@" reads a whole file, with the script prefix pushed back in front of it so the file is
      // parsed in script mode regardless of current mode.
      inputLine = inputLine.substring(1).trim();
      File f = new File(inputLine);
      byte[] prefix = Scripting.controlPrefixScript.getBytes();
      PushbackInputStream in = new PushbackInputStream(new FileInputStream(f), prefix.length);
      in.unread(prefix);
      ep.reset(in, inputLine);
    } else {
        ep.reset(controlPrefix + inputLine);
    }
    Syntax result = null;

    // Every top-level form is parsed; only the last result is returned, and any error stops the
    // loop.
    while(ep.more()) {
      result = ep.parseTopLevel();
      if (getEnv().getNumberOfErrors() > 0) {
        throw new SyntaxError();
      }
      // Evaluable results are run immediately and replaced by their value.
      if ((result != null) && (result instanceof EvalValue)) {
        EvalValue ev = (EvalValue) result;
        ev.evaluate(this);
        result = ev.result;
      }
    }
    return result;
  }
}
