/*
 * A string literal node: it prints as a quoted Java literal through quote, and codes as an ldc of
 * the constant.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * A String constant.
 */
public class StringExpression extends ConstantExpression {
    String value;

    public StringExpression(int where, String value) {
	super(STRINGVAL, where, Type.tClass(idJavaLangString));
	this.value = value;
    }

    public StringExpression(String value) {
	this(0, value);
    }

    public String getString() {
	return value;
    }

    public String getValue() {
	return value;
    }

    public void print(SourcePrintStream out) {
	out.print(quote(value, '"'));
    }

    /**
     * The text as a literal between quote characters q, with Java's escapes.
     */
    static String quote(String s, char q) {
	StringBuffer sb = new StringBuffer();
	sb.append(q);
	for (int i = 0 ; i < s.length() ; i++) {
	    char c = s.charAt(i);
	    switch (c) {
	      case '\b': sb.append("\\b"); break;
	      case '\t': sb.append("\\t"); break;
	      case '\n': sb.append("\\n"); break;
	      case '\f': sb.append("\\f"); break;
	      case '\r': sb.append("\\r"); break;
	      case '\\': sb.append("\\\\"); break;
	      case '"':
	      case '\'':
		// Only the quote that delimits the literal is escaped, so quote(s, '"') leaves apostrophes
		// bare.
		if (c == q) {
		    sb.append('\\');
		}
		sb.append(c);
		break;
	      default:
		// Characters below space or above tilde, that is control and non-ASCII ones, become
		// unicode escapes.
		if (c < ' ' || c > '~') {
		    String hex = Integer.toHexString(c);
		    sb.append("\\u").append("0000".substring(hex.length())).append(hex);
		} else {
		    sb.append(c);
		}
	    }
	}
	return sb.append(q).toString();
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc, this);
    }
}
