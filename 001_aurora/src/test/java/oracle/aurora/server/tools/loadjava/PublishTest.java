/*
 * Tests that publishing turns compiled Java classes into an SQL package of call specs. The test
 * class's own nested classes are handed to Publish, either through its main with standard output
 * and error captured, or by adding class files to the Publish of a LoadJavaState. The resulting
 * DDL, log lines, package names and published count are then checked. Method names become upper
 * snake case, so getURL and GetURL collide, and the second is logged as a duplicate rather than
 * emitted.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublishTest {

   @TempDir File dir;

   /**
    * Fixture whose public static methods cover the mapped cases: String and char returns become
    * VARCHAR, each numeric primitive and boolean becomes NUMBER, and void becomes a PROCEDURE.
    * notMapped, arrays, instance and notPublic have no line in the expected DDL, so an Object
    * return, array parameters, instance methods and non-public methods are left out.
    */
   public static class Greeter {
      public static String sayHello (String who) { return "Hello " + who; }
      public static int addAll (int a, long b, double c, byte d, short s, float f, boolean z) { return a; }
      public static void resetURL () {}
      public static char firstChar (String s) { return s.charAt (0); }
      public static void main (String[] args) {}
      public static Object notMapped () { return null; }
      public static void arrays (int[] a) {}
      public int instance () { return 0; }
      static int notPublic () { return 0; }
      /**
       * getURL and GetURL both transform to GET_URL, so only the first is emitted and the second
       * is reported as a duplicate declaration.
       */
      public static int getURL () { return 0; }
      public static int GetURL () { return 0; }
   }

   /**
    * A package-private class, so passing its class file alone yields nothing to publish.
    */
   static class Hidden {
      public static int f () { return 0; }
   }

   /**
    * Finds the path of a class's compiled file by cutting everything up to the last dot from the
    * binary name, so that PublishTest$Greeter.class is resolved next to the class. new File(URI)
    * accepts only file URIs, so the class must be loaded from a directory.
    */
   static String file (Class<?> c) throws Exception
   {
      return new File (c.getResource (c.getName ().replaceAll (".*\\.", "") + ".class").toURI ()).getPath ();
   }

   /**
    * Prefix of every Java name in the expected DDL: Greeter's binary name, with $ for the nesting,
    * followed by the dot that comes before the method signature.
    */
   static final String G = "oracle.aurora.server.tools.loadjava.PublishTest$Greeter.";

   @Test
   void mainPrintsThePackageOfCallSpecsOfThePublicClasses () throws Exception
   {
      // Standard output receives the DDL text, and standard error receives the verbose and error
      // log; both are restored in finally so later tests print normally.
      PrintStream out = System.out, err = System.err;
      ByteArrayOutputStream o = new ByteArrayOutputStream (), e = new ByteArrayOutputStream ();
      System.setOut (new PrintStream (o, true));
      System.setErr (new PrintStream (e, true));
      try {
         // No database is named, so sending the package fails the run once it is printed.
         ToolsError ex = assertThrows (ToolsError.class, () ->
            Publish.main (new String[] { "-publish", "demoPkg", "-pubmain", "1", "-v",
                                         file (Greeter.class), file (Hidden.class) }));
         // The message shows that the failure came from connecting, after the DDL had already been
         // printed.
         assertTrue (ex.getMessage ().startsWith ("connecting to "), ex.getMessage ());
      } finally {
         System.setOut (out);
         System.setErr (err);
      }
      // Each parameter is named argN and the package is AUTHID CURRENT_USER. Under -pubmain 1,
      // main appears twice: once with no argument and once with one VARCHAR.
      assertEquals ("package DEMO_PKG\n" +
                    "CREATE OR REPLACE PACKAGE DEMO_PKG AUTHID CURRENT_USER AS\n" +
                    "    FUNCTION SAY_HELLO(arg0 VARCHAR) RETURN VARCHAR AS LANGUAGE JAVA NAME '" + G +
                    "sayHello(java.lang.String) return java.lang.String';\n" +
                    "    FUNCTION ADD_ALL(arg0 NUMBER,arg1 NUMBER,arg2 NUMBER,arg3 NUMBER,arg4 NUMBER,arg5 NUMBER,arg6 NUMBER)" +
                    " RETURN NUMBER AS LANGUAGE JAVA NAME '" + G + "addAll(int,long,double,byte,short,float,boolean) return int';\n" +
                    "    PROCEDURE RESET_URL AS LANGUAGE JAVA NAME '" + G + "resetURL()';\n" +
                    "    FUNCTION FIRST_CHAR(arg0 VARCHAR) RETURN VARCHAR AS LANGUAGE JAVA NAME '" + G +
                    "firstChar(java.lang.String) return char';\n" +
                    "    PROCEDURE MAIN AS LANGUAGE JAVA NAME '" + G + "main(java.lang.String[])';\n" +
                    "    PROCEDURE MAIN(arg0 VARCHAR) AS LANGUAGE JAVA NAME '" + G + "main(java.lang.String[])';\n" +
                    "    FUNCTION GET_URL RETURN NUMBER AS LANGUAGE JAVA NAME '" + G + "getURL() return int';\n" +
                    "END;\n", o.toString ());
      String log = e.toString ();
      // The duplicate is reported with both Java signatures that map to the same SQL declaration.
      assertTrue (log.contains ("error    : duplicate declarations of FUNCTION GET_URL RETURN NUMBER as " + G +
                                "getURL() return int and " + G + "GetURL() return int"), log);
      assertTrue (log.contains ("publishing: wrapper package DEMO_PKG"), log);
   }

   @Test
   void mainWithNoPackageToPublishEndsQuietly () throws Exception
   {
      // Hidden is not public, so no package is formed and main returns normally instead of failing
      // to connect as in the first test.
      Publish.main (new String[] { "-publish", "demoPkg", file (Hidden.class) });
   }

   @Test
   void namesAreUpperSnakeCaseOrQuotedWhenCaseSensitive ()
   {
      Publish p = new LoadJavaState ().getPublish ();
      Options plain = new LoadJavaOptions (), cs = new LoadJavaOptions ();
      cs.parseArgs (new String[] { "-casesensitivepub" });
      // An underscore is inserted where a lowercase letter meets an uppercase one: fooBar gives
      // FOO_BAR and GetURL gives GET_URL. FOObar has no such boundary and gives FOOBAR, and
      // existing underscores are kept.
      assertEquals ("FOO_BAR GET_URL FOOBAR F_O_O_B_A_R",
                    p.transform ("fooBar", plain) + " " + p.transform ("GetURL", plain) + " " +
                    p.transform ("FOObar", plain) + " " + p.transform ("F_O_O_B_A_R", plain));
      // A long name is shortened: here the trailing _THAT_IS_CUT is dropped.
      assertEquals ("A_VERY_LONG_NAME_FOR_THE_METHOD", p.transform ("aVeryLongNameForTheMethodThatIsCut", plain));
      // With -casesensitivepub, fooBar is kept as written inside double quotes, while FOO comes
      // out bare.
      assertEquals ("\"fooBar\" FOO", p.transform ("fooBar", cs) + " " + p.transform ("FOO", cs));
   }

   @Test
   void theOptionFileChoosesThePackageAndTheMainsOfEachClass () throws Exception
   {
      File f = new File (dir, "options");
      // The option file line is a class name pattern followed by options for the matching classes.
      // PublishTest$G* matches only Greeter and sends it to a package named Mixed, which is kept
      // quoted because of -casesensitivepub.
      Files.writeString (f.toPath (), "oracle/aurora/server/tools/loadjava/PublishTest$G* -publish \"Mixed\"\n");
      LoadJavaState state = new LoadJavaState ();
      // Log output goes to a writer that is never read, so the test prints nothing.
      state.getLog ().setWriter (new PrintWriter (new StringWriter ()));
      state.parseArgs (new Options.Args (new String[] { "-optionfile", f.getPath (), "-pubmain", "0",
                                                        "-casesensitivepub" }));
      Publish p = state.getPublish ();
      // Hidden and PublishTest are added as well, but neither is public, so neither contributes a
      // package.
      for (Class<?> c : new Class<?>[] { Greeter.class, Hidden.class, PublishTest.class })
         try (InputStream in = new FileInputStream (file (c))) {
            p.add (in, state.getOpts ());
         }
      // Package names are the map keys, and they are stored with their quotes.
      assertEquals ("[\"Mixed\"]", p.packages.keySet ().toString ());
      String ddl = ((Publish.Package) p.packages.get ("\"Mixed\"")).ddl ();
      // With -pubmain 0, main gets only the procedure without arguments, and its name stays lower
      // case in quotes.
      assertTrue (ddl.contains ("    PROCEDURE \"main\" AS"), ddl);
      assertFalse (ddl.contains ("\"main\"(arg0"), ddl);
      // Seven call specs are counted: sayHello, addAll, resetURL, firstChar, main, getURL and
      // GetURL. Case-sensitive names no longer collide, so both URL methods are published.
      assertEquals (7, state.ld_published);
   }
}
