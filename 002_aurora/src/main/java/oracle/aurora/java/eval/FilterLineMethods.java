/*
 * Adds the four FilterLine methods and provides a command-line entry that filters the lines of a
 * file, using a test object and a printer that writes to standard output.
 */
package oracle.aurora.java.eval;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FilterLineMethods {
   static boolean initialized = false;

    static void init() {
        // Once the flag is set, later calls return at once.
        if (initialized) return;
        FilterLine.add(new FilterLineObjectCallableCallable());
        FilterLine.add(new FilterLineFileCallableCallable());
        FilterLine.add(new FilterLineInputStreamCallableCallable());
	FilterLine.add(new FilterLineReaderCallableCallable());
        initialized = true;
    }

  public static void main (String[] args) {
      init();
      try {
         Writer writer = new OutputStreamWriter(System.out);
         FilterLineTestPrinter printer = new FilterLineTestPrinter(writer);
         FilterLineTestTester tester = new FilterLineTestTester();
         // args[0] names the file. If it is missing, the ArrayIndexOutOfBoundsException is caught
         // below and reported.
         FilterLine.doEach (new File( args[0]), tester, printer);
         writer.write("\n");
         // Closing the writer also flushes what the printer wrote.
         writer.close();
      }
      catch (Exception e) {
         System.out.println ("-- test for Each: failed with  e: " + e);
      }
  } /* end main */
} /* end class */
