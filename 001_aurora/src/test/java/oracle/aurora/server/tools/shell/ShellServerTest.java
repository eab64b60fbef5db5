/*
 * Tests the shell end to end: ShellClient sends commands, the server side runs them against an
 * in-process catalog of users and stored classes, and the printed output is compared.
 * usersAndClasses creates the users SHELL and OTHER, compiles classes with the system compiler
 * into the temporary directory and stores them through this class's main. The tests then cover the
 * built-in commands, logon checks, class lookup across schemas, request and reply sizes at their
 * limits, reconnection after a session ends, and a catalog kept in files and shared by separate
 * JVMs.
 */
package oracle.aurora.server.tools.shell;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.util.tools.ToolException;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

/** The shell's commands, carried out by its server side in the database stand-in. */
class ShellServerTest {

   @TempDir static File dir;

   /**
    * Prints hello followed by its arguments joined by spaces, so the way arguments are passed can
    * be read from the output.
    */
   static final String HELLO = "public class Hello { public static void main (String[] a) {"
      + " System.out.println (\"hello \" + String.join (\" \", a)); } }";

   /** Compiles classes, so that only the catalog holds them. */
   static void compile (String... sources) throws Exception
   {
      // The compiler arguments are -d and the directory, then one source file per text, named
      // after the first "class Name" in it; for example, public class Orphan extends Missing {} is
      // written to Orphan.java.
      String[] args = new String[sources.length + 2];
      args[0] = "-d";
      args[1] = dir.getPath ();
      for (int i = 0; i < sources.length; i++) {
         args[i + 2] = new File (dir, sources[i].replaceAll ("(?s).*?class (\\w+).*", "$1") + ".java").getPath ();
         Files.writeString (Path.of (args[i + 2]), sources[i]);
      }
      // The compiler's run returns 0 on success; the null streams make it use the standard ones.
      assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, args));
   }

   /** Stores a class in a user's schema, as loadjava does. */
   public static void main (String[] args) throws Exception
   {
      // The class is stored for Directory's current user, so the current user is switched to the
      // owner first and set back to SYS afterwards.
      Directory.setCurrentUser (args[0]);
      ObjectStore.create (29, args[1], Directory.currentUser (), ObjectStore.REPLACE | ObjectStore.REPLACABLE,
                          Files.readAllBytes (Path.of (args[2])), null);
      Directory.setCurrentUser ("SYS");
   }

   @BeforeAll
   static void usersAndClasses () throws Exception
   {
      // SHELL gets a password so it can log on, while OTHER gets none and only owns classes.
      Directory.add ("SHELL", false);
      Directory.setPassword ("SHELL", "pw");
      Directory.add ("OTHER", false);
      compile (HELLO);
      main (new String[] { "SHELL", "Hello", new File (dir, "Hello.class").getPath () });
      main (new String[] { "OTHER", "Hello", new File (dir, "Hello.class").getPath () });
      // Missing is compiled but never stored, so Orphan is kept without its superclass.
      compile ("public class Orphan extends Missing {}", "class Missing {}");
      main (new String[] { "SHELL", "Orphan", new File (dir, "Orphan.class").getPath () });
   }

   /** Runs the shell as its main does, with input; returns what it printed. */
   static String shell (String input, String... args) throws ToolException
   {
      // Standard input and output are swapped so that the given text feeds the interactive loop;
      // both are restored in finally.
      PrintStream out = System.out;
      InputStream in = System.in;
      ByteArrayOutputStream screen = new ByteArrayOutputStream ();
      System.setOut (new PrintStream (screen, true));
      System.setIn (new ByteArrayInputStream (input.getBytes ()));
      try {
         new ShellClient ().invoke (args);
      } finally {
         System.setOut (out);
         System.setIn (in);
      }
      return screen.toString ();
   }

   static String command (String command) throws ToolException
   {
      return shell ("", "-user", "shell/pw@localhost:1521:db", "-thin", "-c", command);
   }

   @Test
   void runsTheShellsCommandsInTheDatabase () throws Exception
   {
      // echo follows each of its words with a space, hence the space in "hi " before the newline.
      assertEquals ("hi \n", command ("echo hi"));
      assertEquals ("SHELL\n", command ("whoami"));
      assertEquals (new ShellServer ().msg ("SHELL_COMMAND_HELP") + "\n", command ("help"));
      assertEquals ("1.0\n", command ("version"));
      assertEquals ("frob: command not found\n", command ("frob a"));
      assertEquals ("hello a b\n", command ("java Hello a b"));
      // -runjava adds a blank line and the line "runjava call succeeded" after the program's own
      // output.
      assertEquals ("hello a b\n\nrunjava call succeeded\n",
                    shell ("", "-user", "shell/pw@db", "-runjava", "-c", "java Hello a b"));
      // Without -c, the shell prints a welcome and then "$ " before each line, and it stops at
      // exit, so "echo never" is not run.
      String typed = shell ("echo one\nwhoami\nexit\necho never\n", "-user", "shell/pw@db");
      assertEquals (new ShellServer ().msg ("WELCOME_MESSAGE") + "\n$ one \n$ SHELL\n$ ", typed);
   }

   @Test
   void refusesAWrongPasswordOrAnUnknownUser ()
   {
      // A wrong password, an unknown user and OTHER, which has no password, are all refused; the
      // message names the part of the user before the slash.
      for (String user : new String[] { "shell/wrong", "nobody/pw", "other/" })
         assertTrue (assertThrows (ToolException.class, () -> shell ("", "-user", user, "-c", "whoami"))
                     .getMessage ().contains ("logon denied to " + user.split ("/")[0]));
   }

   @Test
   void findsClassesAsTheSchemaSeesThem () throws Exception
   {
      // An unknown schema, or a class in another schema that SHELL may not execute, is reported as
      // printed output, not as an exception.
      assertEquals ("Schema doesn't exist: NOBODY\n", command ("java -schema NOBODY Hello"));
      assertTrue (command ("java -schema OTHER Hello").startsWith ("No Permission : "));
      // Granting SHELL execute on OTHER's Hello makes the OWNER:Class form run.
      ObjectStore.setExecutePrivilege (ObjectStore.lookup ("Hello", Directory.lookupNumber ("OTHER", false, false, false, null), 29),
                                       Directory.lookupNumber ("SHELL", false, false, false, null), true);
      assertEquals ("hello x\n", command ("java OTHER:Hello x"));
      assertEquals ("Cannot find class: Nowhere\n", command ("java Nowhere"));
      // Orphan's superclass is absent from the catalog, so resolution fails and its cause is
      // printed.
      assertEquals ("Class cannot be resolved: oracle.aurora.vm.ClassNotResolvedException: Orphan: "
                    + "java.lang.NoClassDefFoundError: Missing\n", command ("java Orphan"));
   }

   @Test
   void runsARequestOfExactlyOneChunk () throws Exception
   {
      // The request is a count (2 bytes), then "echo" and the text, each with its length (2 bytes).
      String text = "x".repeat (4000 - 2 - 6 - 2);
      // With 3990 characters the request fills exactly 4000 bytes, the full size of one chunk, and
      // the echo still has to come back whole, including its trailing space.
      assertEquals (text + " \n", command ("echo " + text));
   }

   @Test
   void repliesWithOutputOfMoreThan65535EncodedBytes () throws Exception
   {
      // The euro sign takes three bytes in modified UTF-8, so each argument is 33000 bytes and the
      // whole output exceeds the 65535-byte limit of a single writeUTF string.
      String wide = "\u20ac".repeat (11000);
      // The expected length counts "hello ", both arguments, the space between them and the
      // newline.
      assertEquals (6 + 2 * 11000 + 2, command ("java Hello " + wide + " " + wide).length ());
   }

   @Test
   void anExitInTheSessionEndsTheSessionNotTheShell () throws Exception
   {
      // After the first line ends the server session, the client reports its reconnection, using
      // the OCI URL built by default from the -user value, and runs whoami in the new session.
      String typed = shell ("help exit\nwhoami\n", "-user", "shell/pw@db", "-batch");
      assertTrue (typed.endsWith ("reconnected to shell@jdbc:oracle:oci8:@db\nSHELL\n"), typed);
   }

   @Test
   void separateProcessesShareTheCatalogKeptInFiles () throws Exception
   {
      String java = new File (System.getProperty ("java.home"), "bin/java").getPath ();
      String db = "-Daurora.db=" + new File (dir, "db");
      String cp = System.getProperty ("java.class.path");
      // The first JVM stores Hello for the user DEV, which -Daurora.users creates, in the catalog
      // directory named by -Daurora.db. The second JVM runs the shell against the same directory
      // and must find the class there.
      Process store = new ProcessBuilder (java, db, "-Daurora.users=DEV/secret", "-cp", cp, getClass ().getName (),
                                          "DEV", "Hello", new File (dir, "Hello.class").getPath ()).inheritIO ().start ();
      assertEquals (0, store.waitFor ());
      Process shell = new ProcessBuilder (java, db, "-cp", cp, ShellClient.class.getName (),
                                          "-user", "dev/secret@localhost:1521:db", "-thin", "-c", "java Hello a b")
         .redirectErrorStream (true).start ();
      assertEquals ("hello a b\n", new String (shell.getInputStream ().readAllBytes ()));
      assertEquals (0, shell.waitFor ());
   }
}
