/*
 * Drives JdbcOperations, taken from a LoadJavaState parsed with thin connection arguments, through
 * the statements that loadjava, dropjava and publish issue, and checks each result against users
 * created with Directory. The first test is one long sequence in the LOADER schema: objects are
 * created, resolved, granted, given synonyms and MD5 digests, then dropped, and later steps rely
 * on objects that earlier steps left. The second test publishes the Greeter class file into a
 * package with Publish.main, calls its method through JDBC, then drops the package.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Collections;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.vm.Directory;

/** The SQL of loadjava, dropjava and publish, carried out by the database stand-in. */
class JdbcOperationsTest {

   /**
    * A fresh directory for each test method; compile writes its sources and class files here.
    */
   @TempDir File dir;

   public static class Greeter {
      public static String sayHello (String who) { return "Hello " + who; }
   }

   /**
    * Compiles one source into dir and returns the bytes of the class called name; other classes
    * the source declares, such as Missing, are left in dir as their own class files.
    */
   byte[] compile (String name, String source) throws Exception
   {
      File file = new File (dir, name + ".java");
      Files.writeString (file.toPath (), source);
      // The compiler's run returns nonzero on any error, which fails the test here.
      assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, "-d", dir.getPath (), file.getPath ()));
      return Files.readAllBytes (new File (dir, name + ".class").toPath ());
   }

   @Test
   void theStatementsOfTheToolsRunInTheDatabase () throws Exception
   {
      // LOADER gets a password so the -user string can connect; READER needs none because it only
      // receives grants.
      Directory.add ("LOADER", false);
      Directory.setPassword ("LOADER", "pw");
      Directory.add ("READER", false);
      LoadJavaState state = new LoadJavaState ();
      // The -user value packs user, password and host:port:sid, so getJdbc connects as LOADER.
      state.parseArgs (new Options.Args (new String[] { "-user", "loader/pw@localhost:1521:db", "-thin" }));
      StringWriter log = new StringWriter ();
      // Sends the tool log into a buffer so resolution errors can be searched for.
      state.getLog ().setWriter (new PrintWriter (log, true));
      JdbcOperations jdbc = state.getJdbc ();
      LoadJavaOptions opts = new LoadJavaOptions ();
      assertTrue (jdbc.userExists ("LOADER"));
      assertFalse (jdbc.userExists ("NOBODY"));

      // Class names are stored slash-separated, for example
      // oracle/aurora/server/tools/loadjava/JdbcOperationsTest$Greeter.
      String greeter = Greeter.class.getName ().replace ('.', '/');
      byte[] bytes = Greeter.class.getResourceAsStream ("JdbcOperationsTest$Greeter.class").readAllBytes ();
      assertTrue (jdbc.create (opts, 29, null, greeter, bytes));
      // Status is 0 right after create and 1 once resolve succeeds. The same 1 is read with LOADER
      // named explicitly, so a null schema means the connected user.
      assertEquals (0, jdbc.status (29, null, greeter));
      assertTrue (jdbc.resolve (29, null, greeter));
      assertEquals (1, jdbc.status (29, "LOADER", greeter));
      // Needy is stored without Missing, so resolving it fails, logs the name it could not find,
      // and leaves its status at 0.
      assertTrue (jdbc.create (opts, 29, null, "Needy", compile ("Needy", "public class Needy extends Missing {} class Missing {}")));
      assertFalse (jdbc.resolve (29, null, "Needy"));
      assertTrue (log.toString ().contains ("resolving Needy: referenced names could not be found: Missing"), log.toString ());
      assertEquals (0, jdbc.status (29, null, "Needy"));

      // Objects of type 28 hold source text, which resolve compiles; a type error makes resolve
      // return false and is logged with a file:line prefix.
      assertTrue (jdbc.create (opts, 28, null, "Greet", "public class Greet { int x = \"no\"; }".getBytes ()));
      assertFalse (jdbc.resolve (28, null, "Greet"));
      assertTrue (log.toString ().contains ("Greet.java:1: error: incompatible types"), log.toString ());
      // The source compiles against the classes of its schema.
      assertTrue (jdbc.create (opts, 29, null, "Helper", compile ("Helper", "public class Helper { public static int x; }")));
      // Removes the compiled Helper from dir, leaving the stored class as its only copy for
      // Greet's compilation.
      new File (dir, "Helper.class").delete ();
      assertTrue (jdbc.create (opts, 28, null, "Greet", "public class Greet { int x = Helper.x; }".getBytes ()));
      assertTrue (jdbc.resolve (28, null, "Greet"));
      // Resolving the source yields a Greet class, which is read here as type 29 with status 1.
      assertEquals (1, jdbc.status (29, null, "Greet"));
      // A resource reports status 1 straight after create, with no resolve.
      assertTrue (jdbc.create (opts, 30, null, "notes.txt", "a note".getBytes ()));
      assertEquals (1, jdbc.status (30, null, "notes.txt"));

      // allGrantees enumerates grantee names; after the revoke it is empty.
      assertTrue (jdbc.grant (29, null, greeter, "READER"));
      assertEquals ("[READER]", Collections.list (jdbc.allGrantees (null, greeter)).toString ());
      assertTrue (jdbc.revoke (29, null, greeter, "READER"));
      assertFalse (jdbc.allGrantees (null, greeter).hasMoreElements ());
      // An unknown grantee makes grant return false rather than throw.
      assertFalse (jdbc.grant (29, null, greeter, "NOBODY"));
      assertTrue (jdbc.synonym (null, greeter));
      assertTrue (jdbc.dropSynonym (null, greeter));
      // The second drop finds no synonym and returns false.
      assertFalse (jdbc.dropSynonym (null, greeter));

      // There is no digest before the first update. A second updateMD5 replaces the first value,
      // and deleteMD5 removes it again.
      assertNull (jdbc.getMD5 (null, greeter));
      assertTrue (jdbc.updateMD5 (null, greeter, new byte[] { 1, 2 }));
      assertTrue (jdbc.updateMD5 (null, greeter, new byte[] { 3 }));
      assertArrayEquals (new byte[] { 3 }, jdbc.getMD5 ("LOADER", greeter));
      assertTrue (jdbc.deleteMD5 (null, greeter));
      assertNull (jdbc.getMD5 (null, greeter));

      // Dropping the source leaves the class compiled from it, which now reports status 3.
      assertTrue (jdbc.drop (28, null, "Greet"));
      assertEquals (3, jdbc.status (29, null, "Greet"));
      assertTrue (jdbc.drop (29, null, greeter));
      // A second drop of the same class returns false.
      assertFalse (jdbc.drop (29, null, greeter));
      assertTrue (jdbc.executeDDL ("COMMIT", "committing"));
   }

   @Test
   void publishedMethodsAreCalledThroughTheirPackage () throws Exception
   {
      Directory.add ("PUBLISHER", false);
      Directory.setPassword ("PUBLISHER", "pw");
      // Publish reads Greeter's class file from where the test class path holds it.
      File greeter = new File (Greeter.class.getResource ("JdbcOperationsTest$Greeter.class").toURI ());
      // -publish greeting names the wrapper package, and sayHello is reachable in it as say_hello.
      Publish.main (new String[] { "-user", "publisher/pw@db", "-thin", "-publish", "greeting", greeter.getPath () });
      DatabaseOptions database = new DatabaseOptions ();
      database.parseArgs (new String[] { "-user", "publisher/pw@db" });
      Connection connection = database.getConnection ();
      CallableStatement call = connection.prepareCall ("begin ? := greeting.say_hello(?); end;");
      call.registerOutParameter (1, Types.VARCHAR);
      call.setString (2, "you");
      call.execute ();
      assertEquals ("Hello you", call.getString (1));
      // After the package is dropped, the already prepared call fails with SQLException.
      connection.createStatement ().execute ("DROP PACKAGE GREETING");
      assertThrows (java.sql.SQLException.class, call::execute);
   }
}
