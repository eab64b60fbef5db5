/*
 * Defines loadjava's option tables and typed getters over the Options base class. The constructor
 * hands four static tables to Options, which does the parsing, and the getters read values back by
 * option name with getString and getBoolean. Several methods turn those values into SQL text
 * fragments (schema, resolver, definer and resolve clauses, and quoted name prefixes) for other
 * loadjava code to join into statements. The grant list is split once into upper-cased or quoted
 * names and then kept.
 */
package oracle.aurora.server.tools.loadjava;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

import oracle.aurora.util.msg.Msg;

/** The options for LoadJava.
  */

public class LoadJavaOptions extends Options {
    private static Msg mkMsg = MkMsg.mkMsg;
    /**
     * Grantee names parsed from -grant; filled on the first call of getGrantNamesAsStrings and
     * reused after that, so a later change to -grant is not seen.
     */
    private String[] grantNamesAsStrings;

    /**
     * Passes the four static tables below to Options together with defaultOpt, which is null when
     * the no-argument constructor is used.
     */
    public LoadJavaOptions(Options defaultOpt) {
      super(oneList, twoList, substList, expandList, defaultOpt);
    }

    public LoadJavaOptions() {
      this((Options)null);
    }

    String getTableSchema() {
      return getString("-tableschema");
    }
    /**
     * Unlike loadSchemaAsPrefix, the -tableschema value is passed on as given, without the quote
     * stripping and upper-casing done by sqlLex.
     */
    String tableSchemaAsPrefix(String name) {
      return JdbcOperations.schemaAsPrefix
        (getString("-tableschema")) +
        JdbcOperations.doubleQuote(name);
    }


    /**
     * Goes through getLoadSchema, so -schema "Mixed" gives Mixed and -schema scott gives SCOTT
     * before JdbcOperations builds the prefix; the name itself goes through doubleQuote.
     */
    String loadSchemaAsPrefix(String name) {
      return schemaAsPrefix(getLoadSchema()) +
        JdbcOperations.doubleQuote(name);
    }

    String schemaAsPrefix(String schema) {
      return JdbcOperations.schemaAsPrefix(schema);
    }

    String md5Table(String schema) {
      return JdbcOperations.md5Table(schema);
    }
    String lobTable(String schema) {
      return JdbcOperations.lobTable(schema);
    }

    /**
     * Returns at least a single space, so the result can be concatenated between SQL words without
     * further spacing; definerClause and resolverClause keep the same rule.
     */
    String andresolveClause() {
      String clause = " ";
      if (getBoolean("-andresolve")) {
        clause = " and resolve ";
      }
      return clause;
    }

    /**
     * Returns the empty string when no -schema was given, otherwise the schema after sqlLex, for
     * example " schema SCOTT" for -schema scott.
     */
    String schemaClause() {
      String s = getLoadSchema();
      String result = "";
      if (s != null)
        result = " schema " + s;
      return result;
    }

    String definerClause() {
      String clause = " ";
      if (getBoolean("-definer")) {
        clause = " authid definer ";
      }
      return clause;
    }

    /**
     * The resolver text is inserted exactly as given, with no quoting or case change.
     */
    String resolverClause() {
      String clause = " ";
      String option = getString("-resolver");
      if (option != null) {
        clause = " resolver " +  option;
      }
      return clause;
    }

  /**
   * Without -encoding, falls back to the JVM's file.encoding system property.
   */
  String getEncoding() {
    String encoding = getString("-encoding");
    if (encoding == null) {
      encoding = System.getProperty("file.encoding");
    }
    return encoding;
  }

  /*
   * Find out if definers option was set, i.e., if all the classes
   * were to be loaded with definers rights, i.e., the methods will be 
   * the definers rights.
   * @returns true if definer's rights was chosen.
   */
  boolean getDefiners() {
    return getBoolean("-definer");
  }

  String getResolver() {
    return getString("-resolver");
  }

  /*
   * @returns true if the command stated that missing classes is to be 
   * generated.
   */ 

  boolean getGenMissing() {
    // True when -genmissing is set or when -genmissingjar has any value, so naming a jar alone is
    // enough.
    return getBoolean("-genmissing") ||
           (getString("-genmissingjar") != null);
  }


  /*
   * Convert a string returned by the SQL lex analyzer.  A string
   * quoted by the " character is not converted to upper case,
   * whereas an unquoted string is converted to upper case.
   */
  String sqlLex(String lexeme) {
    // Worked cases: a quoted "Scott" becomes Scott, "Scott with no closing quote also becomes
    // Scott, scott becomes SCOTT, and null stays null.
    if (lexeme != null && lexeme.startsWith("\"")) {
      lexeme = lexeme.substring(1);
      if (lexeme.endsWith("\"")) {
        lexeme = lexeme.substring(0, lexeme.length() - 1);
      }
    }
    else if (lexeme != null) {
      lexeme = lexeme.toUpperCase();
    }
    return lexeme;
  }

  /*
   * @returns the 'schema' option.
   * If the schema name was quoted remove the double quotes and
   * do not upper-case.
   */
  String getLoadSchema() {
    return sqlLex(getString("-schema"));
  }

  /*
   * @returns the 'grant' option.
   */
  String getGrantees() {
    return getString("-grant");
  }

  boolean getForce() {
    return getBoolean("-force");
  }

  boolean getResolveOnly() {
    return getBoolean("-resolveonly");
  }

  boolean getAndResolve() {
    return getBoolean("-andresolve");
  }

  boolean getCreateSynonym() {
    return getBoolean("-synonym");
  }

  /**
   * Stores the result of granteesToArray in grantNamesAsStrings; a null -grant gives an empty
   * array, which is stored as well, and the log is used only on the first call.
   */
  String[] getGrantNamesAsStrings(LoadJavaLog log) {
    if (grantNamesAsStrings == null) {
       grantNamesAsStrings = granteesToArray(getGrantees(), log);
    }
    return grantNamesAsStrings;
  }

  /**
   * Splits a grant list on spaces, tabs and commas: scott, "Mixed",hr gives SCOTT, Mixed and HR; a
   * null list gives an empty array.
   */
  String[] granteesToArray(String grantees, LoadJavaLog log) {
    String[] result;
    if (grantees != null) {
      try {
        Reader r = new StringReader(grantees);
        Vector vNames = new Vector();
        StreamTokenizer tokenizer = new StreamTokenizer(r);
        tokenizer.resetSyntax();
        // Every character starts as a word character, and the calls below then set aside the
        // separators and the double quote, so any other punctuation stays inside a name.
        tokenizer.wordChars(0, Integer.MAX_VALUE);
        tokenizer.whitespaceChars(' ', ' ');
        tokenizer.whitespaceChars('\t', '\t');
        tokenizer.whitespaceChars(',', ',');
        tokenizer.quoteChar('\"');
        tokenizer.eolIsSignificant(false);
        // Only word and quoted tokens can come back here, since every other character is a word
        // character or a separator and end-of-line is not significant.
        for (int type = tokenizer.nextToken(); type != StreamTokenizer.TT_EOF; type = tokenizer.nextToken()) {
          String u = tokenizer.sval;
          // Unquoted names are upper-cased; a quoted name keeps its case with the quotes removed,
          // the same rule sqlLex applies.
          if (type == tokenizer.TT_WORD)
            u = u.toUpperCase();
          if (u != null)
            vNames.add(u);
        }
        result = new String[vNames.size()];
        vNames.copyInto(result);
      }
      catch (IOException ex) {
        // On a read failure the error is logged with the whole grant text and no names are
        // returned.
        log.err(ex,
                mkMsg.m("parsing grant argument: {0}", getGrantees()));
        result = new String[0];
      }
    }
    else {
      result = new String[0];
    }
    return result;
  }

  /**
   * Holds the options this class reads with getBoolean, such as -definer, -force and -synonym; the
   * array ends with a null entry.
   */
  private static final String[] oneList =
    {"-help", "-resolve", "-definer", "-debug" , "-andresolve", "-force",
     "-synonym", "-order", "-nousage", "-noverify",
     "-nowarn", "-recursivejars",
     "-dresolver", "-oracleresolver", "-noserverside",
     "-unresolvedok", "-jarasresource", "-resolveonly",
     "-compat817","-genmissing", "-noaction", "-stoponerror",
     "-cleargrants","-casesensitivepub", "-install",
     "-jarsasdbobjects", "-prependjarnames", "-nativecompile",
     null};
  /**
   * Holds the options this class reads with getString, such as -schema, -grant and -resolver; it
   * also ends with null.
   */
  private static final String[] twoList =
     {"-btl", "-localpathprefix", "-resolver", "-grant", "-encoding",
      "-schema", "-tableschema", "-genmissingjar", "-optionfile",
      "-optiontable", "-publish", "-pubmain", "-dirprefix", "-proxy",
      null};
  /**
   * Laid out as pairs of a short name followed by the long name it stands for, for example -R then
   * -resolver, ending with null.
   */
  private static final String[] substList =
    {"-h", "-help",
     "-r", "-resolve", "-a", "-andresolve", "-f", "-force", "-s", "-synonym",
     "-g", "-grant", "-e", "-encoding",
     "-R", "-resolver", "-d", "-definer",

     null};
  /**
   * Laid out as triples: a negative option name, the option it refers to, and a value,
   * Boolean.FALSE for flags and null for options with values such as -schema and -grant; for
   * -action the option referred to is itself the negative -noaction.
   */
  private static final Object[] expandList =
    { "-nodefiner", "-definer", Boolean.FALSE,
      "-noschema", "-schema", null,
      "-nogrant", "-grant", null,
      "-nocleargrants", "-cleargrants", Boolean.FALSE,
      "-nosynonym", "-synonym", Boolean.FALSE,
      "-action", "-noaction", Boolean.FALSE,
      "-nocasesensitivepub", "-casesensitivepub", Boolean.FALSE,
      null};

  /**
   * Fixed English text, not looked up through mkMsg as helpMessage is.
   */
  static String usageMessage() {
    return
    "Usage: loadjava [-definer] [-encoding encoding] [-force] [-genmissing] [-genmissingjar jar] [-grant grants] [-help] [-nousage] [-noverify] [-oci8] [-order] [-resolve] [-nativecompile] [-resolver resolver] [-schema schema] [-synonym] [-thin] [-tableschema schema] [-user user/password@database] [-verbose] classes..jars..resources..properties...  "
    ;
  }

  /**
   * Passes the key loadjava.help and the full English help text to mkMsg.k.
   */
  static String helpMessage() {
    return
    mkMsg.k("loadjava.help",
    "load classes, jars, resources or properties files into Oracle.\nUsage: loadjava [options] classes..jars..resources..properties...\nOptions:\n  -d, -definer             gives the methods of the class definer's rights\n  -encoding <encoding>     the encoding to be used to read .java files \n  -f, -force               force loading of all classes.  Normally classes\n                           identical to classes already loaded are not\n                           reloaded.\n  -g, -grant <grants>      grant execute permission on all loaded classes\n                           and resources to the users and roles\n                           listed in the comma separated list <grants>.\n  -genmissing              if the classes and jars refer to classes that\n                           are not present, generate dummy versions of \n                           the missing classes.\n  -genmissingjar <jar>     In addition to the actions of -genmissing \n                           create a jar containing the generated classes.\n  -h, -help                print out this message.\n  -nousage                 do print a usage message if there are no file\n                           arguments\n  -noverify                do not verify bytecodes. \n  -o, -oci8                use JDBC OCI8.  The database must be an entry\n                           from TNSNAMES.ORA file or a Net8 Name-Value list.\n  -order                   resolve classes in \"bottom up\" order \n  -r, -resolve             resolve all the classes after loading them.  \n  -nativecompile           natively compile methods in classes after loading \n                           and resolving them.  This option forces loaded \n                           classes to be resolved. \n  -resolver <resolver>     use <resolver> as the resolver for the loaded\n                           classes.  As resolvers contain special characters\n                           they should be quoted on the command line.\n  -schema <schema>         loads into <schema> rather than schema of user\n                           schema being loaded into.\n  -s, -synonym             create public synonyms for the loaded classes.\n                           You must have CREATE PUBLIC SYNONYM privilege.\n  -tableschema <schema>    Use <schema> to hold all tables used by loadjava\n                           instead of putting the tables in the schema \n                           where classes are being loaded.\n  -t, -thin                use JDBC THIN.  The database must be of the form\n                           <host>:<port>:<sid> or a Net8 Name-Value list.\n  -user user/password@database   account and database where to load the\n                            classes and resources.\n  -v, -verbose             print some information as it loads the files.\n                           recommended to find missing classes early.\n  -proxy host:port         Host is the proxy host name or internet address.\n                           Port is the proxy port number.\n");
  } // end of helpMessage

}  // end of LoadJavaOptions
