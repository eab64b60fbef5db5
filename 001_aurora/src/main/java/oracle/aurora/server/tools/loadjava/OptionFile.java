/*
 * Holds option overrides for classes, keyed by name patterns read either from text, one pattern
 * and its options per line, or from a three-column result set. Each pattern becomes a Line, either
 * an exact name or a prefix ending in '*', and the lines are sorted with wildcards first and
 * shorter patterns first. getOptionsFor walks the sorted lines and lets each matching one modify
 * the options built so far, so an exact name is applied after every wildcard. A read must have
 * filled lines before getOptionsFor or toString is called.
 */
package oracle.aurora.server.tools.loadjava;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.aurora.util.IOCopy;

// Manage the table of options for each class name pattern.

public class OptionFile {
  private LoadJavaState state;
  /**
   * A copy of the state's options, cleared; each text line parses its options into its own clone
   * of this.
   */
  private Options template;
  private IOCopy ioCopy = new IOCopy();
  private StreamTokenizer tokenizer;
  /**
   * Sorted by sort; stays null until one of the read methods runs.
   */
  private Line[] lines;

  public OptionFile(LoadJavaState state) {
    this.state = state;
    template = state.getOpts().clone((Options)null);
    template.clear();
    lines = null;
  }


  public OptionFile(LoadJavaState state, InputStream in)
       throws IOException {
    this(state, new IOCopy().toReader(in));
  }

  public OptionFile(LoadJavaState state, Reader in)
       throws IOException {
    this(state);
    // A null reader leaves lines unset.
    if (in != null)
      read(in);
  }

  public OptionFile(LoadJavaState state, ResultSet in)
       throws SQLException {
    this(state);
    if (in != null)
      read(in);
  }

  public Options getOptionsFor(String className, Options opts) {
    for (int x = 0; x < lines.length; x++) {
      Line line = lines[x];
      if (line.match(className)) {
        opts = line.modify(className, opts);
      }
    }
    return opts;
  }

  StreamTokenizer mkTokenizer(Reader in) {
    StreamTokenizer tokenizer = new StreamTokenizer(in);
    tokenizer.resetSyntax();
    tokenizer.wordChars(0, Integer.MAX_VALUE);
    // End-of-line is significant, so each physical line forms one pattern followed by its options,
    // and '#' starts a comment; '/' stays a word character, for names in slash form.
    tokenizer.eolIsSignificant(true);
    tokenizer.slashSlashComments(true);
    tokenizer.quoteChar('"');
    tokenizer.whitespaceChars(' ', ' ');
    tokenizer.whitespaceChars('\r', '\r');
    tokenizer.whitespaceChars('\n', '\n');
    tokenizer.whitespaceChars('\t', '\t');
    tokenizer.lowerCaseMode(false);
    tokenizer.commentChar('#');
    return tokenizer;
  }

  void read(Reader in) throws IOException {
    StreamTokenizer t = mkTokenizer(in);
    int count = 0;
    Vector vLines = new Vector();
    while (t.ttype != StreamTokenizer.TT_EOF) {
      count++;
      // Each pass reads one line: the first word is the pattern, and the words or quoted strings
      // after it are its options. A line that starts with end-of-line, such as a blank one, adds
      // nothing.
      int first = t.nextToken();
      if (first == t.TT_WORD) {
        String pattern = t.sval;

// Read a line of tokens, building a vector of strings, vLine.

       Vector vLine = new Vector();
        // The loop stops at the end of the line; a quoted token is a value with its quotes taken off.
        for(int w = t.nextToken(); w == t.TT_WORD || w == '"'; w = t.nextToken()) {
          vLine.addElement(t.sval);
        }
        Options lineOpts = template.clone((Options) null);
        String[] args = new String[vLine.size()];

        vLine.copyInto(args);
        String[] unparsed = lineOpts.parseArgs(args);
        if (unparsed.length > 0) {
          for (int x = 0; x < unparsed.length; x++) {
            err("unrecognized option(" + unparsed[x] +
                ") on line " + count + " of " + in);
          }
        }
        vLines.addElement(new Line(pattern, lineOpts));
      }
    }
    lines = new Line[vLines.size()];
    for (int x = 0; x < lines.length; x++) {
      lines[x] = (Line) vLines.elementAt(x);
    }
    sort(lines);
  }

// Read an option table from the database.

  void read(ResultSet in) throws SQLException {

  // put the options into an options object for each pattern.

    Hashtable optionMap = new Hashtable();
    while (in.next()) {
      // Columns are pattern, option and value, where a null value means the option stands alone.
      // Rows that share a pattern add to one Options, so (com/x*, -resolve, null) and (com/x*,
      // -grant, HR) form one line.
      String pattern = in.getString(1);
      String option = in.getString(2);
      String value = in.getString(3);
      Options pOpts = (Options) optionMap.get(pattern);
      if (pOpts == null) {
        // Unlike the text reader, rows are parsed into a plain Options instead of a clone of the
        // template.
        pOpts = new Options();
        optionMap.put(pattern, pOpts);
      }
      String[] unrec;
      if (value == null)
        unrec = pOpts.parseArgs(new String[] {option});
      else
        unrec = pOpts.parseArgs(new String[] {option, value});
      if (unrec != null && unrec.length > 0) {
        err("unrecognize option " + option + " in table");
      }
    }
    // Hashtable order is arbitrary, so the call to sort sets the final order.
    Iterator keys = optionMap.keySet().iterator();
    lines = new Line[optionMap.size()];
    int x = 0;
    while (keys.hasNext()) {
      String pattern = (String) keys.next();
      lines[x] = new Line(pattern, (Options) optionMap.get(pattern));
      x++;
    }

  // sort the options, with the wild card options first.

    sort(lines);
  }

// sort the options, with the wild cards first, then by pattern length.

  void sort(Line[] lines) {
    Comparator c = new Comparator() {
      public int compare(Object o1, Object o2) {
        Line line1 = (Line) o1;
        Line line2 = (Line) o2;
        if (line1.star && !line2.star)
          return -1;
        else if (line2.star && !line1.star)
          return 1;
        else if (line1.pattern.length() < line2.pattern.length())
          return -1;
        else if (line1.pattern.length() > line2.pattern.length())
          return 1;
        else
          return 0;
      }
    };

    // Arrays.sort on objects is stable, so lines of the same kind and length keep the order they
    // were read in.
    Arrays.sort(lines, c);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int x = 0; x < lines.length; x++) {
      buf.append(lines[x]).append(' ');
    }
    return buf.toString();
  }

  static class Line {
    String pattern;
    Options lineOpts;
    boolean star;
    Line(String pattern, Options lineOpts) {
      this.pattern = pattern;
      this.lineOpts = lineOpts;
      // The '*' is stripped here, so pattern holds only the prefix; a lone * leaves an empty
      // prefix that matches every name.
      star = pattern.endsWith("*");
      if (star)
        this.pattern = pattern.substring(0, pattern.length() - 1);
    }

    boolean match(String name) {
      return star ? name.startsWith(pattern) : name.equals(pattern);
    }

    /**
     * Checks match itself again. With null opts it returns the line's own Options object, not a
     * copy; otherwise it clones the line's options, passing in the result so far.
     */
    Options modify(String name, Options opts) {
      Options result = opts;
      if (match(name)) {
        if (opts == null) {
          result = lineOpts;
        }
        else {
          result = lineOpts.clone(result);
        }
      }
      return result;
    }

    public String toString() {
      return pattern + (star ? "*" : "") + " -> " + lineOpts;
    }
  }


  // just for testing.

  public static void main(String[] argv) throws IOException {
    // Expects a file name and a class name; prints the sorted lines and the lookup result, with
    // -synonym preset to false in the starting options.
    String fileName = argv[0];
    String className = argv[1];
    FileInputStream in = new FileInputStream(fileName);
    LoadJavaOptions ljOpts = new LoadJavaOptions();
    ljOpts.set("-synonym", Boolean.FALSE);
    LoadJavaState state = new LoadJavaState(ljOpts);
    OptionFile o = new OptionFile(state, in);
    in.close();
    System.out.println("sorted lines of OptionFile");
    for (int x = 0; x < o.lines.length; x++) {
      System.out.println("    " + o.lines[x]);
    }
    System.out.println("lookup for " + className + ": " + o.getOptionsFor(className, ljOpts));
  }

  /**
   * Errors are reported through the shared LoadJavaState.
   */
  void err(String msg) {
    state.err(msg);
  }

}  // end of OptionFile
