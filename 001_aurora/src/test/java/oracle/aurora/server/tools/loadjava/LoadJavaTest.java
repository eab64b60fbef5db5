/*
 * Runs loadjava and dropjava end to end in two ways. As child JVMs they work on a catalog under
 * dir/db with a DEV user; in this JVM they work against users made with Directory. The checks
 * cover their log lines, exit codes, and the objects and grants they leave. The @BeforeAll method
 * compiles Hello, Greeter and pkg/Util once and lays out Hello.class, Greeter.java, logo.txt and
 * app.jar in the shared static dir, which the tests read. The in-process users, such as LJ, are
 * also shared by the tests, while the child processes get their catalog and users through -D
 * properties.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.server.tools.shell.ShellClient;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

/** loadjava and dropjava against the database stand-in, as processes of their own and in this one. */
class LoadJavaTest {

   @TempDir static File dir;

   /** Hello.class, which calls the class of the source Greeter.java, logo.txt, and app.jar with pkg/Util and a resource. */
   @BeforeAll
   static void files () throws Exception
   {
      // Sources are compiled into src so that only chosen class files are copied to the top of
      // dir, while Greeter.java stays there as source.
      File src = new File (dir, "src");
      new File (src, "pkg").mkdirs ();
      Files.writeString (new File (src, "Hello.java").toPath (), "public class Hello { public static void main (String[] a) {"
                         + " System.out.println (\"Hello from \" + Greeter.greet (\"the database\")); } }");
      Files.writeString (new File (dir, "Greeter.java").toPath (),
                         "public class Greeter { public static String greet (String who) { return \"hello, \" + who; } }");
      Files.writeString (new File (src, "pkg/Util.java").toPath (), "package pkg; public class Util {"
                         + " public static int twice (int x) { return 2 * x; } }");
      // Greeter.java is compiled along with Hello because Hello calls Greeter.greet. Its class
      // file stays in src, so loadjava receives Greeter only as source.
      assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, "-d", src.getPath (),
                    new File (src, "Hello.java").getPath (), new File (dir, "Greeter.java").getPath (),
                    new File (src, "pkg/Util.java").getPath ()));
      Files.copy (new File (src, "Hello.class").toPath (), new File (dir, "Hello.class").toPath ());
      // LJ is the user the in-process loadjava calls connect as.
      Directory.add ("LJ", false);
      Directory.setPassword ("LJ", "pw");
      Files.writeString (new File (dir, "logo.txt").toPath (), "a logo");
      // The jar holds one class and one resource, which loadjava reports as class pkg/Util and
      // resource pkg/data.txt.
      try (JarOutputStream jar = new JarOutputStream (new FileOutputStream (new File (dir, "app.jar")))) {
         jar.putNextEntry (new ZipEntry ("pkg/Util.class"));
         jar.write (Files.readAllBytes (new File (src, "pkg/Util.class").toPath ()));
         jar.putNextEntry (new ZipEntry ("pkg/data.txt"));
         jar.write ("data".getBytes ());
      }
   }

   /**
    * Runs a program as its bin script does, in dir, on the catalog in dir/db; returns its output and exit code. The
    * class path has no empty entry, which would find the classes of dir.
    */
   static String run (Map<String, String> env, Class<?> main, String... args) throws Exception
   {
      // Starts the named main class in a new JVM, with -Daurora.db pointing at dir/db and
      // -Daurora.users defining DEV with password secret.
      ProcessBuilder pb = new ProcessBuilder (new File (System.getProperty ("java.home"), "bin/java").getPath (),
                                              "-Daurora.db=" + new File (dir, "db"), "-Daurora.users=DEV/secret",
                                              "-cp", System.getProperty ("java.class.path").replaceAll (File.pathSeparator + "+$", ""),
                                              main.getName ());
      Collections.addAll (pb.command (), args);
      // Entries such as LJUSER are added on top of the inherited environment; the tools take
      // options from them.
      pb.environment ().putAll (env);
      Process p = pb.directory (dir).redirectErrorStream (true).start ();
      String out = new String (p.getInputStream ().readAllBytes ());
      // Output is read to its end before waitFor, so a child that fills its pipe cannot stall. The
      // exit code is appended as text such as "exit 0".
      return out + "exit " + p.waitFor ();
   }

   /**
    * Each part may occur anywhere in out, in any order; a failure shows the whole output.
    */
   static void contains (String out, String... parts)
   {
      for (String part : parts)
         assertTrue (out.contains (part), out);
   }

   @Test
   void loadsRunsAndDropsAsSeparateProcesses () throws Exception
   {
      Map<String, String> none = Map.of ();
      String user = "dev/secret@localhost:1521:db";
      // The first load creates the objects of every file, listing both jar entries separately, and
      // resolves Greeter and Hello.
      String out = run (none, LoadJavaMain.class, "-user", user, "-thin", "-verbose", "-resolve",
                        "Hello.class", "Greeter.java", "logo.txt", "app.jar");
      contains (out, "creating : class Hello", "creating : source Greeter", "creating : resource logo.txt",
                "creating : class pkg/Util", "creating : resource pkg/data.txt", "resolving: source Greeter",
                "resolving: class Hello", "Errors: 0", "exit 0");
      // Here the user, the password and a single-quoted resolver spec come from the environment
      // instead of arguments.
      Map<String, String> env = Map.of ("LJUSER", "-user dev@db", "LJPASS", "-password secret",
                                        "RESOLVER", "-resolver '((* DEV) (* PUBLIC))'");
      // Nothing has changed since the first load, so all five objects are skipped: Hello, Greeter,
      // logo.txt, pkg/Util and pkg/data.txt.
      out = run (env, LoadJavaMain.class, "-thin", "-v", "Hello.class", "Greeter.java", "logo.txt", "app.jar");
      contains (out, "skipping : class Hello is unchanged", "skipping : resource pkg/data.txt is unchanged",
                "Objects skipped: 5", "exit 0");
      // -force reloads Hello even though it is unchanged.
      contains (run (env, LoadJavaMain.class, "-thin", "-v", "-force", "Hello.class"), "creating : class Hello", "exit 0");
      // Running Hello in the database prints Greeter's greeting, showing that both were loaded and
      // resolved.
      assertEquals ("Hello from hello, the database\nexit 0",
                    run (none, ShellClient.class, "-user", user, "-thin", "-c", "java Hello"));

      // dropjava reads DJUSER and DJPASS; dropping app.jar drops the class it contained.
      out = run (Map.of ("DJUSER", "-user dev@db", "DJPASS", "-password secret"), DropJavaMain.class,
                 "-thin", "-v", "Hello.class", "Greeter.java", "logo.txt", "app.jar");
      contains (out, "dropping: class Hello", "dropping: source Greeter", "dropping: class pkg/Util", "exit 0");
      // After the drop the shell cannot find Hello, yet it still exits 0.
      assertEquals ("Cannot find class: Hello\nexit 0",
                    run (none, ShellClient.class, "-user", user, "-thin", "-c", "java Hello"));

      // A wrong password ends either tool with exit 1. The message shows the user and the thin URL
      // built from @db.
      contains (run (none, LoadJavaMain.class, "-user", "dev/wrong@db", "-thin", "Hello.class"),
                "exiting  : connecting to dev@jdbc:oracle:thin:@db: invalid username/password", "exit 1");
      contains (run (none, DropJavaMain.class, "-user", "dev/wrong@db", "-thin", "Hello.class"),
                "exiting  : connecting to dev@jdbc:oracle:thin:@db: invalid username/password", "exit 1");
      // An unknown option is a usage error with exit 1.
      contains (run (none, DropJavaMain.class, "-user", user, "-thin", "-bogus", "Hello.class"),
                "unrecognized or badly formed option -bogus", "exiting  : usage error", "exit 1");
      // An environment variable of one word adds that word alone.
      out = run (Map.of ("LJUSER", "-user"), LoadJavaMain.class, "Hello.class");
      contains (out, "exiting  : usage", "exit 1");
      assertFalse (out.contains ("Exception"), out);
   }

   /** Runs loadjava in this process; returns what it logged, and the message it ended with, if any. */
   static String loadjava (String... args)
   {
      // A new LoadJava for each call, so nothing carries over between calls within a test.
      LoadJava lj = new LoadJava ();
      StringWriter log = new StringWriter ();
      lj.getState ().getLog ().setWriter (new PrintWriter (log, true));
      try {
         lj.command (args);
         return log.toString ();
      } catch (ToolsException e) {
         // A run that ends early throws ToolsException. Its message is appended with the same
         // "exiting  :" prefix that the child processes print.
         return log + "exiting  : " + e.getMessage ();
      }
   }

   static String path (String name)
   {
      return new File (dir, name).getPath ();
   }

   @Test
   void grantSynonymSchemaOptionFileAndPublishTakeEffect () throws Exception
   {
      // Directory.add returns the user's number, used below to load a class as LJREADER.
      int reader = Directory.add ("LJREADER", false);
      File options = new File (dir, "options");
      Files.writeString (options.toPath (), "pkg/* -publish lj_util -grant ljreader  # the jar's classes\n");
      String out = loadjava ("-user", "lj/pw@db", "-thin", "-v", "-resolve", "-synonym", "-optionfile", options.getPath (),
                             path ("app.jar"));
      contains (out, "granting : execute on class pkg/Util to ljreader", "granting : execute on resource pkg/data.txt",
                "synonym  : class pkg/Util",
                "publishing: wrapper package LJ_UTIL", "Published Interfaces: 1");

      // A second state connecting as LJ inspects what the load left.
      LoadJavaState state = new LoadJavaState ();
      state.parseArgs (new Options.Args (new String[] { "-user", "lj/pw@db", "-thin" }));
      assertEquals ("[LJREADER]", Collections.list (state.getJdbc ().allGrantees (null, "pkg/Util")).toString ());
      // twice is called through the published package: 21 goes in, 42 comes back.
      CallableStatement call = state.getConnection ().prepareCall ("begin ? := lj_util.twice(?); end;");
      call.registerOutParameter (1, Types.NUMERIC);
      call.setInt (2, 21);
      call.execute ();
      assertEquals (42, call.getInt (1));
      // LJREADER finds the class through its public synonym.
      assertNotNull (ObjectStore.entryOf (ObjectStore.loadClass ("pkg.Util", reader)));

      // LJ may not load into another schema; the creation failure is reported for the object, and
      // the run ends with the failure message.
      contains (loadjava ("-user", "lj/pw@db", "-thin", "-schema", "ljreader", path ("Hello.class")),
                "LJ may not modify schema LJREADER", "class Hello: creation", "exiting  : Failures occurred during processing");
      // Giving SYS a password lets the next run connect as SYS, which may load into LJREADER.
      Directory.setPassword ("SYS", "sys");
      contains (loadjava ("-user", "sys/sys@db", "-thin", "-v", "-schema", "ljreader", path ("Hello.class")),
                "creating : class Hello", "Errors: 0");
      // Hello exists in LJREADER with status 0, as after a create without -resolve.
      assertEquals (0, state.getJdbc ().status (29, "LJREADER", "Hello"));
      // An unknown schema ends the run with its own message.
      contains (loadjava ("-user", "lj/pw@db", "-thin", "-schema", "nobody", path ("Hello.class")),
                "exiting  : schema NOBODY does not exist");
   }

   @Test
   void genmissingMakesTheClassesAClassRefersTo () throws Exception
   {
      File src = new File (dir, "gen");
      src.mkdirs ();
      // Needy extends Absent, but only Needy.class is passed to loadjava, so plain -resolve
      // reports a resolution failure.
      Files.writeString (new File (src, "Needy.java").toPath (), "public class Needy extends Absent { } class Absent { }");
      assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, "-d", src.getPath (),
                    new File (src, "Needy.java").getPath ()));
      String needy = new File (src, "Needy.class").getPath ();
      contains (loadjava ("-user", "lj/pw@db", "-resolve", needy), "class Needy: resolution");
      // -genmissing generates a class for Absent, and the run ends without errors.
      contains (loadjava ("-user", "lj/pw@db", "-v", "-resolve", "-genmissing", needy), "generating: class Absent", "Errors: 0");
   }

   @Test
   void failuresEndTheRunWithTheirMessage ()
   {
      // A file that cannot be opened logs FileNotFoundException and is listed among the failed
      // operations with the step that failed, open.
      contains (loadjava ("-user", "lj/pw@db", "-thin", path ("Missing.class"), path ("logo.txt")),
                "error    : opening " + path ("Missing.class"), "FileNotFoundException",
                "The following operations failed\n    " + path ("Missing.class") + ": open",
                "exiting  : Failures occurred during processing");
      contains (loadjava ("-user", "lj/pw@db", "-bogus", path ("Hello.class")),
                "unrecognized or badly formed option -bogus", "Usage: loadjava", "exiting  : usage error");
      // -pubmain needs a number; a word is a usage error.
      contains (loadjava ("-user", "lj/pw@db", "-pubmain", "many", path ("Hello.class")),
                "-pubmain takes a number, not many", "exiting  : usage error");
      // With no files given, usage is printed and the run ends with "usage".
      contains (loadjava ("-user", "lj/pw@db"), "Usage: loadjava", "exiting  : usage");
      // -nousage suppresses even that, so nothing is logged and no ToolsException escapes.
      assertEquals ("", loadjava ("-user", "lj/pw@db", "-nousage"));
      // -h prints the tool's description and ends with "help".
      contains (loadjava ("-h"), "loadjava: load classes, jars, resources or properties files", "exiting  : help");
   }

   @Test
   void insideTheDatabaseObjectsAreMadeThroughTheirHandles () throws Exception
   {
      Directory.add ("LJSERVER", false);
      Directory.setPassword ("LJSERVER", "pw");
      DatabaseOptions database = new DatabaseOptions ();
      database.parseArgs (new String[] { "-user", "ljserver/pw@db", "-thin" });
      Connection connection = database.getConnection ();
      // dbms_java.loadjava takes the whole command line as one string argument.
      CallableStatement loadjava = connection.prepareCall ("begin dbms_java.loadjava(?); end;");
      // -jarsasdbobjects also keeps app.jar itself, as a JAVA DATA object named ROOT followed by
      // its path, next to its class and resource.
      loadjava.setString (1, "-resolve -jarsasdbobjects " + path ("Hello.class") + " " + path ("Greeter.java") + " " + path ("app.jar"));
      loadjava.execute ();
      assertEquals ("[Greeter=JAVA CLASS VALID, Greeter=JAVA SOURCE VALID, Hello=JAVA CLASS VALID, ROOT" + path ("app.jar")
                    + "=JAVA DATA VALID, pkg/Util=JAVA CLASS VALID, pkg/data.txt=JAVA RESOURCE VALID]", objects (connection));

      // dropjava accepts a file path or an object name; the name Greeter drops both the class and
      // the source.
      CallableStatement dropjava = connection.prepareCall ("begin dbms_java.dropjava(?); end;");
      dropjava.setString (1, path ("app.jar") + " Greeter");
      dropjava.execute ();
      assertEquals ("[Hello=JAVA CLASS VALID]", objects (connection));
      // Reusing the call with a missing file surfaces the run's failure as a SQLException.
      loadjava.setString (1, path ("Missing.class"));
      assertTrue (assertThrows (java.sql.SQLException.class, loadjava::execute).getMessage ()
                  .contains ("Error during loadjava: Failures occurred during processing"));
   }

   /**
    * Lists LJSERVER's objects as name=type status, ordered by name then type, so Greeter=JAVA
    * CLASS VALID comes before Greeter=JAVA SOURCE VALID.
    */
   static String objects (Connection connection) throws Exception
   {
      java.util.List<String> objects = new java.util.ArrayList<> ();
      ResultSet rows = connection.createStatement ().executeQuery (
         "select object_name, object_type, status from all_objects where owner = 'LJSERVER' order by 1, 2");
      while (rows.next ())
         objects.add (rows.getString (1) + "=" + rows.getString (2) + " " + rows.getString (3));
      return objects.toString ();
   }

   @Test
   void namesAreClassifiedByTheirEnding ()
   {
      ClassifyFiles classifier = new ClassifyFiles (new LoadJavaOptions ());
      // transformName drops a leading ./ or / and the .class or .sqlj ending, and keeps jar names
      // whole.
      assertEquals ("a/b/C", classifier.transformName ("./a/b/C.class"));
      assertEquals ("a/b/C", classifier.transformName ("/a/b/C.sqlj"));
      assertEquals ("lib/x.jar", classifier.transformName ("lib/x.jar"));
      // The type follows the ending regardless of case, as A.CLASS shows.
      assertEquals (28, classifier.typeFromName ("A.java"));
      assertEquals (29, classifier.typeFromName ("A.CLASS"));
      assertEquals (30, classifier.typeFromName ("A.properties"));
      // A .zip gives 1002; with -jarasresource set, a .jar gives 1003.
      assertEquals (1002, classifier.typeFromName ("a.zip"));
      LoadJavaOptions asResource = new LoadJavaOptions ();
      asResource.set ("-jarasresource");
      assertEquals (1003, new ClassifyFiles (asResource).typeFromName ("a.jar"));
      assertTrue (classifier.isURL ("http://localhost/a.jar"));
      assertFalse (classifier.isURL ("a.jar"));
   }
}
