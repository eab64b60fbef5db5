package oracle.aurora.server.tools.loadjava;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.aurora.util.msg.Msg;

/**
 * Command-line and server entry points for loadjava.
 */

public class LoadJavaMain {
  private Msg mkMsg = MkMsg.mkMsg;
  private boolean successFlag = true;
  // If an exception was caught during loadjava,
  // exitException saves it.  If there is any exception,
  // then loadjava failed.

  private Exception exitException = null;

  /**
   * The main entry point for LoadJava.
   */
  public static void main(String[] args) {
    // take options from the LJUSER, LJPASS and RESOLVER environment
    // variables, put them in front and pass everything to run
    int len = args.length;
    // Each environment variable that is set adds an option and its value, so the array is sized
    // for two entries each, and trimmed to what was added.
    String user = System.getenv("LJUSER");
    if (user != null)
      len += 2;
    String passwd = System.getenv("LJPASS");
    if (passwd != null)
      len += 2;
    String res = System.getenv("RESOLVER");
    if (res != null)
      len += 2;
    int pos = 0;
    String[] allargs = new String[len];
    if (user != null) {
      // Only the first two space-separated tokens of LJUSER are copied; a value with one token
      // gives only that one, which the option parser then reports.
      String[] r = user.split(" ");
      System.arraycopy(r, 0, allargs, pos, Math.min(2, r.length));
      pos += Math.min(2, r.length);
    }
    if (passwd != null) {
      String[] r = passwd.split(" ");
      // A password written as two double-quote characters becomes an empty string, so an empty
      // password can be passed through the environment.
      if (r.length > 1 && r[1].equals("\"\""))
	r[1] = "";
      System.arraycopy(r, 0, allargs, pos, Math.min(2, r.length));
      pos += Math.min(2, r.length);
    }
    if (res != null) {
      // RESOLVER is split only at its first space, so the resolver value may itself contain
      // spaces; single quotes are then stripped from it.
      String[] r = (res + " ").split(" ", 2);
      r[1] = r[1].trim().replace("\'", "");
      System.arraycopy(r, 0, allargs, pos, 2);
      pos += 2;
    }
    // The environment-derived options come before the command-line arguments.
    System.arraycopy(args, 0, allargs, pos, args.length);
    allargs = java.util.Arrays.copyOf(allargs, pos + args.length);
    LoadJavaMain ljm = new LoadJavaMain();
    ljm.run(allargs);
    // The exit status is 1 only when run recorded a failure; otherwise main returns normally.
    if (!ljm.successFlag)
      System.exit(1);
  }

  // If there is a problem with loadjava processing, throw errors.

  /**
   * An entry point for LoadJava.command within the server.
   * @param args  A string with the arguments for loadjava.
   * @throws Error if loadjava processing fails.
   */
  public static void serverMain(String args) {
    serverMain(args, null);
  }

  public static void serverMain(String args,String resolver) {
    serverMain(args, resolver, null);
  }

  /**
   * An entry point for LoadJava.command within the server.
   * @param argString A string with the arguments for loadjava.
   * @param success on exit success[0] is 1 if there is no error processing.
   * @throws Error if loadjava processing fails.
   */

  public static void serverMain(String argString, String resolver, int[] success) {
    // A fresh LoadJavaMain per call keeps successFlag and exitException from leaking between
    // server invocations.
    LoadJavaMain ljm = new LoadJavaMain();
      if (argString == null)
	throw new IllegalArgumentException("Null argument string");
      Vector argv = new Vector();
      //Insert a -kprb option for server jobs.

      argv.addElement("-kprb");

      if (resolver != null) {
	argv.addElement("-resolver");
	argv.addElement(resolver);
      }

      //Decompose the arguments into single tokens.
      StringTokenizer tokens = new StringTokenizer(argString);

      //Put each argument token in argv.
      while (tokens.hasMoreTokens())
	argv.addElement(tokens.nextToken());

      //Transform argv into String[] for the command invocation.
      String[] args = new String[argv.size()];
      argv.copyInto(args);

      // When a success array is supplied, failure is reported only through success[0] and nothing
      // is thrown.
      ljm.run(args);
      if (success != null) success[0] = (ljm.successFlag ? 1: 0);
      else if (!ljm.successFlag) {
	boolean messageOnly = false;
	String msg;
	if (ljm.exitException == null) {
	  msg = "Error during loadjava";
	}
	else {
	  String emsg = ljm.exitException.getMessage();
	  // The exception message selects the outcome: "help" and "usage" throw ToolsMessage, every
	  // other message throws ToolsError.
	  if (emsg.equals("help")) {
	    msg = "loadjava help message";
	    messageOnly = true;
	  }
	  else if (emsg.equals("usage")) {
	    msg = "loadjava usage message";
	    messageOnly = true;
	  }
	  else if (emsg.equals("usage error")) {
	    msg = "loadjava  usage error";
	  }
	  else {
	    msg = "\nError during loadjava: " + emsg;
	  }
	}
	msg += ".\nCheck trace file for details";
	throw messageOnly ?
	  new ToolsMessage(msg): new ToolsError(msg);
      }
  }

  /**
   * Only ToolsException and ToolsError are caught and recorded; any other throwable propagates to
   * the caller unrecorded.
   */
  void run(String[] argv) {
    LoadJava lj = new LoadJava();
    try {
      lj.command(argv);
    }
    catch (ToolsException ex) {
      System.err.println("exiting  : " + ex.getMessage());
      // The chained cause's stack trace is printed only when -debug was given.
      if (lj.getGenericOpts().getBoolean("-debug") &&
	  ex.getChain() != null) {
	ex.getChain().printStackTrace(System.err);
      }
      successFlag = false;
      exitException = ex;
    }
    catch (ToolsError ex) {
      System.err.println("exiting  : " + ex.getMessage());
      successFlag = false;
      exitException = ex;
    }
  }

  /** A method to parse the arguments, useful for testing.  It is this
    *  method that does most of the work on the arguments.
    *  @param argv the String[] of the arguments.
    *  @return a LoadJava object initialized as the command would be.
    */
  public LoadJava parseArgs(String[] argv)
    throws ToolsException {
    LoadJava lj = new LoadJava();
    String[] unrecognized = lj.parseArgs(argv);
    for (int xUnrec = 0; xUnrec < unrecognized.length; xUnrec++) {
      String opt = unrecognized[xUnrec];
      // Null or empty leftovers are skipped; anything starting with '-' is reported as an unknown
      // option and everything else is taken as a file name.
      if (opt == null || opt.length() == 0) continue;
      if (opt.charAt(0) == '-')
	lj.err(mkMsg.m("unrecognized option{0}", opt));
      else
	lj.addFileName(opt);
    }

    return lj;
  }
}
