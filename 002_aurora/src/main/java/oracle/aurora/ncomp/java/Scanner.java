package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * The lexer of Java source: reads characters through a ScannerInputStream and hands the parser
 * one token at a time, its code in token, its position in pos and its value in idValue or one
 * of the literal fields. ch is the character after the current token.
 */
public class Scanner implements Constants {
    protected Environment env;
    protected ScannerInputStream in;

    /**
     * The next character, not yet part of a token.
     */
    protected int ch;

    /**
     * The current token, where it starts, and where the one before it ended.
     */
    protected int token;
    protected int pos;
    protected int prevPos;

    protected Identifier idValue;
    protected char charValue;
    protected int intValue;
    protected long longValue;
    protected float floatValue;
    protected double doubleValue;
    protected String stringValue;

    /**
     * The radix of the last int or long literal: 8, 10 or 16.
     */
    protected int radix;

    /**
     * The text of the documentation comment before the current token, or null.
     */
    protected String docComment;

    private StringBuffer buffer = new StringBuffer();

    protected Scanner() {
    }

    public Scanner(Environment env, InputStream in) throws IOException {
	initialize(env, in);
    }

    /**
     * Start reading in, and scan the first token.
     */
    protected void initialize(Environment env, InputStream in) throws IOException {
	this.env = env;
	this.in = new ScannerInputStream(env, in);
	// Reads one character ahead and scans the first token, so token is valid as soon as the
	// scanner is built.
	ch = this.in.read();
	xscan();
    }

    /**
     * Go on with the input and the current token of another parser.
     */
    protected void initialize(Parser p) throws IOException {
	env = p.env;
	in = p.in;
	ch = p.ch;
	token = p.token;
	pos = p.pos;
	prevPos = p.prevPos;
	idValue = p.idValue;
	charValue = p.charValue;
	intValue = p.intValue;
	longValue = p.longValue;
	floatValue = p.floatValue;
	doubleValue = p.doubleValue;
	stringValue = p.stringValue;
	radix = p.radix;
	docComment = p.docComment;
    }

    public int currentToken() {
	return token;
    }

    /**
     * Move to the next token; gives the position of the token passed over.
     */
    public int scan() throws IOException {
	int where = pos;
	xscan();
	return where;
    }

    /**
     * Skip to the close token that balances the current open token, which stays current.
     */
    protected void match(int open, int close) throws IOException {
	// depth starts at 1 for the open token that is already current. A nested open token adds one,
	// and each close token takes one away.
	int depth = 1;
	while (true) {
	    scan();
	    if (token == open) {
		depth++;
	    } else if (token == close) {
		if (--depth == 0) {
		    return;
		}
	    } else if (token == EOF) {
		env.error(pos, "unbalanced.paren");
		return;
	    }
	}
    }

    /**
     * The identifier or keyword that starts at ch; ch is left on the character after it.
     */
    protected void scanIdentifier() throws IOException {
	buffer.setLength(0);
	// The ch >= 0 test keeps negative values out of the char cast.
	while ((ch >= 0) && Character.isJavaIdentifierPart((char)ch)) {
	    buffer.append((char)ch);
	    ch = in.read();
	}
	idValue = Identifier.lookup(buffer.toString());
	// Keywords get their own token code from the identifier table; any other name gets IDENT.
	token = idValue.getType();
    }

    private void xscan() throws IOException {
	// Set once, before whitespace and comments are skipped, so prevPos is where the previous token
	// ended.
	prevPos = in.pos;
	// Each token starts with no doc comment; a later doc comment before the same token replaces an
	// earlier one.
	docComment = null;
	while (true) {
	    pos = in.pos;
	    switch (ch) {
	      case EOF:
		token = EOF;
		return;

	      // 26 (control-Z) counts as whitespace.
	      case ' ': case '\t': case '\f': case '\n': case '\r': case 26:
		ch = in.read();
		continue;

	      case '/':
		ch = in.read();
		if (ch == '/') {
		    while ((ch != '\n') && (ch != EOF)) {
			ch = in.read();
		    }
		    continue;
		}
		if (ch == '*') {
		    ch = in.read();
		    boolean doc = (ch == '*');
		    String text = scanComment();
		    if (doc && (text.length() > 0)) {
			docComment = docText(text.substring(1));
		    }
		    continue;
		}
		// ch is already past the '/', so operator only has to check for '='.
		token = operator('=', ASGDIV, DIV);
		return;

	      case '0': case '1': case '2': case '3': case '4':
	      case '5': case '6': case '7': case '8': case '9':
		scanNumber();
		return;

	      case '.':
		ch = in.read();
		// ".5" is a floating point literal; a dot not followed by a digit is the FIELD token.
		if ((ch >= '0') && (ch <= '9')) {
		    buffer.setLength(0);
		    buffer.append('.');
		    scanReal();
		    return;
		}
		token = FIELD;
		return;

	      case '\'':
		ch = in.read();
		// An empty literal '' or a newline is reported and gives charValue 0. A missing closing
		// quote is reported, but the token is still CHARVAL.
		if ((ch == '\'') || (ch == '\n') || (ch == EOF)) {
		    env.error(pos, "invalid.char.constant");
		    charValue = 0;
		} else {
		    charValue = (char)scanChar();
		    if (ch == '\'') {
			ch = in.read();
		    } else {
			env.error(pos, "invalid.char.constant");
		    }
		}
		token = CHARVAL;
		return;

	      case '"':
		scanString();
		return;

	      case '=': ch = in.read(); token = operator('=', EQ, ASSIGN); return;
	      case '!': ch = in.read(); token = operator('=', NE, NOT); return;
	      case '*': ch = in.read(); token = operator('=', ASGMUL, MUL); return;
	      case '%': ch = in.read(); token = operator('=', ASGREM, REM); return;
	      case '^': ch = in.read(); token = operator('=', ASGBITXOR, BITXOR); return;
	      case '+':
		ch = in.read();
		// For "++", operator consumes the second '+' and both arguments are INC. Otherwise
		// operator checks for "+=".
		token = (ch == '+') ? operator('+', INC, INC) : operator('=', ASGADD, ADD);
		return;
	      case '-':
		ch = in.read();
		token = (ch == '-') ? operator('-', DEC, DEC) : operator('=', ASGSUB, SUB);
		return;
	      case '&':
		ch = in.read();
		token = (ch == '&') ? operator('&', AND, AND) : operator('=', ASGBITAND, BITAND);
		return;
	      case '|':
		ch = in.read();
		token = (ch == '|') ? operator('|', OR, OR) : operator('=', ASGBITOR, BITOR);
		return;
	      case '<':
		ch = in.read();
		if (ch == '<') {
		    ch = in.read();
		    token = operator('=', ASGLSHIFT, LSHIFT);
		} else {
		    token = operator('=', LE, LT);
		}
		return;
	      case '>':
		ch = in.read();
		if (ch == '>') {
		    ch = in.read();
		    if (ch == '>') {
			ch = in.read();
			token = operator('=', ASGURSHIFT, URSHIFT);
		    } else {
			token = operator('=', ASGRSHIFT, RSHIFT);
		    }
		} else {
		    token = operator('=', GE, GT);
		}
		return;

	      case '~': ch = in.read(); token = BITNOT; return;
	      case '?': ch = in.read(); token = QUESTIONMARK; return;
	      case ':': ch = in.read(); token = COLON; return;
	      case ';': ch = in.read(); token = SEMICOLON; return;
	      case ',': ch = in.read(); token = COMMA; return;
	      case '{': ch = in.read(); token = LBRACE; return;
	      case '}': ch = in.read(); token = RBRACE; return;
	      case '(': ch = in.read(); token = LPAREN; return;
	      case ')': ch = in.read(); token = RPAREN; return;
	      case '[': ch = in.read(); token = LSQBRACKET; return;
	      case ']': ch = in.read(); token = RSQBRACKET; return;

	      default:
		if (Character.isJavaIdentifierStart((char)ch)) {
		    scanIdentifier();
		    return;
		}
		// An unknown character is reported, skipped, and scanning goes on.
		env.error(pos, "funny.char");
		ch = in.read();
		continue;
	    }
	}
    }

    /**
     * The token with when ch is next, which it then takes; else the token without.
     */
    private int operator(int next, int with, int without) throws IOException {
	if (ch == next) {
	    ch = in.read();
	    return with;
	}
	return without;
    }

    /**
     * The text of a comment up to its end; ch is after the opening star.
     */
    private String scanComment() throws IOException {
	buffer.setLength(0);
	while (true) {
	    if (ch == EOF) {
		env.error(pos, "eof.in.comment");
		return buffer.toString();
	    }
	    if (ch == '*') {
		ch = in.read();
		if (ch == '/') {
		    ch = in.read();
		    return buffer.toString();
		}
		buffer.append('*');
		continue;
	    }
	    buffer.append((char)ch);
	    ch = in.read();
	}
    }

    /**
     * A documentation comment without its margin: the blanks and stars that start each line.
     */
    private static String docText(String text) {
	String lines[] = text.split("\n", -1);
	int first = 0;
	int last = lines.length;
	for (int i = 0 ; i < lines.length ; i++) {
	    // Only lines after the first lose their margin of blanks and stars. Every line then loses
	    // one leading space and any trailing blanks. For example, "\n * Hi\n " becomes "Hi".
	    String s = (i > 0) ? lines[i].replaceFirst("^\\s*\\*+", "") : lines[i];
	    lines[i] = s.replaceFirst("^ ", "").replaceFirst("\\s+$", "");
	}
	// A blank first or last line is dropped, but only while another line remains.
	if ((last > 1) && (lines[0].length() == 0)) {
	    first++;
	}
	if ((last > first + 1) && (lines[last - 1].length() == 0)) {
	    last--;
	}
	return String.join("\n", java.util.Arrays.asList(lines).subList(first, last));
    }

    /**
     * An int or long literal, or a floating point one that starts with digits.
     */
    private void scanNumber() throws IOException {
	buffer.setLength(0);
	radix = 10;
	if (ch == '0') {
	    ch = in.read();
	    if ((ch == 'x') || (ch == 'X')) {
		ch = in.read();
		radix = 16;
		while (Character.digit((char)ch, 16) >= 0) {
		    buffer.append((char)ch);
		    ch = in.read();
		}
		// "0x" with no digits is reported and read as 0.
		if (buffer.length() == 0) {
		    env.error(pos, "invalid.number");
		    buffer.append('0');
		}
		scanInteger();
		return;
	    }
	    // A leading 0 means octal. The 0 stays in the buffer, so "0" itself reads as octal 0.
	    radix = 8;
	    buffer.append('0');
	}
	// Digits are read as decimal because the literal may turn out to be floating point. "09.5" and
	// "08e1" are valid floats.
	while ((ch >= '0') && (ch <= '9')) {
	    buffer.append((char)ch);
	    ch = in.read();
	}
	switch (ch) {
	  case '.': case 'e': case 'E': case 'f': case 'F': case 'd': case 'D':
	    scanReal();
	    return;
	}
	// A digit 8 or 9 in an integer with a leading zero is reported, and the value becomes 0.
	if ((radix == 8) && !buffer.toString().matches("[0-7]*")) {
	    env.error(pos, "invalid.octal.number");
	    buffer.setLength(0);
	    buffer.append('0');
	}
	scanInteger();
    }

    /**
     * The digits in buffer, in radix, as an int or, with an l suffix, a long. A value that
     * does not fit wraps; a decimal one may need the sign bit (for the minus before it).
     */
    private void scanInteger() throws IOException {
	BigInteger v = new BigInteger(buffer.toString(), radix);
	boolean isLong = (ch == 'l') || (ch == 'L');
	if (isLong) {
	    ch = in.read();
	}
	int bits = isLong ? 64 : 32;
	// A decimal literal may fill the sign bit only when it is exactly 2^31 or 2^63, for the minus
	// before it. For example, 2147483648 wraps to Integer.MIN_VALUE. Hex and octal may use all the
	// bits: 0xFFFFFFFF is -1. After an overflow is reported, the value is still the wrapped one.
	if ((v.bitLength() > bits) || ((radix == 10) && (v.bitLength() == bits)
				       && (v.bitCount() > 1))) {
	    env.error(pos, "overflow");
	}
	if (isLong) {
	    longValue = v.longValue();
	    token = LONGVAL;
	} else {
	    intValue = v.intValue();
	    token = INTVAL;
	}
	checkEndOfNumber();
    }

    /**
     * The rest of a floating point literal after the digits in buffer: a fraction, an
     * exponent and a suffix, each if present.
     */
    private void scanReal() throws IOException {
	if (ch == '.') {
	    buffer.append('.');
	    ch = in.read();
	}
	while ((ch >= '0') && (ch <= '9')) {
	    buffer.append((char)ch);
	    ch = in.read();
	}
	if ((ch == 'e') || (ch == 'E')) {
	    // The exponent marker is written as 'e' so that the test at nonZero finds it.
	    buffer.append('e');
	    ch = in.read();
	    if ((ch == '+') || (ch == '-')) {
		buffer.append((char)ch);
		ch = in.read();
	    }
	    // An exponent with no digits is reported, and a 0 is supplied so that parsing still
	    // succeeds. For example, "1e" becomes "1e0".
	    if ((ch < '0') || (ch > '9')) {
		env.error(pos, "float.format");
		buffer.append('0');
	    }
	    while ((ch >= '0') && (ch <= '9')) {
		buffer.append((char)ch);
		ch = in.read();
	    }
	}
	String s = buffer.toString();
	// Only the digits before the exponent decide whether the literal means a nonzero value. A
	// nonzero literal that parses to 0 has underflowed, e.g. 1e-50f.
	boolean nonZero = s.replaceFirst("e.*", "").matches(".*[1-9].*");
	if ((ch == 'f') || (ch == 'F')) {
	    ch = in.read();
	    floatValue = Float.parseFloat(s);
	    token = FLOATVAL;
	    checkRange(Float.isInfinite(floatValue), nonZero && (floatValue == 0));
	} else {
	    // Without an f suffix, the literal is a double; the d suffix is optional.
	    if ((ch == 'd') || (ch == 'D')) {
		ch = in.read();
	    }
	    doubleValue = Double.parseDouble(s);
	    token = DOUBLEVAL;
	    checkRange(Double.isInfinite(doubleValue), nonZero && (doubleValue == 0));
	}
	checkEndOfNumber();
    }

    private void checkRange(boolean over, boolean under) {
	if (over) {
	    env.error(pos, "overflow");
	} else if (under) {
	    env.error(pos, "underflow");
	}
    }

    /**
     * A number must not run on into letters or digits.
     */
    private void checkEndOfNumber() throws IOException {
	if ((ch >= 0) && Character.isJavaIdentifierPart((char)ch)) {
	    env.error(pos, "invalid.number");
	    // The whole run is skipped, so "123abc" gives one error and no identifier "abc".
	    while ((ch >= 0) && Character.isJavaIdentifierPart((char)ch)) {
		ch = in.read();
	    }
	}
    }

    /**
     * One character of a char or string literal, escapes read.
     */
    private int scanChar() throws IOException {
	int c = ch;
	ch = in.read();
	if (c != '\\') {
	    return c;
	}
	c = ch;
	ch = in.read();
	switch (c) {
	  case 'b': return '\b';
	  case 't': return '\t';
	  case 'n': return '\n';
	  case 'f': return '\f';
	  case 'r': return '\r';
	  case '"': return '"';
	  case '\'': return '\'';
	  case '\\': return '\\';
	  case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7':
	    {
		int v = c - '0';
		// An escape whose first digit is 0 to 3 takes up to two more digits, so the largest is
		// \377 = 255. An escape starting with 4 to 7 takes one more: "\477" is \47 (39) followed
		// by '7'.
		int max = (c <= '3') ? 2 : 1;
		for (int i = 0 ; (i < max) && (ch >= '0') && (ch <= '7') ; i++) {
		    v = (v << 3) + ch - '0';
		    ch = in.read();
		}
		return v;
	    }
	  default:
	    // An unknown escape is reported at the character after the backslash, and that character
	    // is its value.
	    env.error(in.pos, "invalid.escape.char");
	    return c;
	}
    }

    private void scanString() throws IOException {
	ch = in.read();
	buffer.setLength(0);
	// A newline or the end of input stops the string with an error. The text read so far still
	// becomes the value.
	while (ch != '"') {
	    if (ch == '\n') {
		env.error(pos, "newline.in.string");
		break;
	    }
	    if (ch == EOF) {
		env.error(pos, "eof.in.string");
		break;
	    }
	    buffer.append((char)scanChar());
	}
	if (ch == '"') {
	    ch = in.read();
	}
	stringValue = buffer.toString();
	token = STRINGVAL;
    }
}
