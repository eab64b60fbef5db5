/*
 * Turns a PrintStream into a layout aid for printing code trees. Each print overload here adds the
 * printed length to a column counter. Each println or indent writes the line break and then spaces
 * up to the current indent column, and counts one line. The indent column moves by indentStep
 * through pushIndent and popIndent, or jumps to the current column through setIndentToPoint. The
 * fits methods and columnsAvailable check against maxColumn, so callers can choose where to break
 * a line. If the static encoding is set before construction, text goes through a buffered
 * PrintWriter in that encoding.
 */
package oracle.aurora.ncomp.javac;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/*
** This stream extends the Java version to provide the basics
** for layout and indentation of code trees.
*/

public class SourcePrintStream
  extends PrintStream
{

  /**
   * Read once from the line.separator system property; init resets each stream's lineBreak to it,
   * so call setLineBreak after construction.
   */
  static public String defaultLineBreak =
    System.getProperty("line.separator");

  /**
   * Counts only the breaks written by indent; a line break inside printed text is not counted.
   */
  private int currentLineNumber = 0;

  public void setMaxColumn(int maxColumn)
  {
    this.maxColumn = maxColumn;
  }

  public int getMaxColumn()
  {
    return maxColumn;
  }

  /**
   * Right margin used by fits and columnsAvailable; init does not change it, so it starts at 76.
   */
  private int maxColumn = 76;

  public void setIndentStep(int indentStep)
  {
    this.indentStep = indentStep;
  }

  public int getIndentStep()
  {
    return indentStep;
  }

  public int getCurrentLineNumber()
  {
    return currentLineNumber;
  }

  /**
   * The constructors set these through init: indent step 1 and indent column 0.
   */
  private int indentStep, currentIndentCol;

  private boolean isVerboseFlag = false;

  public void isVerbose(boolean isVerboseFlag)
  {
    this.isVerboseFlag = isVerboseFlag;
  }

  public boolean isVerbose()
  {
    return isVerboseFlag;
  }

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private int currentPrecedenceLevel;

  private String lineBreak = defaultLineBreak;

  public void setLineBreak(String lineBreak)
  {
    this.lineBreak = lineBreak;
  }

  public String getLineBreak()
  {
    return lineBreak;
  }

  private int currentColumn;

  private PrintWriter writer;

  /**
   * Read only by the constructors, so it must be set before a stream is built; null means output
   * goes through the inherited PrintStream.
   */
  public static String encoding;

  /**
   * If the encoding name is rejected, a notice is printed to System.out and the platform default
   * charset is used instead.
   */
  private static OutputStreamWriter getOutputStreamWriter(OutputStream out) {
    try {
      return new OutputStreamWriter(out, encoding);
    } catch (Exception e) {
      System.out.println("Bad value: " + encoding + " for SourcePrintStream.encoding, will use default");
      return new OutputStreamWriter(out);
    }
  }

  public SourcePrintStream(OutputStream out)
  {
    super(out);
    if (encoding != null) {
      // This writer wraps the same OutputStream as the superclass, so text written through it does
      // not pass through the inherited buffer.
      writer = new PrintWriter(new BufferedWriter(getOutputStreamWriter(out)),
			       true);
    }
    // Indent 0, step 1, precedence 0, 400 spaces of filler, column 0.
    init(0, 1, 0, 400, 0);
  }

  public SourcePrintStream(OutputStream out, boolean isAutoFlush, int printIdentifiers)
  {
    super(out, isAutoFlush);
    if (encoding != null) {
      writer = new PrintWriter(new BufferedWriter(getOutputStreamWriter(out)),
			       isAutoFlush);
    }
    init(0, 1, 0, 400, 0);
    // Set after init; the two-argument constructor passes 0, which is UNQUALIFIED.
    this.printIdentifiers = printIdentifiers;
  }

  public SourcePrintStream(OutputStream out, boolean isAutoFlush)
  {
    this(out, isAutoFlush, 0);
  }

  /**
   * The filler length caps the indent: makeFiller copies currentIndentCol characters from it, so
   * the indent column must stay between 0 and indentFillerLen or the copy throws.
   */
  protected void init(int indent, int indentStep, int precedenceLevel, int indentFillerLen, int column)
  {
    currentIndentCol = indent;
    this.indentStep = indentStep;
    currentPrecedenceLevel = precedenceLevel;
    currentColumn = column;
    setLineBreak(defaultLineBreak);

    this.indentFillerLen = indentFillerLen;
    indentFiller = new char[this.indentFillerLen];
    for (int i = 0; i < this.indentFillerLen; i++)
      indentFiller[i] = ' ';
  }

  /**
   * Writes only and leaves currentColumn alone; print adds the length, and indent resets the
   * column.
   */
  private final void __print(String s)
  {
    if (writer != null) {
      writer.print(s);
      // Flushed on every write so the text reaches the stream at once.
      writer.flush();
    } else {
      super.print(s);
    }
  }

  public final void print(String s)
  {
    __print(s);
    // The column grows by the character count, so a line break inside s keeps adding to the old
    // column.
    currentColumn += s.length();
  }

  public void print(Object o)
  {
    if (o != null)
      print(o.toString());
    else
      print("null");
  }

  public void print(char s[])
  {
    if (writer != null) {
      writer.print(s);
      writer.flush();
    } else {
      super.print(s);
    }
    currentColumn += s.length;
  }

  public int printIdentifiers = UNQUALIFIED;

  public static final int UNQUALIFIED = 0,
  			QUALIFIED   = 1;

  /**
   * QUALIFIED prints the identifier's full toString; any other value prints only getName().
   */
  public void print(Identifier id)
  {
    if (printIdentifiers == QUALIFIED)
      print(id.toString());
    else
      print(id.getName().toString());
  }

  public void printIdentifier(Identifier id)
  {
    print(id);
  }

  public String typeToString(Type type)
  {
    if (printIdentifiers == QUALIFIED)
      return type.typeString("", false, true);
    else
      return type.typeString("", true, true);
  }

  public void print(Type type)
  {
    print(typeToString(type));
  }

  public void print(char c)
  {
    print(String.valueOf(c));
  }

  public void print(int i)
  {
    print(String.valueOf(i));
  }

  public void print(boolean b)
  {
    print(String.valueOf(b));
  }

  public void print(float f)
  {
    print(String.valueOf(f));
  }

  public void print(double d)
  {
    print(String.valueOf(d));
  }

  public void print(long l)
  {
    print(String.valueOf(l));
  }

  /**
   * Ends with indent(), so the next text starts at the indent column, not at column 0.
   */
  public void println(String s)
  {
    print(s);
    indent();
  }

  public void println(Object o)
  {
    print(o);
    indent();
  }

  public void println(char s[])
  {
    print(s);
    indent();
  }

  public void println(char c)
  {
    print(c);
    indent();
  }

  public void println(int i)
  {
    print(i);
    indent();
  }

  public void println(boolean b)
  {
    print(b);
    indent();
  }

  public void println(float f)
  {
    print(f);
    indent();
  }

  public void println(double d)
  {
    print(d);
    indent();
  }

  public void println(long l)
  {
    print(l);
    indent();
  }

  public int getPrecedenceLevel()
  {
    return currentPrecedenceLevel;
  }

  public int setPrecedenceLevel(int level)
  {
    return currentPrecedenceLevel = level;
  }

  public int getIndent()
  {
    return currentIndentCol;
  }

  public int getCurrentColumn()
  {
    return currentColumn;
  }

  public int columnsAvailable()
  {
    return maxColumn - currentColumn;
  }

  /**
   * Strict test. With maxColumn 76 at column 70, fits(5) is true (75 < 76) and fits(6) is false.
   */
  public boolean fits(int requestedCols)
  {
    return maxColumn > (currentColumn + requestedCols);
  }

  /**
   * Measures from the indent column, so it tells whether the text would fit after a fresh
   * indent().
   */
  public boolean fitsInCurrentIndent(int requestedCols)
  {
    return maxColumn > (currentIndentCol + requestedCols);
  }

  private char[] indentFiller;
  private int indentFillerLen;

  private final String makeFiller()
  {
    return new String(indentFiller, 0, currentIndentCol);
  }

  public final int indent()
  {
    __print(getLineBreak() + makeFiller());
    currentColumn = currentIndentCol;
    currentLineNumber++;
    return currentColumn;
  }

  /**
   * indent(0) writes nothing but still moves the column back to the indent column.
   */
  public final int indent(int nlines)
  {
    String s = getLineBreak() + makeFiller();
    for (int i = 0; i < nlines; i++) {
      currentLineNumber++;
      __print(s);
    }
    currentColumn = currentIndentCol;
    return currentColumn;
  }

  public int setIndent(int indent)
  {
    currentIndentCol = indent;
    return currentIndentCol;
  }

  /**
   * Later indents line up under the current print position, for example under an argument list.
   */
  public int setIndentToPoint()
  {
    return currentIndentCol = currentColumn;
  }

  public int pushIndent()
  {
    // No bounds check; a popIndent with no matching pushIndent can make the column negative, and
    // the next indent would then fail in makeFiller.
    return currentIndentCol = currentIndentCol + indentStep;
  }

  public int popIndent()
  {
    return currentIndentCol = currentIndentCol - indentStep;
  }

  public char[] getIndentFiller()
  {
    return indentFiller;
  }

  /**
   * The four newline flags start false and are set only through their setters.
   */
  private boolean mcallIsNewline;

  public SourcePrintStream mcall()
  {
    if (mcallIsNewline)
      indent();
    print(".");
    return this;
  }

  /**
   * Returns the old value, so a caller can switch the layout for one construct and then restore
   * it.
   */
  public boolean mcallIsNewline(boolean isnewline)
  {
    boolean r = mcallIsNewline;
    mcallIsNewline = isnewline;
    return r;
  }

  private boolean lparenIsNewline;

  public SourcePrintStream lparen()
  {
    if (lparenIsNewline)
      indent();
    print("(");
    return this;
  }

  public boolean lparenIsNewline(boolean isnewline)
  {
    boolean r = lparenIsNewline;
    lparenIsNewline = isnewline;
    return r;
  }

  private boolean plusOpIsNewline;

  /**
   * In newline mode the operator ends the line and the next operand starts at the indent column.
   */
  public SourcePrintStream plusOp()
  {
    if (plusOpIsNewline) {
      print(" +");
      indent();
    } else {
      print(" + ");
    }
    return this;
  }

  public boolean plusOpIsNewline(boolean isnewline)
  {
    boolean r = plusOpIsNewline;
    plusOpIsNewline = isnewline;
    return r;
  }

  private boolean commaIsNewline;

  public SourcePrintStream comma()
  {
    if (commaIsNewline) {
      print(",");
      indent();
    } else {
      print(", ");
    }
    return this;
  }

  public boolean commaIsNewline(boolean isnewline)
  {
    boolean r = commaIsNewline;
    commaIsNewline = isnewline;
    return r;
  }

}
