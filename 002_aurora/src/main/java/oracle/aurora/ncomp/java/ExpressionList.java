package oracle.aurora.ncomp.java;

import java.io.IOException;

import oracle.aurora.ncomp.tree.Expression;

public
class ExpressionList implements Constants {
    private Expression[] args = new Expression[4];
    private int index = 0;
    private int where;

    public int getWhere() { 
        return where; 
    }

    public void setWhere(int where) { 
        this.where = where; 
    }

    public final void addArgument (Expression arg) {
	// Capacity doubles when full (4, 8, 16, ...), so each append costs amortized constant time.
	if (index == args.length) {
	    Expression[] newargs = new Expression[args.length * 2];
	    System.arraycopy(args, 0, newargs, 0, args.length);
	    args = newargs;
	}
	args[index++] = arg;
    }

    /**
     * Returns a copy trimmed to the count added, so later appends don't change it. An empty list
     * gives a zero-length array.
     */
    public final Expression[] getArguments() {
	Expression[] newargs = new Expression[index];
	System.arraycopy(args, 0, newargs, 0, index);
	return newargs;
    }

    protected FieldDefinition parseFields(Parser p)
	throws SyntaxError, IOException {
	FieldDefinition first = null;
	FieldDefinition last = null;
	p.expect(138);
	// Stopping at -1 as well lets an unterminated list still reach the final expect.
	while (p.currentToken() != -1 && p.currentToken() != 139) {
	    try {
		FieldDefinition f = p.parseField();
		System.out.println("-- parseFields f: " + f);
		// Fields are chained in source order through setNextField. first stays null when no field
		// parses.
		if (first == null)
		    first = last = f;
		else {
		    last.setNextField(f);
		    last = f;
		}
	    } catch (SyntaxError e) {
		// A field that fails to parse is dropped. Parsing resumes at the next token that may start
		// a field, or stops at the closing token.
		recoverField(p);
	    }
	}
        p.expect(139);
	return first;
    }

    // Skips tokens until end of input, the closing token of the list, or a token that may start a field.
    protected void recoverField(Parser p)
	throws SyntaxError, IOException {
	for (;;) {
	    switch(p.currentToken()) {
	      case -1:
	      case 139:
	      case 70:
	      case 71:
	      case 72:
	      case 73:
	      case 74:
	      case 75:
	      case 76:
	      case 77:
	      case 78:
	      case 120:
	      case 121:
	      case 124:
	      case 125:
	      case 126:
	      case 128:
		return;
	    }
	    p.scan();
	}
    }
}
