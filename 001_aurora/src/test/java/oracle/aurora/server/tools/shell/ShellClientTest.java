/*
 * Tests the client side of the shell. It covers how ShellClient parses command-line and
 * environment options before connecting, how CommandLineParser splits input lines into words with
 * $N substitution and > redirection, and how commands travel over a JDBC connection. Connection
 * attempts are expected to fail with a logon-denied ToolException whose text shows the JDBC URL
 * built from the options. The last test answers Connection and CallableStatement calls with
 * dynamic proxies that echo each request, so the chunking of requests and replies can be observed.
 */
package oracle.aurora.server.tools.shell;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.util.tools.JdbcOptions;
import oracle.aurora.util.tools.ToolException;

class ShellClientTest {

   @TempDir File dir;

   static String fails (ShellClient client, String... args)
   {
      // invoke reports usage, help, the version and connection failures all by throwing
      // ToolException, so its message is what each case compares.
      return assertThrows (ToolException.class, () -> client.invoke (args)).getMessage ();
   }

   @Test
   void printsUsageWithoutUserAndHelpOnRequest ()
   {
      ShellClient c = new ShellClient ();
      // A missing user, -user followed by another option, two scripts, a -c together with a
      // script, an unknown -runjava mode, a -jdwp port of 0 and a stray word each yield the usage
      // text. -v prints the version even without a user.
      assertEquals (c.usage (), fails (c, "-thin", "-c", "echo hi"));
      assertEquals (c.usage (), fails (c, "-user", "-thin"));
      assertTrue (fails (c, "-user", "u/p", "-help").startsWith ("ojvmjava [options]\nOptions:"));
      assertEquals ("1.0", fails (c, "-v"));
      assertEquals (c.usage (), fails (c, "-user", "u", "@a", "@b"));
      assertEquals (c.usage (), fails (c, "-user", "u", "-c", "echo", "@a"));
      assertEquals (c.usage (), fails (c, "-user", "u", "-runjava", "sometimes"));
      assertEquals (c.usage (), fails (c, "-user", "u", "-jdwp", "0"));
      assertEquals (c.usage (), fails (c, "-user", "u", "stray"));
   }

   @Test
   void assemblesItsOptionsThenConnects ()
   {
      // The database refuses the unknown user; its message tells where the shell connected.
      ShellClient c = new ShellClient ();
      // -u and -t are short forms. The words after the -c command become its arguments, with the
      // command itself as $0. -runjava server_file_system sets both runjava flags, and -jdwp takes
      // a port and then a host.
      String m = fails (c, "-u", "dev/secret@localhost:1521:db", "-t", "-c", "java Hello $1", "world",
                        "-batch", "-echo", "-verbose", "-runjava", "server_file_system",
                        "-jdwp", "4000", "debughost", "-oschema", "OTHER");
      // The user/password@host:port:sid form with -t yields a thin JDBC URL.
      assertTrue (m.contains ("logon denied to dev at jdbc:oracle:thin:@localhost:1521:db"), m);
      assertEquals ("java Hello $1", c.command);
      assertArrayEquals (new String[] { "java Hello $1", "world" }, c.commandArgs);
      assertTrue (c.batch && c.echo && c.runjava_on && c.runjava_use_server_filesystem);
      assertEquals (4000, c.jdwpPort);
      assertEquals ("debughost", c.jdwpHost);
      assertEquals ("OTHER", c.oschema);

      c = new ShellClient ();
      // -password, -oci and -d give the same user an OCI URL. -runjava takes no mode here, so
      // @s.sql names a script that becomes $0, followed by the remaining words.
      m = fails (c, "-user", "dev", "-password", "pw", "-oci", "-d", "orcl", "-runjava", "@s.sql", "x");
      assertTrue (m.contains ("logon denied to dev at jdbc:oracle:oci8:@orcl"), m);
      assertTrue (c.runjava_on && !c.runjava_use_server_filesystem);
      assertEquals ("s.sql", c.script);
      assertArrayEquals (new String[] { "s.sql", "x" }, c.commandArgs);
   }

   @Test
   void takesUserPasswordAndCommandFromTheEnvironment () throws Exception
   {
      // A child JVM is needed because OJUSER, OJPASS and OJCOM come from the process environment,
      // which a running JVM cannot change for itself. Each variable holds options that are split
      // as on a command line, quotes included.
      ProcessBuilder pb = new ProcessBuilder (new File (System.getProperty ("java.home"), "bin/java").getPath (),
                                              "-cp", System.getProperty ("java.class.path"),
                                              ShellClient.class.getName (), "-thin");
      pb.environment ().put ("OJUSER", "-user dev@envdb");
      pb.environment ().put ("OJPASS", "-password \"\"");
      pb.redirectErrorStream (true);
      Process p = pb.start ();
      String out = new String (p.getInputStream ().readAllBytes ());
      // A failed invoke prints its message and ends the process with status 1.
      assertEquals (1, p.waitFor ());
      assertTrue (out.contains ("logon denied to dev at jdbc:oracle:thin:@envdb"), out);

      // OJCOM supplies -c, so adding a script argument combines a command with a script and prints
      // the usage.
      pb.environment ().put ("OJCOM", "-c \"echo hi\"");
      pb.command ().add ("@script");
      p = pb.start ();
      out = new String (p.getInputStream ().readAllBytes ());
      assertEquals (1, p.waitFor ());
      assertEquals (new ShellClient ().usage (), out.trim ());
   }

   @Test
   void commandLineParserSplitsWordsAndSeesRedirection () throws IOException
   {
      ByteArrayOutputStream prompts = new ByteArrayOutputStream ();
      // Each tokens call reads one logical line and substitutes $N from the array, where $0 is s
      // and $1 is one. A quoted string may span lines, and its continuation line is prompted for
      // with "> ".
      CommandLineParser p = new CommandLineParser (new BufferedReader (new StringReader (
         "echo  \"a b\" 'c $1' $1x$0 $7 >out.txt\n\njava Hello \"two\nlines\" > \"my file\" tail\n")),
         new PrintStream (prompts, true), new String[] { "s", "one" });
      // Double quotes group words and single quotes stop substitution. $1x$0 expands to onexs, and
      // $7, past the end of the array, yields no word.
      assertArrayEquals (new String[] { "echo", "a b", "c $1", "onexs" }, p.tokens ());
      assertEquals ("out.txt", p.fileRedirected ());
      // The empty line gives an empty array and clears the redirection left from the previous
      // line.
      assertArrayEquals (new String[0], p.tokens ());
      assertNull (p.fileRedirected ());
      assertArrayEquals (new String[] { "java", "Hello", "two\nlines", "tail" }, p.tokens ());
      assertEquals ("my file", p.fileRedirected ());
      // Only the quote spanning two lines printed a prompt.
      assertEquals ("> ", prompts.toString ());
      // At the end of input, tokens throws EOFException rather than returning an empty array.
      assertThrows (EOFException.class, p::tokens);
      assertArrayEquals (new String[] { "$1" },
                         new CommandLineParser (new BufferedReader (new StringReader ("$1")), null).tokens ());
   }

   /** A connection whose send_command/get_reply calls go to an echo server; requests are kept as chunks. */
   static Connection echoServer (List<byte[]> chunks)
   {
      ByteArrayOutputStream request = new ByteArrayOutputStream ();
      List<byte[]> reply = new ArrayList<> ();
      // bound carries the bytes given to setBytes until the execute that follows; a one-element
      // array lets the lambda replace them.
      byte[][] bound = new byte[1][];
      return (Connection) proxy (Connection.class, (name, args) -> {
         // Only prepareCall is answered; every other Connection method yields null, false or 0
         // through proxy.
         if (!name.equals ("prepareCall"))
            return null;
         // Whether a statement sends or fetches is decided by its SQL text when it is prepared:
         // text containing send_command sends, and any other text reads a reply.
         boolean send = ((String) args[0]).contains ("send_command");
         return proxy (java.sql.CallableStatement.class, (call, a) -> {
            if (call.equals ("setBytes"))
               bound[0] = (byte[]) a[1];
            else if (call.equals ("execute") && send) {
               chunks.add (bound[0]);
               request.write (bound[0]);
               // A chunk shorter than 4000 bytes ends a request, while a full 4000-byte chunk
               // means more follow, so the bytes are kept in request until then. A 4500-character
               // echo, for example, arrives as 4000 bytes and then 510.
               if (bound[0].length < 4000) {
                  DataInputStream in = new DataInputStream (new ByteArrayInputStream (request.toByteArray ()));
                  StringBuilder text = new StringBuilder ();
                  // The request is a short word count followed by that many writeUTF strings. The
                  // echo joins them with spaces and answers with a single writeUTF string ending
                  // in a newline.
                  for (int n = in.readShort (), i = 0; i < n; i++)
                     text.append (i == 0 ? "" : " ").append (in.readUTF ());
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
                  new DataOutputStream (bytes).writeUTF (text + "\n");
                  byte[] all = bytes.toByteArray ();
                  // The reply is cut into 4000-byte pieces. Using <= adds an empty final piece
                  // when the length is an exact multiple of 4000: a 4000-byte reply becomes 4000
                  // bytes and then 0. The reader therefore always meets a short piece at the end.
                  for (int i = 0; i <= all.length; i += 4000)
                     reply.add (java.util.Arrays.copyOfRange (all, i, Math.min (all.length, i + 4000)));
                  request.reset ();
               }
            }
            else if (call.equals ("getBytes"))
               return reply.isEmpty () ? null : reply.remove (0);
            return null;
         });
      });
   }

   interface Handler { Object call (String name, Object[] args) throws Exception; }

   static Object proxy (Class<?> type, Handler h)
   {
      return Proxy.newProxyInstance (type.getClassLoader (), new Class<?>[] { type }, (self, m, a) -> {
         Object r = h.call (m.getName (), a);
         // A null result stays null only for object return types; for primitive ones it becomes
         // false or 0, because returning null from a proxy for a primitive type throws.
         return r != null || !m.getReturnType ().isPrimitive () ? r : m.getReturnType () == boolean.class ? false : 0;
      });
   }

   @Test
   void runsCommandsThroughTheConnectionInChunks () throws Exception
   {
      List<byte[]> chunks = new ArrayList<> ();
      Connection conn = echoServer (chunks);
      ShellClient c = new ShellClient ();
      // JdbcOptions is overridden to hand back the proxy, so no database is contacted.
      c.connection = new JDBCShellConnection (new JdbcOptions () {
         public Connection getConnection () { return conn; }
         public Connection getNewConnection () { return conn; }
      });
      File out = new File (dir, "out.txt");
      String big = "x".repeat (4500);
      PrintStream old = System.out;
      ByteArrayOutputStream screen = new ByteArrayOutputStream ();
      System.setOut (new PrintStream (screen, true));
      try {
         // invokeBatch runs lines until exit, with $1 taken from the array as hi, so the line
         // after exit is never sent.
         c.invokeBatch (new BufferedReader (new StringReader (
            "echo $1 > " + out + "\necho " + big + "\nexit\necho never\n")), new String[] { "s", "hi" });
      } finally {
         System.setOut (old);
      }
      // The first reply was written to the redirected file, so only the second echo reached the
      // screen.
      assertEquals ("echo hi\n", Files.readString (out.toPath ()));
      assertEquals ("echo " + big + "\n", screen.toString ());
      // Three chunks were sent: one for the short first request, and two for the long echo. That
      // echo's 4510 bytes (2 for the count, 6 for echo, 2 plus 4500 for the text) split into 4000
      // and 510, and exit sends nothing.
      assertEquals (3, chunks.size ());
      assertEquals (4000, chunks.get (1).length);
   }
}
