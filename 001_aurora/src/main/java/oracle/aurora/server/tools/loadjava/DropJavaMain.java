/*
 * Command-line and in-server entry points for dropjava: each builds an argument array and hands it
 * to run, which drives a fresh DropJava through command and records whether it failed and why.
 * main puts arguments taken from the DJUSER and DJPASS environment variables before the given ones
 * and exits with status 1 on failure. serverMain puts -kprb first and turns a failure into a
 * thrown ToolsMessage or ToolsError.
 */
package oracle.aurora.server.tools.loadjava;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main entry for dropjava
 */
public class DropJavaMain
{
  /**
   * Both fields stay at these values unless run catches an exception, and both entry points read
   * them after run returns.
   */
  private boolean successFlag = true;
  private Exception exitException = null;
  public static void main(String[] args)
  {
    // DJUSER and DJPASS each add two arguments taken from the first two space-separated words; a
    // value of one word adds only that one, which the option parser then reports.
    int len = args.length;
    String user = System.getenv("DJUSER");
    if ( user != null ) len += 2;
    String passwd = System.getenv("DJPASS");
    if ( passwd != null ) len += 2;
    String[] allargs = new String[len];
    int pos = 0;
    if ( user != null )
    {
    	String[] r = user.split(" ");
    	System.arraycopy(r,0,allargs,pos,Math.min(2,r.length));
    	pos += Math.min(2,r.length);
    }
 
    if ( passwd != null )
    {
    	String[] r = passwd.split(" ");
    	// A second word written as two double-quote characters means an empty password, e.g. a
    	// DJPASS of x "" gives the arguments x and an empty string.
    	if ( r.length > 1 && r[1].equals("\"\"") )
    		r[1] = "";
    	System.arraycopy(r,0,allargs,pos,Math.min(2,r.length));
    	pos += Math.min(2,r.length);
    }
    System.arraycopy(args,0,allargs,pos,args.length);
    // len reserved two slots for each variable, so when a variable held only one word the array is
    // cut to the slots actually filled, which drops the trailing null.
    allargs = java.util.Arrays.copyOf(allargs, pos + args.length);
    DropJavaMain djm = new DropJavaMain();
    djm.run(allargs);
    if (djm.successFlag != true)
      System.exit(1);
  }
  
  /**
   * Run from within Oracle Server
   */
  public static void serverMain(String argString)
  {
    DropJavaMain djm = new DropJavaMain();
    if (argString == null)
      throw new IllegalArgumentException("Null argument string");
    Vector argv = new Vector();
    argv.addElement("-kprb");
    // This splits on whitespace only, so a quoted argument that contains spaces is not kept
    // together.
    StringTokenizer tokens = new StringTokenizer(argString);
    while( tokens.hasMoreTokens() )
      argv.addElement(tokens.nextToken());
    String[] args = new String[argv.size()];
    argv.copyInto(args);
    djm.run(args);
    if ( djm.successFlag != true )
    {
       String msg;
       boolean messageOnly = false;
       if ( djm.exitException == null )
         msg = "Error during dropjava";
       else
       {
         String emsg = djm.exitException.getMessage();
         // The messages help and usage become a ToolsMessage and any other failure becomes a
         // ToolsError, each with the trace-file hint appended.
         if ( emsg.equals("help") )
         {
           msg = " dropjava help message";
           messageOnly = true;
         }
         else if ( emsg.equals("usage") )
         {
           msg = "dropjava usage message";
           messageOnly = true;
         }
         else if ( emsg.equals("usage error") )
           msg = " dropjava usage error";
         else
           msg = "\nError during dropjava: " + emsg;
       }
       msg +=  ".\nCheck trace file for details";
       throw ( messageOnly ? new ToolsMessage(msg) : new ToolsError(msg) );
    }
  }

  void run(String[] argv)
  {
    DropJava dj = new DropJava();
    try {
      dj.command(argv);
    } catch (ToolsException ex )
    {
       System.err.println("exiting  : " + ex.getMessage());
       // With -debug, the stack trace of the chained cause is printed as well.
       if ( dj.getGenericOpts().getBoolean("-debug") && 
            ex.getChain() != null )
         ex.getChain().printStackTrace(System.err);
       exitException = ex;
       successFlag = false;
    } catch ( ToolsError ex )
    {
       System.err.println("exiting  : " + ex.getMessage());
       successFlag = false;
       exitException = ex;
    }
  }
}
