/*
 * Tests the scanner that finds the type names a Java or SQLJ source declares without compiling it.
 * getNames enumerates top-level and member types, including #sql iterator and context
 * declarations, as binary names, and getFirstName returns the first of them. Failures surface as
 * ParseException messages of the form "name, line N: reason", where the name is the file name
 * without its extension. main is run with System.out and System.err swapped, so that its printed
 * result and its error report can both be compared.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.sqljdecl.ParseException;

class SourceFileReaderTest {

   @TempDir File dir;

   /** What main prints to standard output and standard error for a file of the given text. */
   String[] main (String name, String text) throws Exception
   {
      // Writes the text to a file in the temporary directory, runs main on it and returns the
      // captured output and error text; the streams are restored even if main throws.
      File f = new File (dir, name);
      Files.writeString (f.toPath (), text);
      PrintStream out = System.out, err = System.err;
      ByteArrayOutputStream o = new ByteArrayOutputStream (), e = new ByteArrayOutputStream ();
      System.setOut (new PrintStream (o, true));
      System.setErr (new PrintStream (e, true));
      try {
         SourceFileReader.main (new String[] { f.getPath () });
      } finally {
         System.setOut (out);
         System.setErr (err);
      }
      return new String[] { o.toString (), e.toString () };
   }

   static List<?> names (String source) throws Exception
   {
      // Collects the enumerated names in order, for text scanned under the file name Foo.sqlj.
      return Collections.list (new SourceFileReader ("Foo.sqlj", new StringReader (source)).getNames ());
   }

   static String fails (String source)
   {
      // Returns the message of the ParseException that getFirstName throws for the given text.
      return assertThrows (ParseException.class,
                           () -> new SourceFileReader ("Foo.java", new StringReader (source)).getFirstName ())
         .getMessage ();
   }

   @Test
   void mainPrintsTheFirstTypeAndReportsAFileItCannotScan () throws Exception
   {
      // The comment, package and import lines are skipped, and only the first type, a.b.Foo, is
      // printed, not Bar.
      assertEquals ("getFirstName a.b.Foo\n",
                    main ("Foo.java", "/* a */ package a.b;\nimport java.util.*;\npublic class Foo {}\nclass Bar {}\n") [0]);
      String[] bad = main ("Bad.java", "class Bad {\n  /* not closed\n}\n");
      assertEquals ("", bad [0]);
      assertTrue (bad [1].contains ("Bad, line 4: a comment is not closed"), bad [1]);
   }

   @Test
   void findsMemberTypesAndSqljDeclarationsPastBodiesLiteralsAndSqlText () throws Exception
   {
      // Declarations are listed in the order they start, and member types are joined to their
      // enclosing type with $. Local and anonymous classes inside method bodies are not listed.
      // Braces inside strings, text blocks, char literals, comments and SQL text do not end a
      // body, and neither Foo.class nor Record record is taken for a declaration.
      assertEquals (List.of ("p.Iter", "p.Foo", "p.Foo$Point", "p.Foo$Point$In", "p.Foo$Color", "p.Foo$Color$Shade",
                             "p.Foo$Ann", "p.Foo$Ctx", "p.Second"),
                    names ("package p;\n#sql public iterator Iter (String name, int id);\n" +
                           "public class Foo<T extends Map<String, T>> {\n" +
                           "  String s = \"class X { \\\" }\", t = \"\"\"\n  text \"\" block } class Y\n  \"\"\";\n" +
                           "  char q = '}', r = '\\'';  Class<?> k = Foo.class;  Record record;\n" +
                           "  record Point(int x, int y) { static class In {} }\n" +
                           "  enum Color { RED { void f() {} }, GREEN; interface Shade {} }\n" +
                           "  @interface Ann { String value() default \"x\"; }\n" +
                           "  #sql context Ctx with (dataSource = \"jdbc/x\");\n" +
                           "  void run() {\n    class Local {}\n    Runnable r = new Runnable() { public void run() {} };\n" +
                           "    #sql [ctx] { SELECT '}', \"a}\" /* } */ -- }\n      INTO :x FROM dual };\n  }\n}\n" +
                           "interface Second {}\n"));
      // A file with no declarations yields an empty enumeration rather than an error.
      assertEquals (List.of (), names ("// nothing declared\n"));
   }

   @Test
   void reportsDeclarationsItCannotFollow ()
   {
      assertEquals ("Foo, line 1: a name must follow class", fails ("class {}"));
      assertEquals ("Foo, line 2: the body of A is missing", fails ("class A\n extends B;"));
      assertEquals ("Foo, line 1: } closes nothing", fails ("class A {} }"));
      assertEquals ("Foo, line 1: the file ends inside A", fails ("class A { void f() {} "));
      assertEquals ("Foo, line 1: the file ends inside a block", fails ("class A { void f() { "));
      assertEquals ("Foo, line 1: # must start #sql", fails ("class A { #define X }"));
      assertEquals ("Foo, line 1: the #sql clause has no SQL text in braces", fails ("class A { #sql x; }"));
      assertEquals ("Foo, line 1: a string is not closed", fails ("class A { String s = \"x\n\"; }"));
      assertEquals ("Foo, line 2: the SQL text of a #sql clause is not closed", fails ("#sql { '}' \n"));
   }
}
