package oracle.aurora.ncomp.java;

import java.util.Hashtable;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A name, possibly qualified with dots. lookup interns names, so one name gives one Identifier
 * and names compare with ==; the constructor makes a private one that lookup never returns.
 */
public class Identifier extends Syntax implements Constants {

    /**
     * All interned identifiers, keyed by name.
     */
    private static Hashtable hash = new Hashtable(3001);

    /**
     * How many lookups were made.
     */
    public static long lookupCount = 0;

    /**
     * The full name
     */
    protected String name;

    /**
     * The token code: a keyword carries its own, any other name IDENT.
     */
    int type = IDENT;

    /**
     * The qualified name that the empty qualifier stands for.
     */
    public static final Identifier idNil = lookup("");

    static {
	// Keywords come out of the identifier table with their token codes.
	int keywords[] = {
	    INSTANCEOF, NEW, GOTO,
	    BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, VOID, BOOLEAN,
	    TRUE, FALSE, THIS, SUPER, NULL,
	    IF, ELSE, FOR, WHILE, DO, SWITCH, CASE, DEFAULT, BREAK, CONTINUE,
	    RETURN, TRY, CATCH, FINALLY, THROW,
	    IMPORT, CLASS, EXTENDS, IMPLEMENTS, INTERFACE, PACKAGE,
	    PRIVATE, PUBLIC, PROTECTED, CONST, STATIC, TRANSIENT, SYNCHRONIZED,
	    NATIVE, FINAL, VOLATILE, ABSTRACT, THROWS
	};
	for (int i = 0 ; i < keywords.length ; i++) {
	    // Sets the token code on the interned instance, so every later lookup of a keyword's text
	    // returns an Identifier that carries that code.
	    lookup(opNames[keywords[i]]).type = keywords[i];
	}
    }

    /**
     * Make an identifier that is not interned.
     */
    protected Identifier(String name) {
	this.name = name;
    }

    /**
     * The interned identifier for a name.
     */
    public static synchronized Identifier lookup(String s) {
	// The method is synchronized, so the get and put below are one step. Two threads asking for a
	// new name get the same Identifier.
	lookupCount++;
	Identifier id = (Identifier)hash.get(s);
	if (id == null) {
	    id = new Identifier(s);
	    hash.put(s, id);
	}
	return id;
    }

    /**
     * The interned identifier with the same name as id.
     */
    public static Identifier lookup(Identifier id) {
	// Maps any identifier, including a private one, to the interned one with the same name.
	return lookup(id.toString());
    }

    /**
     * The name n qualified by q; the nil qualifier leaves n alone.
     */
    public static Identifier lookup(Identifier q, Identifier n) {
	if (q == idNil) {
	    return n;
	}
	// For example, lookup(java.lang, String) interns "java.lang.String".
	return lookup(q.toString() + "." + n.toString());
    }

    /**
     * The table of all interned identifiers.
     */
    public static Hashtable getDictionary() {
	return hash;
    }

    /**
     * The token code: a keyword's own, IDENT for any other name.
     */
    public int getType() {
	return type;
    }

    /**
     * The last component of the name, e.g. String for java.lang.String.
     */
    public Identifier getName() {
	int i = name.lastIndexOf('.');
	// A simple name returns itself, even when it is not interned.
	return (i < 0) ? this : lookup(name.substring(i + 1));
    }

    /**
     * All but the last component, or idNil for a simple name.
     */
    public Identifier getQualifier() {
	int i = name.lastIndexOf('.');
	// For example, java.lang.String gives java.lang; a.b.C gives a.b.
	return (i < 0) ? idNil : lookup(name.substring(0, i));
    }

    /**
     * An identifier that stands for an expression of its own resolves itself; names don't.
     */
    public boolean isSelfResolvable() {
	return false;
    }

    public void print(SourcePrintStream out) {
	out.print(this);
    }

    /**
     * The arguments of the Identifier.lookup call that rebuilds this identifier.
     */
    public Expression[] constructorArgs() {
	return new Expression[] { make(name) };
    }

    /**
     * The expression Identifier.lookup("name").
     */
    public Expression constructor() {
	return new MethodExpression(0, new IdentifierExpression("Identifier"),
				    lookup("lookup"), constructorArgs());
    }

    public String toString() {
	return name;
    }
}
