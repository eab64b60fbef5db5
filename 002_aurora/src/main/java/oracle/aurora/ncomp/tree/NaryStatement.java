package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;

/**
 * A statement that contains a list of statements, pretty print as a block statement.
 */
public
class NaryStatement extends Statement {

	/*
	 * The array of Arguments to this nary-functional
	 */
	protected Statement args[];

	/*
	 * Return the array of statements.
	 */
	public Statement[] getStatements() {
		return args;
	}


	/*
	 * Set this arug array directly,
	 * Ok if stmt array does not contain
	 * any splicers.
	 */
	public void setStatements(Statement argsParam[]) {
		args = argsParam;
	}

	/*
	 * Set statements of the given array. If the array
	 * has splicers in it or null, then a new array will
	 * be maded.
	 */
	public void setStatementsRewrite(Statement argsParam[]) {
		// A null array leaves the current statements untouched. When the constructor is given
		// null, the statements stay null.
		Statement ary[] = argsParam;
		if (ary == null) {
			return;
		}
		int ln = ary.length;
		boolean useNew = false;
		for (int i = 0 ; i < ln ; i++) {
			// The array is rebuilt only if it holds a null or a splicer. Otherwise the given array
			// is used as is.
			if ((ary[i] == null) || (ary[i].isSplicer())) {
				useNew = true;
				break;
			}
		}
		if (useNew) {
			StatementStack ss = new StatementStack(ln);
			for (int i = 0 ; i < ln ; i++) {
				if (ary[i] == null) {
					continue;
				}
				Statement stmt = ary[i];
				// Null entries are dropped, and a compound splicer's statements are flattened in
				// place, keeping order. Any other splicer is kept as a single entry.
				if( (stmt != null) && (stmt instanceof CompoundStatementSplicer)) {	
					CompoundStatementSplicer spliceStmt = (CompoundStatementSplicer)stmt;
					ss.push(spliceStmt.getStatements());
				} else {
					ss.push(ary[i]);
				}
			}
			ary = ss.toArray();
		}
		args = ary;
	}


	/**
	 * Constructor.
	 * @param where the source line
	 * @param op the operation
	 * @param argv the array of statements
	 */
	public NaryStatement(int where, int op, Statement argv[]) {
		super(op, where);
		setStatementsRewrite(argv);
	}

	/* 
	 *Return a constructor expression representing this statement.
	 */
	public Expression constructor() {
		return Syntax.make(args);
	}






	/*
	 * print this out using the rules for an n-ary compound statement.
	 */
	public void print(SourcePrintStream out) {
		super.print(out);

		//
		//Give our sub-classes a chance to print the intro
		//portions of he block.
		//
		print_intro(out);

		out.print("{");

		out.pushIndent();
		for (int i = 0; i < args.length; i++) {
			// Null and invisible statements print nothing.
			if ((args[i] != null) && (args[i].isVisible())) {
				out.indent();
				boolean isMultiLine = args[i].isMultiLine(out);

				//
				//Did the previous statement 
				//have multiple lines?
				//
				if (needsLeadingBlankLine(out, i, isMultiLine)) {
					out.indent();
				}
				args[i].print(out);
				//
				//Are we going to print multiple lines?
				//
				if (needsTrailingBlankLine(out, i, isMultiLine)) {
					out.indent();
				}	
			}
		}
		// The indent is popped first, so the closing brace lines up with the statement that opened
		// it.
		out.popIndent();
		out.indent();
		out.print("}");
	}

	protected void print_intro(SourcePrintStream out) {
		//Subclasses can expand.
		//Sub classes can print out data before the {
	}


	protected void print_asTrailing(SourcePrintStream out) {
		//
		//Open Brace needs to be on same line
		//as other trailing print or indent.
		//
		if (KRStyleOpenBrace) {
			// In K&R style the brace stays on the same line after a space. Otherwise it starts a
			// new line.
			out.print(" ");
		} else {
			out.indent();
		}
		this.print(out);
	}



	private boolean needsLeadingBlankLine(SourcePrintStream out,
		int index, boolean my_isMultiLine)
	{
		//
		//Did the previous statement 
		//have multiple lines?
		//
		return (index > 0) && my_isMultiLine &&
				(args[index-1] != null) &&
				(args[index-1].isMultiLine(out) == false);
	}


	private boolean needsTrailingBlankLine(SourcePrintStream out,
		int index, boolean my_isMultiLine)
	{
		//
		//Are we going to print multiple lines?
		//
		return    (index + 1 < args.length) &&
			my_isMultiLine;
	}


	public void printStatistics(SourcePrintStream out) {
		for(int i = 0; i < args.length; i++) {
			if (args[i] != null) {
				args[i].printStatistics(out);
			}
		}
	}


	public Object clone() {
		// As with expressions, only the array is copied. The statements are shared with the
		// original.
		if (args == null) return super.clone();
		NaryStatement e = (NaryStatement)super.clone();
		Statement temp[] = null;
		try {
		temp = (Statement[])args.clone();
		} catch (Exception ex) {
		}
		e.args = temp;
		return e;
	}

    public void traverse(SyntaxWalker sw) {
		super.traverse(sw);
		args = (Statement[])sw.follow(args); 
    }
    public Syntax traverseInstance(SyntaxWalker sw) {
		Syntax s = sw.instanceToTraverse(this);
		s.traverse(sw);
		return s;
    }
}
