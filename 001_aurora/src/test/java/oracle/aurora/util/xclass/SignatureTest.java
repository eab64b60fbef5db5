/*
 * Drives Signature through its command-line main, comparing what it prints. It also calls
 * Signature directly, checking that a class not otherwise known parses to a cached placeholder
 * that knows only its name.
 */
package oracle.aurora.util.xclass;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class SignatureTest {

   /** Runs Signature's main as the README starts it and returns what it printed, out and err. */
   static String run (String descriptor)
   {
      // Saved first so that the finally block restores the real streams even when main throws; out
      // and err share one auto-flushing buffer.
      PrintStream out = System.out, err = System.err;
      ByteArrayOutputStream buf = new ByteArrayOutputStream ();
      PrintStream p = new PrintStream (buf, true);
      System.setOut (p);
      System.setErr (p);
      try {
	 Signature.main (new String[] { descriptor });
      } finally {
	 System.setOut (out);
	 System.setErr (err);
      }
      return buf.toString ();
   }

   @Test
   void mainPrintsGoodDescriptorsBack ()
   {
      assertEquals ("type: (I[JLjava/lang/String;)V", run ("(I[JLjava/lang/String;)V").trim ());
      assertEquals ("type: [[D", run ("[[D").trim ());
      assertEquals ("type: [Ljava/lang/String;", run ("[Ljava/lang/String;").trim ());
   }

   @Test
   void mainReportsBadlyFormedDescriptors ()
   {
      // Covers an unclosed list, an unknown letter, a bare array, empty input, trailing text, a
      // missing semicolon and a nested list.
      for (String bad : new String[] { "(I", "Q", "[", "", "II", "Ljava/lang/String", "(()V)V" })
	 assertTrue (run (bad).contains ("is badly formed"), bad);
   }

   @Test
   void unknownClassIsAPlaceholderThatOnlyKnowsItsName () throws Exception
   {
      Signature s = new Signature (null);
      XType t = s.make ("Lp/Q;");
      assertSame (t, s.make ("Lp/Q;"));
      assertEquals ("p/Q", t.toClass ().name ());
      assertThrows (NotKnownException.class, () -> t.toClass ().methods ());
   }
}
