package oracle.aurora.server.tools.shell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessController;

import oracle.aurora.util.RedirectIO;

/**
 * ShellStoredProc - stored procedure used by JDBC connection to run a shell command on the server side.
 */
public class ShellStoredProc
{
  private static ShellStoredProc the_stored_proc;

  ByteArrayOutputStream command;
  byte[] reply;
  int reply_index;
  ShellServer shell;
  private ShellStoredProc ()
  {
    shell = new ShellServer();
  }

  // returns the reply in chunks of at most 4000 bytes
  private byte[] do_get_reply()
  {
    byte[] result = null;
    // Each call returns the next chunk of up to 4000 bytes. When the length is an exact multiple
    // of 4000, an empty array follows the last full chunk; after that null is returned.
    if (reply != null && reply_index <= reply.length)
    {
      result = new byte[Math.min(4000, reply.length - reply_index)];
      System.arraycopy(reply, reply_index, result, 0, result.length);
      reply_index += 4000;
    }
    return result;
  }

  private void do_receive_command(byte[] bytes)
  {
    try
    {
      if (command == null)
	command = new ByteArrayOutputStream();
      command.write(bytes);
      // a chunk shorter than 4000 bytes ends the command
      if (bytes.length < 4000)
      {
	// invoke the command
	ByteArrayOutputStream command_output = new ByteArrayOutputStream();
	PrintStream out = new PrintStream(command_output);
	PrintStream oldOut = System.out;
	PrintStream oldErr = System.err;
	try
	{
	  AccessController.doPrivileged(new RedirectIO (out, out));
	  String[] argv;
	  try
	  {
	    DataInputStream in = new DataInputStream(new ByteArrayInputStream(command.toByteArray()));
	    // The buffer is cleared before parsing, so a parse failure does not mix into the next
	    // command.
	    command = null;
	    // Format: a short argument count, then each argument as modified UTF-8.
	    argv = new String[in.readShort()];
	    for (int i = 0; i < argv.length; i++)
	    {
	      argv[i] = in.readUTF();
	    }
	    shell.invoke_command(argv);
	  }
	  catch (Exception e)
	  {
	    System.out.println ("Error invoking command: "+e.toString());
	    // The stack trace goes to the saved original output, not into the reply.
	    e.printStackTrace (oldOut);
	  }
	}
	finally
	{
	  // The original streams are put back even when the command fails.
	  AccessController.doPrivileged(new RedirectIO (oldOut, oldErr));
	}

	out.flush();
	out.close();

	// copy output into a byte array
	ByteArrayOutputStream reply_bytes = new ByteArrayOutputStream();
	DataOutputStream outStream = new DataOutputStream(reply_bytes);

	// It's possible that the output may be bigger than what
	// can be sent when using writeUTF. So limit it
	// to 21845 chars. for each invocation. We will just
	// have to do this multiple times.

	String comstr = command_output.toString();
	int comsize = comstr.length();
	int index = 0;
	int consz = 0;
	do
	{
	  // Each writeUTF piece is at most 21845 chars (at most 3 bytes each, so within 65535 bytes).
	  // Empty output still writes one empty string, so the reply is never empty.
	  consz = Math.min(comsize,21845);
          outStream.writeUTF(comstr.substring(index,index+consz));
          comsize -=  consz;
	  index += consz;
        } while (comsize > 0);

	outStream.flush();
	outStream.close();
	reply = reply_bytes.toByteArray();
	reply_index = 0;
      }
    }
    catch (IOException e)
    {
      System.out.println ("Internal error in ShellStoredProc");
      e.printStackTrace ();
    }
  }

  public static byte[] get_reply ()
  {
    initialize();
    return the_stored_proc.do_get_reply();
  }

  static void initialize()
  {
    // A single instance is created lazily and shared by all calls; if construction fails it stays
    // null and the next call throws.
    if (the_stored_proc == null)
    {
      try
      {
	the_stored_proc = new ShellStoredProc();
      }
      catch(Exception e)
      {
	e.printStackTrace();
      }
    }
  }

  public static void receive_command(byte[] bytes)
  {
    initialize();
    the_stored_proc.do_receive_command(bytes);
  }
}
