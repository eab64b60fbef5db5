package oracle.aurora.sqljdecl;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The declaration scanner of .java and .sqlj sources. It finds the classes that a source declares,
 * by their binary names ("a.b.Outer", "a.b.Outer$Inner"): top-level and member classes, interfaces,
 * enums, records and annotation types, and the iterator and connection-context classes of the
 * "#sql iterator" and "#sql context" declarations. The bodies of methods and initializers are only
 * matched, so local and anonymous classes are not listed, and the SQL text of the other #sql
 * clauses is skipped past SQL's own quotes and comments.
 */
public class SqljDecl {
  private static final String MODIFIERS = " public protected private static final abstract ";

  private String baseName;
  private Reader in;
  private int c;            // the next character, not yet part of a token; -1 at the end
  private int line = 1;
  private String token;     // a word, the quote of a literal or one other character; null at the end
  private String prev;      // the token before it
  private String pkg = "";  // the package as a prefix, "a.b."
  private Vector classDecls = new Vector();

  SqljDecl(String baseName, Reader in) throws IOException {
    this.baseName = baseName;
    this.in = in;
    // One character is read ahead, so a '/' can be checked for a following '*' or '/' before it is
    // taken.
    c = in.read();
  }

  /**
   * Scans the source that in reads. baseName, the file's name without its extension, names the
   * source in the messages.
   */
  public static SqljDecl run(String baseName, Reader in) throws ParseException, IOException {
    SqljDecl decl = new SqljDecl(baseName, in);
    decl.next();
    decl.body(null);
    return decl;
  }

  /**
   * The first class that the source declares, or null when it declares none.
   */
  public String getFirstName() {
    return classDecls.isEmpty() ? null : (String) classDecls.firstElement();
  }

  /**
   * The names of the declared classes, each class before its members.
   */
  public Enumeration getClassDecls() {
    return classDecls.elements();
  }

  /**
   * The declarations of the compilation unit (outer null) or of the body of the class outer, up
   * to the brace that closes it.
   */
  void body(String outer) throws ParseException, IOException {
    // The end of the file is allowed only at the top level, and a } only inside a class.
    while (!"}".equals(token)) {
      if (token == null) {
        if (outer == null)
          return;
        throw error("the file ends inside " + outer);
      }
      if (outer == null && "package".equals(token)) {
        StringBuffer name = new StringBuffer();
        for (next(); token != null && !";".equals(token); next())
          name.append(token);
        // The tokens are joined: "a", ".", "b" give "a.b.".
        pkg = name + ".";
        next();
      }
      else if ("{".equals(token))
        block();
      else if ("#".equals(token))
        sql(outer, true);
      else if (!".".equals(prev) &&
               ("class".equals(token) || "interface".equals(token) || "enum".equals(token))) {
        next();
        if (!isIdentifier())
          throw error("a name must follow " + prev);
        // Declared before its body is read, so each class is listed before its members.
        typeBody(declare(outer, token));
      }
      else if (!".".equals(prev) && "record".equals(token)) {
        // "record" is a keyword only before a name and the record's components or type parameters.
        next();
        if (isIdentifier()) {
          String name = token;
          next();
          if ("(".equals(token) || "<".equals(token))
            typeBody(declare(outer, name));
        }
      }
      else
        next();
    }
    if (outer == null)
      throw error("} closes nothing");
    next();
  }

  String declare(String outer, String name) {
    // At the top level this gives pkg + name, "a.b.Outer"; a member gives "a.b.Outer$Inner".
    String binaryName = outer == null ? pkg + name : outer + "$" + name;
    classDecls.addElement(binaryName);
    return binaryName;
  }

  /**
   * Skips the header of the class name up to its body, and reads the body.
   */
  void typeBody(String name) throws ParseException, IOException {
    while (!"{".equals(token)) {
      // A ; or } cannot appear in a type's header, so either one means the body is missing.
      if (token == null || ";".equals(token) || "}".equals(token))
        throw error("the body of " + name + " is missing");
      next();
    }
    next();
    body(name);
  }

  /**
   * Skips a block from its opening brace to the matching one.
   */
  void block() throws ParseException, IOException {
    next();
    while (!"}".equals(token)) {
      if (token == null)
        throw error("the file ends inside a block");
      if ("{".equals(token))
        block();
      else if ("#".equals(token))
        sql(null, false);
      else
        next();
    }
    next();
  }

  /**
   * A #sql clause: an iterator or context declaration, which declares a class where member is
   * true, or an executable clause, whose SQL text in braces is skipped.
   */
  void sql(String outer, boolean member) throws ParseException, IOException {
    next();
    if (!"sql".equals(token))
      throw error("# must start #sql");
    next();
    // The spaces around each word make the match whole: "pub" is not a modifier.
    while (token != null && MODIFIERS.indexOf(" " + token + " ") >= 0)
      next();
    if ("iterator".equals(token) || "context".equals(token)) {
      next();
      if (!isIdentifier())
        throw error("a name must follow " + prev);
      if (member)
        declare(outer, token);
      while (token != null && !";".equals(token))
        next();
      return;
    }
    while (!"{".equals(token)) {
      if (token == null || ";".equals(token))
        throw error("the #sql clause has no SQL text in braces");
      next();
    }
    // The SQL text is read by characters, since SQL has "--" comments and quotes without backslash
    // escapes.
    for (int depth = 1; depth > 0; ) {
      int ch = read();
      if (ch < 0)
        throw new TokenMgrError(where() + "the SQL text of a #sql clause is not closed");
      if (ch == '{')
        depth++;
      else if (ch == '}')
        depth--;
      else if (ch == '\'' || ch == '"') {
        // A doubled quote inside SQL text closes and reopens the literal, so it needs no escape
        // handling here.
        while (c >= 0 && c != ch)
          read();
        read();
      }
      else if (ch == '-' && c == '-') {
        while (c >= 0 && c != '\n')
          read();
      }
      else if (ch == '/' && c == '*')
        comment();
    }
    next();
  }

  boolean isIdentifier() {
    return token != null && Character.isJavaIdentifierStart(token.charAt(0));
  }

  /**
   * Reads the next token, past white space and comments.
   */
  void next() throws IOException {
    prev = token;
    for (;;) {
      while (c >= 0 && Character.isWhitespace(c))
        read();
      if (c < 0) {
        token = null;
        return;
      }
      int ch = read();
      if (ch == '/' && c == '/') {
        while (c >= 0 && c != '\n')
          read();
      }
      else if (ch == '/' && c == '*')
        comment();
      else {
        // A token is a word, a literal's opening quote or one character, so "==" gives two tokens
        // and "1.5" three.
        StringBuffer word = new StringBuffer().append((char) ch);
        if (ch == '"' || ch == '\'')
          literal(ch);
        else if (Character.isJavaIdentifierPart(ch)) {
          while (c >= 0 && Character.isJavaIdentifierPart(c))
            word.append((char) read());
        }
        token = word.toString();
        return;
      }
    }
  }

  /**
   * Skips a comment from the '*' after its '/'.
   */
  void comment() throws IOException {
    read();
    for (int ch = read(); ch != '*' || c != '/'; ch = read()) {
      if (ch < 0)
        throw new TokenMgrError(where() + "a comment is not closed");
    }
    read();
  }

  /**
   * Skips a string, a text block or a character literal, from after its first quote.
   */
  void literal(int quote) throws IOException {
    // Two quotes are an empty string; three start a text block.
    if (quote == '"' && c == '"') {
      read();
      if (c != '"')
        return;
      read();
      // Three quotes in a row end the block. A backslash skips the next character, so \" is not
      // counted.
      for (int quotes = 0; quotes < 3; ) {
        int ch = read();
        if (ch < 0)
          throw new TokenMgrError(where() + "a text block is not closed");
        quotes = ch == '"' ? quotes + 1 : 0;
        if (ch == '\\')
          read();
      }
      return;
    }
    while (c != quote) {
      // A string or character literal cannot cross a line end.
      if (c < 0 || c == '\n')
        throw new TokenMgrError(where() + (quote == '"' ? "a string" : "a character literal") +
                                " is not closed");
      if (read() == '\\')
        read();
    }
    read();
  }

  int read() throws IOException {
    int ch = c;
    // line grows as each newline is taken, so where() gives the line of c.
    if (ch == '\n')
      line++;
    c = in.read();
    return ch;
  }

  String where() {
    return baseName + ", line " + line + ": ";
  }

  ParseException error(String message) {
    return new ParseException(where() + message);
  }
}
