/*
 * Tests the option tables. For LoadJavaOptions it covers flags, values, short forms and no-
 * negations. For DropJavaOptions it covers how loadjava options are kept apart and handed to a
 * LoadJavaOptions built over it. For a plain Options it covers how values are reported when cloned
 * over defaults.
 */
package oracle.aurora.server.tools.loadjava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OptionsTest {

   @Test
   void loadjavaTableTakesFlagsValuesShortFormsAndNegations ()
   {
      LoadJavaOptions o = new LoadJavaOptions ();
      // Parsing returns the words it did not use: the file name, the unknown -bogus, and
      // -encoding, which comes last and so has no value.
      String[] unused = o.parseArgs (new String[] {
         "-r", "-g", "scott, \"Mixed\"\tpublic", "-d", "-nodefiner", "-schema", "\"Dev\"",
         "-genmissingjar", "m.jar", "Hello.class", "-bogus", "-encoding" });
      assertArrayEquals (new String[] { "Hello.class", "-bogus", "-encoding" }, unused);
      assertTrue (o.getBoolean ("-resolve"));
      assertFalse (o.getDefiners ());
      assertEquals (" ", o.definerClause ());
      // Grantees are split on commas and whitespace. Unquoted names are upper-cased, and quoted
      // ones keep their case and lose their quotes.
      assertArrayEquals (new String[] { "SCOTT", "Mixed", "PUBLIC" }, o.getGrantNamesAsStrings (null));
      assertEquals ("Dev", o.getLoadSchema ());
      assertEquals (" schema Dev", o.schemaClause ());
      assertEquals ("\"Dev\".\"T\"", o.loadSchemaAsPrefix ("T"));
      // -genmissingjar takes m.jar as its value and also turns on genmissing.
      assertTrue (o.getGenMissing ());
      assertNull (o.getString ("-encoding"));

      // A second parse updates the same object: -nogrant clears the grantees, and unquoted dev
      // becomes DEV.
      o.parseArgs (new String[] { "-nogrant", "-schema", "dev", "-andresolve" });
      assertNull (o.getGrantees ());
      assertEquals ("DEV", o.getLoadSchema ());
      assertEquals (" and resolve ", o.andresolveClause ());
   }

   @Test
   void dropjavaIgnoresLoadjavaOptionsAndLendsItsOwnThroughTheDefaults ()
   {
      DropJavaOptions dj = new DropJavaOptions ();
      Options.Args args = new Options.Args (new String[] {
         "-l", "-R", "((* PUBLIC))", "-resolve", "-schema", "scott", "-jarsasdbobjects", "A.class" });
      // dj consumes the loadjava options as well, leaving only A.class unused, yet -resolve is not
      // set on dj.
      dj.parseArgs (args);
      assertArrayEquals (new String[] { "A.class" }, args.unused ());
      assertTrue (dj.getBoolean ("-list"));
      assertFalse (dj.getBoolean ("-resolve"));
      // The resolver given with -R is held by dj.lj.
      assertEquals ("((* PUBLIC))", dj.lj.getResolver ());

      // Built over dj, the new options see its schema, upper-cased, and its -jarsasdbobjects flag.
      LoadJavaOptions lj = new LoadJavaOptions (dj);
      assertEquals ("SCOTT", lj.getLoadSchema ());
      assertTrue (lj.getBoolean ("-jarsasdbobjects"));
      // -noschema hides the inherited schema here without changing dj's own value.
      lj.parseArgs (new String[] { "-noschema" });
      assertNull (lj.getLoadSchema ());
      assertEquals ("scott", dj.getString ("-schema"));
      assertTrue (DropJavaOptions.usageMessage ().contains ("[-schema schema]"));
   }

   @Test
   void optionsWithoutListsAndClonesOverDefaults ()
   {
      Options row = new Options ();
      // -publish consumes PKG as its value, leaving nothing unused, and a value also reads as true
      // through getBoolean.
      assertEquals (0, row.parseArgs (new String[] { "-publish", "PKG" }).length);
      // A later parse adds to the values already held.
      row.parseArgs (new String[] { "-force" });
      assertEquals ("PKG", row.getString ("-publish"));
      assertTrue (row.getBoolean ("-publish"));
      assertTrue (row.getBoolean ("-force"));

      PublishOptions base = new PublishOptions ();
      // The later -nocasesensitivepub overrides the earlier flag.
      base.parseArgs (new String[] { "-pubmain", "2", "-casesensitivepub", "-nocasesensitivepub" });
      // The clone reads row's own values first and falls back to base, as for -pubmain.
      Options over = row.clone (base);
      assertEquals ("2", over.getString ("-pubmain"));
      assertFalse (over.getBoolean ("-casesensitivepub"));
      // clear empties only the clone, since a new row.clone(base) still shows -publish and -force.
      over.clear ();
      assertNull (over.getString ("-publish"));
      // toString lists the merged values sorted by option name.
      assertEquals ("{-casesensitivepub=false, -force=true, -publish=PKG, -pubmain=2}", row.clone (base).toString ());
   }
}
