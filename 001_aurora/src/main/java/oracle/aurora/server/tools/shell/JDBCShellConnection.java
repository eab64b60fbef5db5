/*
 * Drives a command shell and a java runner over JDBC. invoke_command encodes its arguments as a
 * count followed by UTF strings, pushes them through dbms_java.send_command in 4000-byte pieces,
 * reads the reply back through dbms_java.get_reply the same way, and prints the decoded strings.
 * invoke_runjava calls DBMS_JAVA.RUNJAVA on the main connection. Meanwhile a BackChannel thread on
 * a second connection answers the server's file and print requests for the same session id. The
 * constructor or reconnect must run initStatements before any invoke method, and close ends the
 * back channel before closing the connections.
 */
package oracle.aurora.server.tools.shell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.aurora.util.tools.JdbcOptions;
import oracle.aurora.util.tools.ToolException;
import oracle.sql.BLOB;

public class JDBCShellConnection
{
  

  /**
   * Main connection, used for shell commands, jdwp calls and the RUNJAVA call itself.
   */
  Connection conn;
  CallableStatement send_command_statement;
  CallableStatement get_reply_statement;
  Statement utility_statement; // jdwp connect and rjbc termination
  CallableStatement runjava_call_statement;
  /**
   * Thread answering back channel requests; null when no runjava session is open.
   */
  BackChannel runjava_channel;
  /**
   * Session id returned by rjbc_init; it is embedded in the rjbc_respond call and in the fallback
   * rjbc_done call.
   */
  String runjava_sessid;
  /**
   * File mode the current channel was opened with; a change forces a new channel in
   * invoke_runjava.
   */
  boolean runjava_use_server_files;
  Connection runjava_conn; // connection used by the runjava backchannel
  String jdwpHost = "localhost";
  /**
   * -1 means jdwp listening is off; jdwpConnect only talks to the server when the port or host
   * differs from these values.
   */
  int jdwpPort = -1;
  JdbcOptions ops;

  public JDBCShellConnection(JdbcOptions ops) throws ToolException {
    try
    {
      this.ops = ops;
      conn = ops.getConnection();
      // The BackChannel thread works on this second connection while the RUNJAVA call blocks on
      // conn.
      runjava_conn = ops.getNewConnection();
      initStatements();
    }
    catch (java.sql.SQLException e)
    { throw new ToolException(e.toString(), e); }
  }

  public void reconnect() throws ToolException {
    // close also ends any runjava channel, and both connections are then opened fresh instead of
    // being reused.
    close();
    try {
      conn = ops.getNewConnection();
      runjava_conn = ops.getNewConnection();
      initStatements();
      System.out.println("reconnected to " + ops);
    }
    catch (java.sql.SQLException e)
    { throw new ToolException(e.toString(), e); }
  }

  public boolean isClosed() {
    boolean result = true;
    try {
      // A failure to query the state counts as closed.
      result = (conn == null || conn.isClosed());
    } catch (java.sql.SQLException e) {}
    return result;
  }

  private void initStatements() throws SQLException {
    send_command_statement = 
      conn.prepareCall("begin dbms_java.send_command(:1); end;");
    get_reply_statement = 
      conn.prepareCall("begin :1 := dbms_java.get_reply; end;");
    // Replies come back as raw bytes, which getChunks reads piece by piece.
    get_reply_statement.registerOutParameter(1, Types.LONGVARBINARY);
    utility_statement = conn.createStatement();
    // Prepared lazily by invoke_runjava, so a new connection always gets a fresh statement.
    runjava_call_statement = null;
  }

  public void close() throws ToolException
    {
      try
        {
          if(runjava_channel != null)
            close_runjava_channel();
          // runjava_conn must be non-null here, so close needs a constructor or reconnect to have
          // run first.
          runjava_conn.close();
          conn.close();
          send_command_statement = null;
          get_reply_statement = null;
          utility_statement = null;
          runjava_call_statement = null;
        }
      catch(SQLException e)
        { throw new ToolException(e.toString()); }
    }

  /**
   * Executes the call repeatedly, appending each returned piece, until a piece is null or shorter
   * than 4000 bytes. A 9000-byte reply arrives as 4000, 4000 and 1000 and ends after the third
   * execute; a reply of exactly 8000 bytes needs a third, empty or null piece to stop.
   */
  byte[] getChunks(CallableStatement call)
    throws SQLException, IOException
    {
      byte[] bytes = null;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();      
      do
        {
          call.execute();
          bytes = call.getBytes(1);
          if(bytes != null)
            baos.write(bytes);
        }
      while(bytes != null && bytes.length == 4000);
      return baos.toByteArray();
    }

  public boolean invoke_command(String[] argv, boolean print_result)
    throws ToolException
    {
      try
        {
          ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
          DataOutputStream request = new DataOutputStream(bytesOut);
          // Request layout: a short argument count, then each argument in modified UTF-8 with its
          // own length prefix.
          request.writeShort(argv.length);
          for(int i = 0; i < argv.length; i++)
              request.writeUTF(argv[i]);
          passChunks(send_command_statement, bytesOut.toByteArray());
          byte[] reply = getChunks(get_reply_statement);
          DataInputStream in =
              new DataInputStream(new ByteArrayInputStream(reply));
          // The reply is a run of UTF strings with no count, so printing stops when readUTF
          // reaches the end and the EOFException is swallowed below.
          if(print_result)
            for (;;)
              System.out.print(in.readUTF());
        }
      catch(EOFException eof) {}
      catch(IOException e)
        { throw new ToolException(e.toString());	}
      catch(SQLException e)
        { 
          e.printStackTrace();
          throw new ToolException(e.toString());
        }
      // Every path that does not throw returns false.
      return false;
    }

  /**
   * Sends data in pieces of at most 4000 bytes, one execute per piece, which matches the 4000-byte
   * test in getChunks. 9000 bytes go as 4000, 4000 and 1000; 8000 bytes as 4000, 4000 and an empty
   * piece, since only a piece shorter than 4000 bytes ends the data.
   */
  void passChunks(CallableStatement call, byte[] data)
    throws SQLException, IOException
    {
      int chunk_size = 4000;
      for(int i = 0; i <= data.length; i += chunk_size)
        {
          byte[] chunk = new byte[Math.min(chunk_size, data.length - i)];
          System.arraycopy(data, i, chunk, 0, chunk.length);
          call.setBytes(1, chunk);
          call.execute();
        }
    }

  /**
   * Returns the port in effect afterwards. After listening on 4000, calling it again with 4000 and
   * the same host does nothing, while 5000 disconnects and then connects on 5000; passing -1 only
   * disconnects. Any failure while connecting turns jdwp off and returns -1.
   */
  int jdwpConnect(int port, String host)
    {
      try
        {
          if(port != jdwpPort || !host.equals(jdwpHost))
            {
              // A failure to disconnect is only reported; the new settings are still applied.
              if(jdwpPort != -1)
                try
                  {
                    utility_statement.execute
                      ("begin dbms_debug_jdwp.disconnect; end;");
                  }
                catch(Exception e)
                  {
                    System.out.println
                      (e + "\noccurred while attempting to stop listening" +
                       " with previous jdwp settings");
                    System.out.println
                      ("port: " + jdwpPort + ", host: " + jdwpHost);
                  }
              jdwpPort = port;
              jdwpHost = host;
              if (jdwpPort != -1)
                {
                  CallableStatement connect =
                    conn.prepareCall
                      ("begin dbms_debug_jdwp.connect_tcp(?, ?); end;");
                  try {
                    connect.setString(1, host);
                    connect.setInt(2, port);
                    connect.execute();
                  } finally {
                    connect.close();
                  }
                }
            }
        }
      catch(Exception e)
        {
          System.out.println
            (e + "\noccurred while attempting to start listening" +
             " with jdwp settings");
          System.out.println("port: " + jdwpPort + ", host: " + jdwpHost);
          System.out.println("Turning jdwp mode off");
          jdwpPort = -1;
        }
      return jdwpPort;
    }    

  /**
   * Ends the runjava session on the server, waits for the thread and resets the shared back
   * channel state. If rjbc_done fails on the main connection, it is retried on a fresh connection
   * with the session id named explicitly.
   */
  private void close_runjava_channel()
      throws ToolException
    {
      try
      {
        if (runjava_channel != null)
        {
          BackChannel channel = runjava_channel;
          // Cleared first, so the channel counts as closed even if the server call below fails.
          runjava_channel = null;
          try
              { utility_statement.execute
                    ("begin dbms_java.rjbc_done;end;");
              }
          catch(Exception e)
          {
            Connection conn2 = ops.getNewConnection();
            try {
              conn2.createStatement().execute
                ("begin dbms_java.rjbc_done('" + runjava_sessid + "');end;");
            } finally {
              conn2.close();
            }
          }
          // Make sure the backchannel thread is finished
          if (channel.isAlive()) {
            // Waits at most five seconds for the thread to return from rjbc_respond before
            // stopping it.
            channel.join(5000);
            channel.stop();
          }
          bcreinit();
        }
      }
      catch (java.lang.Exception e)
      { throw new ToolException(e.toString()); }
    }

  /**
   * Ensures a live back channel in the requested file mode, then runs RUNJAVA with argv[1] onward
   * joined by single spaces. argv[0] is not sent, so ["java","Foo","a"] sends "Foo a". The result
   * or error text is printed, and false is returned unless a SQLException escapes.
   */
  public boolean invoke_runjava(String[] argv, boolean use_server_files)
       throws ToolException
    {
      try
        {
          if (runjava_call_statement == null)
            {
              runjava_call_statement =
                conn.
                  prepareCall("begin ? := DBMS_JAVA.RUNJAVA(?);end;");
              runjava_call_statement.registerOutParameter(1, Types.CHAR);
            }
          // A thread that has died, for example after its own exception, is dropped and the static
          // state is reset before a new thread is made.
          if (runjava_channel != null && !runjava_channel.isAlive())
            {
              runjava_channel = null;
              bcreinit();
            }
          if (runjava_channel != null &&
              runjava_use_server_files != use_server_files)
            close_runjava_channel();
          runjava_use_server_files = use_server_files;
          if (runjava_channel == null && runjava_conn.isClosed())
            runjava_conn = ops.getNewConnection();
          if (runjava_channel == null)
            {
              CallableStatement s =
                conn.prepareCall
                  ("begin ?:=dbms_java.rjbc_init(" +
                   (runjava_use_server_files ? 1 : 0) + ");end;");
              s.registerOutParameter(1, Types.CHAR);
              s.execute();
              runjava_sessid = s.getString(1);
              s.close();
              runjava_channel = new BackChannel();
              runjava_channel.start();
            }
          StringBuilder stmt = new StringBuilder(200);
          if(argv.length > 1)
            stmt.append(argv[1]);
          for(int i = 2; i < argv.length; i++)
            { stmt.append(" ");
              stmt.append(argv[i]);}
          runjava_call_statement.setString(2, stmt.toString());
          String result = "???";
          try
            {
              runjava_call_statement.execute();
              result = runjava_call_statement.getString(1);
            }
          catch(SQLException e)
            {
              result = e.getMessage();
              // Cuts the error text at the last occurrence of this marker and keeps what precedes
              // it; an index of 0 or -1 leaves the text whole.
              int end =
                result.lastIndexOf
                  ("ORA-06512: at \"SYS.DBMS_JAVA_TEST\", line 2");
              if (end > 0)
                result = result.substring(0, end);
            }

          if(result == null || result.length() == 0)
              System.out.println("\nrunjava call succeeded");
          else
            {
              System.out.println("\nrunjava call returned:\n  " + result);
              try
                  { if(!conn.isClosed())
                        utility_statement.execute("begin null;end;"); }
              catch(Exception ee) {}
             }
        }
      catch(SQLException e)
        { System.out.println("\nrunjava call aborted by:\n  ");
          throw new ToolException(e.toString());
        }
      return false;
    }

  /**
   * Static, so every instance and thread shares one back channel state: -2 before any reply,
   * otherwise the last action code from rjbc_respond.
   */
  static int     bcres = -2; // The result code for interaction over the backchannel
  static String  bcpath;
  /**
   * True when the next loop turn in BackChannel must call rjbc_respond; set to false once a reply
   * is read or the thread fails.
   */
  static boolean bcexecPending = true; 

  /**
   * Restores the starting state, so the next BackChannel begins with a status -1 call.
   */
  static void bcreinit() { bcres=-2; bcexecPending=true; }

  /**
   * Serves the server's requests during a runjava session: each rjbc_respond call returns an
   * action code and a path, and the next call carries the outcome back.
   */
  private class BackChannel extends Thread
    {
      BLOB lob;

      public void run()
        {
          try
            { lob = BLOB.
                 createTemporary(runjava_conn, true, BLOB.DURATION_SESSION);
              CallableStatement s =
                runjava_conn.
                  prepareCall("begin ?:=dbms_java.rjbc_respond('" +
                              runjava_sessid + "', ?, ?, ?);end;");
              s.registerOutParameter(1, Types.NUMERIC);
              s.registerOutParameter(3, Types.VARCHAR);

              // Only the first call reports status -1; later calls send 0 or 1.
              if (bcexecPending) { s.setInt(2, -1); }
              s.setObject(4, lob);

              for(;;)
	        { 
                  if (bcexecPending)
                    {
                      s.execute();
                      bcres = s.getInt(1);
                      bcpath = s.getString(3);
                      bcexecPending = false;
                    }

                  // Codes outside 0 to 3, including a negative end code, stop the loop and close
                  // the statement.
                  if (bcres < 0 || bcres > 3) break;

	          boolean found = false;

                  switch(bcres)
	            {
	              // Code 0 copies the file at bcpath into the truncated BLOB in reads of up to
	              // 10000 bytes. A missing file leaves found false, so status 1 is sent.
	              case 0  : // get resource 
	              {
                        if (lob == null)
                          lob = BLOB.createTemporary
                                (runjava_conn, true, BLOB.DURATION_SESSION);

                        lob.truncate(0);
                        try {
                          FileInputStream is = new FileInputStream(bcpath);
                          OutputStream os = lob.setBinaryStream(1L);
                          byte[] buf = new byte[10000];
                          int len;
                          int tlen = 0;

                          while((len = is.read(buf, 0, 10000)) > 0) {
                            os.write(buf, 0, len);
                            tlen += len;
                          }
                          os.close();
                          found = true;
                          is.close();
                          s.setBlob(4, lob);
                        } catch(FileNotFoundException fn) {}
                      }
                      break;

                      case 1 : // resolve absolute directory path 
	              {
	                // Code 1: an existing directory gives found true and its absolute path with a
	                // trailing slash; an existing non-directory gives found false; a missing path
	                // gives found true with "/dev/null/".
	                File f = new File(bcpath);
	                if(f.exists())
	                  {
	                    found = f.isDirectory();
	                    bcpath = f.getAbsolutePath();
	                    if(found && !bcpath.endsWith("/")) bcpath += "/";
	                  }
	                else 
	                {found = true; bcpath = "/dev/null/";}
	                s.setString(3, bcpath);
	              }
	              break;

	              case 2  : // print line to stdout 
	                        System.out.println(bcpath);
	                        break;
	              case 3  : // print to stdout without newline 
	                        System.out.print(bcpath);
	                        break;
	              default :
	                 System.out.println("*** Unknown action "+bcres+
                                            " received by BackChannel");
	            }

                  // Status 0 means handled and 1 means not. Print codes 2 and 3 leave found false
                  // and so always send 1.
                  s.setInt(2, found?0:1);
                  bcexecPending = true;
	        }

              s.close();
            }
          catch (java.lang.Exception e)
            {
              // Leaves the thread dead with bcexecPending false; invoke_runjava later notices the
              // dead thread and calls bcreinit.
              bcexecPending = false;
              System.out.println
                ("runjava backchannel session ended unexpectedly due to\n  " +
                 e);
            }
        }
    }
}
