package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An expression that has a "function" and N arguments. This is
 * an operation with an indefinte amount of arguments.
 * These expessions evaluate the right operand, followed by the
 * rest of the args. This is consistent with normal "N-ary" functional
 * evaluation where a single argument is the normal case.
 */
public
class NaryExpression extends UnaryExpression {
	protected Expression args[] = null;
	/**
	 * Define the N-ary Expressions Arugument Array.
	 * Only expressions with == or more arguments
	 * will make use if this array.
	 * 
	 * The expression will still effecively be unary
	 * if only the right argument is used. In such a case
	 * make a UnaryExpression, not an NaryExpression.
	 * 
	 * @param pargs the N-ary array of arguments.
	 */
	public void setArgs(Expression pargs[]) {
		args = pargs;		
	}
	/**
	 * The the arguments nary style.
	 */
	public Expression[] getArgs() {
		return args;
	}
	/**
	 * Create a new n-ary expression
	 */
    public NaryExpression(int wh, int o, Type t, Expression r, Expression pargs[]) {
		super(o, wh, t,r);
		args = pargs;
    }
    
    /**
     * Make a copy of this for inlining
     */
    public Expression copyInline(Context ctx) {
	NaryExpression e = (NaryExpression)clone();

	// A missing right operand stays null in the copy.
	if (right != null) {
	    e.right = right.copyInline(ctx);
	}
	// The clone shares the original's argument nodes, so each argument is copied separately. Null
	// slots stay null.
	e.args= new Expression[args.length];
	for (int i = 0 ; i < args.length ; i++) {
		if (args[i] != null) {
			e.args[i] = (Expression)args[i].copyInline(ctx);
		}
	}
	return e;
    }

    /**
     * How much would it cost to inline this?
     */
    public int costInline(int threshold) {
	// The base cost is 3. Arguments are added only while the running cost is below the threshold,
	// so the result is exact only up to the threshold. With threshold 10, a right cost of 4 and
	// arguments costing 5 each, the total is 12 and the later arguments are not counted.
	int cost = 3 + (right != null ? right.costInline(threshold) : 0);
	for (int i = 0 ; (i < args.length) && (cost < threshold) ; i++) {
		if (args[i] != null) {
			cost += args[i].costInline(threshold);
		}
	}
	return cost;
    }

    protected int computePrintLength() {
	// Each argument after the first adds 2 for its separator. For example, three arguments add 4.
	int len = 2 + printLengthOptional(right);
	for (int i = 0 ; i < args.length ; i++) {
		if (i > 0) {
		len+=2;
		}
		len+= Expression.printLength(args[i]);
	}
	return len;
    }

    protected
    void print_unwrapped(SourcePrintStream out) {
	// The hash code lets separate nodes with the same operator be told apart in this dump.
	out.print("{N-ary "+opNames[op]+"#"+this.hashCode());
	if (right != null) {
	out.print(" ");
	    right.print(out);
	}

	for (int i = 0 ; i < args.length ; i++) {
		out.print(" ");
		if (args[i] != null) {
	    	args[i].print(out);
		} else {
	    	out.print("{null}");
		}
	}
	out.print(" }");
    }




	protected void print_arguments(SourcePrintStream s, int requiredWidth) {
		boolean fits;

		if (args == null) {
			s.print("(/*?*/)");
			return;
		}

		s.print("(");

		// Arguments print at precedence 0 inside the parentheses. The caller's precedence and
		// indent are restored before the closing parenthesis.
		int savePrec = s.getPrecedenceLevel();
		s.setPrecedenceLevel(0);

		int onSameLine = s.getIndent();
		// The indent moves to the current column, so lined-up arguments start under the first one.
		s.setIndentToPoint();
		fits = s.fits(requiredWidth);

		if (fits) {
			print_argumentsInLine(s);
		}
		else {
			print_argumentsLineUp(s);
		}

		s.setIndent(onSameLine);
		s.setPrecedenceLevel(savePrec);
		s.print(")");
	}




    // Print this expression on the same line.
    private void print_argumentsInLine(SourcePrintStream out) {
	for (int i = 0 ; i < args.length ; i++) {
		if (i > 0) {
	    		out.print(", ");
		}
	    	this.print(out, args[i]);
		}
    }

    /**
     * Print this expression, lining up arguments
     */
    private void print_argumentsLineUp(SourcePrintStream out) {
	for (int i = 0 ; i < args.length ; i++ ) {
		if (i != 0) {
		    out.print(",");
		    out.indent();
		}
		this.print(out, args[i]);
		}
    }

    public void printStatistics(SourcePrintStream out) {
	if (right != null) {
	    right.printStatistics(out);
	}
	printStatisticsArgs(out);
    }

    public void printStatisticsArgs(SourcePrintStream out) {
	for (int i = 0 ; i < args.length ; i++ ) {
		if (args[i] != null) {
	    		args[i].printStatistics(out);
		}
	}
    }


    /**
     * N-ary expressions are not folded; they evaluate to themselves.
     */
    Expression eval() {
	return this;
    }

    public Expression constructor() {
	return Syntax.make(args);
    }

    public Object clone() {
		// An array clone is shallow. The copy gets its own array but shares the argument nodes
		// with the original.
		if (args == null) return super.clone();
		NaryExpression e = (NaryExpression)super.clone();
		Expression temp[] = null;
		try {
		temp = (Expression[])args.clone();
		} catch (Exception ex) {
		}
		e.args = temp;
		return e;
	}

    public void traverse(SyntaxWalker sw) {
		super.traverse(sw);
		// The walker's result replaces the argument array, after the superclass has traversed the
		// right operand.
		args = (Expression[])sw.follow(args); 
    }
    public Syntax traverseInstance(SyntaxWalker sw) {
		Syntax s = sw.instanceToTraverse(this);
		s.traverse(sw);
		return s;
    }
}
