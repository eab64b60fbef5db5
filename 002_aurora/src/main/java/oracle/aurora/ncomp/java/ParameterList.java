/*
 * Parses a parenthesized parameter list from the parser's current token into two parallel vectors,
 * a type and a name at the same index per parameter; getTypes and getNames copy them into new
 * arrays.
 */
package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.util.Vector;

/**
 * The parameters of a method declaration, ( Type name, ... ), each name possibly followed by
 * brackets that make its type an array.
 */
public class ParameterList implements Constants {
    private Vector types = new Vector();
    private Vector names = new Vector();

    public static ParameterList parse(Parser p) throws SyntaxError, IOException {
	ParameterList list = new ParameterList();
	p.expect(LPAREN);
	// An empty list, "()", parses no parameter, so both arrays come back with length zero.
	if (p.token != RPAREN) {
	    list.parseParameter(p);
	    while (p.token == COMMA) {
		p.scan();
		list.parseParameter(p);
	    }
	}
	p.expect(RPAREN);
	return list;
    }

    private void parseParameter(Parser p) throws SyntaxError, IOException {
	Type t = p.parseType();
	// The name is taken from idValue while the identifier is still the current token.
	Identifier nm = p.idValue;
	p.expect(IDENT);
	while (p.token == LSQBRACKET) {
	    p.scan();
	    p.expect(RSQBRACKET);
	    // Each bracket pair wraps the type once more, so "int a[][]" gives an array of arrays of
	    // int.
	    t = Type.tArray(t);
	}
	types.addElement(t);
	names.addElement(nm);
    }

    public Type[] getTypes() {
	Type t[] = new Type[types.size()];
	types.copyInto(t);
	return t;
    }

    public Identifier[] getNames() {
	Identifier n[] = new Identifier[names.size()];
	names.copyInto(n);
	return n;
    }
}
