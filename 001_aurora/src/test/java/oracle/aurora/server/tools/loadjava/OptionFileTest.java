/*
 * Tests OptionFile, which maps name patterns to options, both through its main and through
 * LoadJavaState's -optionfile handling. The first test captures System.out while main prints the
 * lines sorted by pattern, followed by the options merged for one name. The second test checks
 * which file options reach a given name, how they combine with command-line options, and what is
 * logged for a bad option or an unreadable file.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionFileTest {

   /**
    * A fresh directory for the option files of each test.
    */
   @TempDir File dir;

   File write (String name, String text) throws Exception
   {
      File f = new File (dir, name);
      Files.writeString (f.toPath (), text);
      return f;
   }

   @Test
   void mainPrintsTheSortedLinesAndWhatAppliesToAClass () throws Exception
   {
      File f = write ("options", "# options per class\n" +
                      "a/b/C   -schema \"Dev\" -synonym   # the class itself\n" +
                      "a/b/*   -grant \"scott, Mixed\" -resolve\n" +
                      "a/*     -force -grant all\n" +
                      "a/b/C2  -publish PKG\n");
      // System.out is swapped for a buffer and restored in finally, so a failure in main cannot
      // leave output redirected.
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
      System.setOut (new PrintStream (bytes, true));
      try {
         OptionFile.main (new String[] { f.getPath (), "a/b/C" });
      } finally {
         System.setOut (out);
      }
      assertEquals ("sorted lines of OptionFile\n" +
                    "    a/* -> {-force=true, -grant=all}\n" +
                    "    a/b/* -> {-grant=scott, Mixed, -resolve=true}\n" +
                    "    a/b/C -> {-schema=Dev, -synonym=true}\n" +
                    "    a/b/C2 -> {-publish=PKG}\n" +
                    "lookup for a/b/C: {-force=true, -grant=scott, Mixed, -resolve=true, -schema=Dev, -synonym=true}\n",
                    bytes.toString ());
   }

   @Test
   void theStateReadsTheFileItsOptionsNameAndReportsWhatItCannotUse () throws Exception
   {
      File f = write ("options", "x/*  -bogus -force\nx/Y -nosynonym\n");
      StringWriter log = new StringWriter ();
      LoadJavaState state = new LoadJavaState ();
      state.getLog ().setWriter (new PrintWriter (log));
      state.parseArgs (new Options.Args (new String[] { "-optionfile", f.getPath (), "-synonym" }));
      Options opts = state.getOpts ();
      opts.setOptionFile (state.getOptionFile ());
      // A bad option is logged with its line number, while the rest of that line, -force, still
      // applies.
      assertTrue (log.toString ().contains ("unrecognized option(-bogus) on line 1"), log.toString ());
      Options y = opts.getOptionsFor ("x/Y");
      assertTrue (y.getBoolean ("-force"));
      assertFalse (y.getBoolean ("-synonym"));
      assertTrue (opts.getOptionsFor ("x/Z").getBoolean ("-synonym"));
      // For a name that no line matches, the same Options object is returned, not a copy.
      assertSame (opts, opts.getOptionsFor ("z/Z"));

      LoadJavaState none = new LoadJavaState ();
      none.getLog ().setWriter (new PrintWriter (log));
      // A missing file leaves no option file and logs a reading error instead of throwing.
      none.parseArgs (new Options.Args (new String[] { "-optionfile", new File (dir, "missing").getPath () }));
      assertNull (none.getOptionFile ());
      assertTrue (log.toString ().contains ("error    : reading option file"), log.toString ());
   }
}
