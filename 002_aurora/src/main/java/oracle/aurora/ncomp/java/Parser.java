/*
 * Parses Java source by recursive descent over the Scanner's token stream, building tree nodes
 * through a SyntaxFactory and reporting packages, imports, classes and members to abstract
 * callbacks that subclasses implement. parseFile reads the package line and the imports, then
 * calls parseTopLevel until the end token; classes go through parseClass, parseClassBody and
 * parseField, and method bodies through parseStatement, parseExpression and parseTerm. The nested
 * routines share the current token and position inherited from Scanner, plus one node stack (args
 * and argIndex). Each caller records argIndex before pushing nodes and later pops back to it.
 * Errors are reported through env.error and signalled with SyntaxError, which is caught at the
 * statement, member and file levels. At those levels recoverStatement, recoverField or recoverFile
 * skip tokens to a point where parsing can restart.
 */
package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.SyntaxFactory;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.TopLevel;

/*
 * Class and Expression parser.  This class defines all the parse
 * routines, but does no type checking or resolution of names.
 */

public abstract class Parser extends Scanner implements Constants {

	/*
	 * Methods which need to be overridden for correct parsing
	 */

	protected Parser(Environment env, InputStream in) throws IOException {
		// Scanner reads from the stream and sets up the first token, so the parse routines can
		// start from the current token straight away.
		super(env, in);
	}

	/**
	 * Builds a parser with no input; one of the initialize methods must be called before any parse
	 * routine runs.
	 */
	protected Parser() {
		super();
	}
	protected void initialize(Environment env, InputStream in) throws IOException {
	    super.initialize(env, in);
	}
	/**
	 * Copies the scanner state of an existing parser by way of Scanner.initialize.
	 */
	protected void initialize(Parser p) throws IOException {
	    super.initialize(p);
	}
	/**
	 * Every class name read in a type, a throws list or an extends or implements list goes through
	 * this hook before it is stored.
	 */
	protected abstract Identifier resolveClass(Identifier id);

	protected abstract void packageDeclaration(int where, Identifier id);

	protected abstract void importClass(int where, Identifier id);

	protected abstract void importPackage(int where, Identifier id);

	/**
	 * parseClassBody calls this before any member is parsed and calls endClass after the closing
	 * token, so member callbacks always fall between the two calls.
	 */
	protected abstract void beginClass(int where, String doc, int mod, Identifier id, Identifier sup, Identifier interfaces[]);

	protected abstract void endClass(int endpos, Identifier nm);

	/**
	 * For methods the parameter names and the throws list are passed; for plain fields and static
	 * initializer blocks both are null.
	 */
	protected abstract FieldDefinition defineField(int where, String doc, int mod, Type t, Identifier nm, Identifier names[], Identifier exp[]);

	/**
	 * parseFieldAdd passes whatever parseField returned, and that can be null when a member is
	 * just the 135 token.
	 */
	protected abstract FieldDefinition addField(FieldDefinition field);

	/*
	 * And user-defined extensions of the language.
	 */
	protected abstract Type parseTypeExtension() throws SyntaxError, IOException;

	/**
	 * Each extension hook is tried at its call site before the built-in rule. A null result means
	 * not handled, so the normal rule runs; a non-null result is used as it is.
	 */
	protected abstract Statement parseStatementExtension() throws SyntaxError, IOException;

	protected abstract Expression parseExpressionExtension() throws SyntaxError, IOException;

	protected abstract Expression parseExpressionExtension(Expression lhs) throws SyntaxError, IOException;

	//called from parseField()
	protected abstract FieldDefinition parseFieldExtension() throws SyntaxError, IOException;

	protected abstract Object parseTopLevelExtension() throws SyntaxError, IOException;

	/*
	 * Method for creating the correct syntax trees.
	 */
	private SyntaxFactory syntaxFactory = SyntaxFactory.make();

	/**
	 * Exposes the factory that builds every tree node, so helper parsers such as argument and
	 * initializer lists can create nodes of the same kind.
	 */
	public SyntaxFactory getSyntaxFactory() {
	    return syntaxFactory;
	}

	/**
	 * Holds the list made by the most recent parseInitializerList call; each call replaces it.
	 */
	private InitializerList initializerList;

	/*
	 * Stack of parsed argument nodes shared by the parse routines.
	 */
	private Node args[] = new Node[32];

	/**
	 * Index of the first free slot in args; nested routines only push above the index their caller
	 * saved.
	 */
	private int argIndex = 0;

	/**
	 * The stack doubles when it is full. For example, the 33rd push finds argIndex 32 equal to the
	 * length, copies the contents into a 64-slot array, then stores the node at index 32.
	 */
	protected final void addArgument(Node arg) {
		if (argIndex == args.length) {
			Node na[] = new Node[args.length * 2];
			System.arraycopy(args, 0, na, 0, args.length);
			args = na;
		}
		args[argIndex++] = arg;
	}

	/**
	 * Pops every node pushed since oldIndex into a new Expression array in push order. For
	 * example, with oldIndex 3 and argIndex 5 it returns two elements and resets argIndex to 3.
	 * The popped nodes must all be Expressions, or the copy raises ArrayStoreException.
	 */
	protected final Expression[] exprArgs(int oldIndex) {
		Expression ea[] = new Expression[argIndex - oldIndex];
		System.arraycopy(args, oldIndex, ea, 0, argIndex - oldIndex);
		argIndex = oldIndex;
		return ea;
	}

	/**
	 * Same pop as exprArgs, but for Statement nodes such as switch members, catch clauses and
	 * block contents.
	 */
	protected final Statement[] statArgs(int oldIndex) {
		Statement sa[] = new Statement[argIndex - oldIndex];
		System.arraycopy(args, oldIndex, sa, 0, argIndex - oldIndex);
		argIndex = oldIndex;
		return sa;
	}

	/**
	 * A missing opening token makes expect raise SyntaxError. Otherwise the list takes the opening
	 * token's position, and the elements are full expressions separated by token 0. When the
	 * closing token comes right after the opening one, the list stays empty.
	 */
	public ExpressionList parseExpressionList(ExpressionList exprList, int left_token, int right_token) throws SyntaxError, IOException {
		if (token != left_token)
			expect(left_token);
		else
			exprList.setWhere(scan());

		int oldIndex = this.argIndex;

		if (token != right_token) {
			exprList.addArgument(parseExpression());
			while (token == 0) {
				scan();
				exprList.addArgument(parseExpression());
			}
		}
		expect(right_token);
		return exprList;
	}

	/**
	 * Consumes the current token only after it has been checked, so after a successful call the
	 * scanner is on the following token.
	 */
	protected final void expect(int token) throws SyntaxError, IOException {
		checkToken(token);
		scan();
	}

	/**
	    check token
	*/
	public final void checkToken(int token) throws SyntaxError, IOException {
		// The error is reported at prevPos, the end of the last consumed token, not at the
		// unexpected token. Token 60 gets its own message; any other token is named through
		// opNames.
		if (this.token != token) {
			switch (token) {
			case 60:
				env.error(prevPos, "identifier.expected");
				break;

			default:
				env.error(prevPos, "token.expected", opNames[token]);
				break;
			}
			throw new SyntaxError();
		}
	}

	protected abstract Identifier identifierValueExtension() throws SyntaxError, IOException;

	/*
	 * Parse a type expression.  This is used to parse the base type of an
	 * array creation expression.
	 */
	protected Expression parseTypeExpression() throws SyntaxError, IOException {
		// Reads only the base type after the creation keyword: a dotted name or one primitive type
		// keyword. Array brackets are left for the caller.
		Expression e;
		switch (token) {
		case 60:
			e = parseExpressionExtension();
			if (e != null)
				return e;
			// A dotted name becomes a chain of field expressions nested to the left. For
			// "java.lang.String" the result is Field(Field(Id java, lang), String).
			e = syntaxFactory.newIdentifierExpression(pos, idValue);
			scan();
			// Java evaluates scan() before idValue, so the name passed in is the identifier after
			// the separator; expect(60) then makes sure that token really was an identifier and
			// consumes it.
			while (token == 46) {
				e = syntaxFactory.newFieldExpression(scan(), e, idValue);
				expect(60);
			}
			return e;

		case 70:
			return  syntaxFactory.newTypeExpression(scan(), Type.tByte);
		case 71:
			return  syntaxFactory.newTypeExpression(scan(), Type.tChar);
		case 72:
			return  syntaxFactory.newTypeExpression(scan(), Type.tShort);
		case 73:
			return  syntaxFactory.newTypeExpression(scan(), Type.tInt);
		case 74:
			return  syntaxFactory.newTypeExpression(scan(), Type.tLong);
		case 75:
			return  syntaxFactory.newTypeExpression(scan(), Type.tFloat);
		case 76:
			return  syntaxFactory.newTypeExpression(scan(), Type.tDouble);
		case 77:
			return  syntaxFactory.newTypeExpression(scan(), Type.tVoid);
		case 78:
			return  syntaxFactory.newTypeExpression(scan(), Type.tBoolean);

		default:
			env.error(pos, "type.expected");
			throw new SyntaxError();
		}
	}

	//parse () 
	public ArgumentList parseArgumentList() throws SyntaxError, IOException {
		// The argument list object does its own parsing through this parser's methods. The
		// constant chooses the method-call flavour, and parseArgumentListNewing chooses the
		// creation flavour.
		return syntaxFactory.newArgumentList(SyntaxFactory.ARGS_METHOD_CALL).parse(this);
	}

	/*
	 * Parse the argument list of a class instance creation expression.
	 */
	public ArgumentList parseArgumentListNewing() throws SyntaxError, IOException {
		return syntaxFactory.newArgumentList(SyntaxFactory.ARGS_NEW).parse(this);
	}

	/**
	 * Stores the new list in initializerList before parsing, so the field refers to it even if
	 * parsing stops with a SyntaxError.
	 */
	public InitializerList parseInitializerList() throws SyntaxError, IOException {
		initializerList = new InitializerList();
		return initializerList.parse(this);
	}

	/**
	* Parse the argument list of a method call on the given receiver.
	*/
	protected Expression parseMethodExpression(Expression implicit_arg, Identifier method_id) throws SyntaxError, IOException {
		// The method expression takes its position from the argument list, not from the method
		// name.
		ArgumentList args = parseArgumentList();
		return syntaxFactory.newMethodExpression(args.getWhere(), implicit_arg, method_id, args.getArguments());
	}

	/*
	 * Parse the term of an expression.
	 */
	protected Expression parseTerm() throws SyntaxError, IOException {
		// Parses one operand, including its prefix operators, and returns without looking at
		// binary operators; parseExpression applies those.
		Expression e;
		int term_pos;
		switch (token) {

		case 29:
			term_pos = scan();
			switch (token) {

			case 65:
			    {
				// The value is read before scan() moves on. A negative value from a decimal
				// literal is reported as overflow, while other radixes may legitimately produce
				// negative bit patterns.
				int i = this.intValue;
				int lit_pos = scan();
				if ((i < 0) && (radix == 10))
					env.error(lit_pos, "overflow");
				return syntaxFactory.newIntExpression(lit_pos, i);
			    }
			case 66:
			    {
				long l = this.longValue;
				int lit_pos = scan();
				if ((l < 0) && (radix == 10))
					env.error(lit_pos, "overflow");
				return syntaxFactory.newLongExpression(lit_pos, l);
			    }
			case 67:
			    {
				float f = this.floatValue;
				return syntaxFactory.newFloatExpression(scan(), f);
			    }
			case 68:
			    {
				double d = this.doubleValue;
				return syntaxFactory.newDoubleExpression(scan(), d);
			    }
			default:
				return syntaxFactory.newPositiveExpression(term_pos, parseTerm());
			}

		case 30:
			term_pos = scan();
			switch (token) {

			case 65:
			    {
				// Under a leading minus the literal is negated in place and not checked for
				// overflow. Negating Integer.MIN_VALUE leaves it unchanged in Java arithmetic, so
				// a decimal literal stored as that value stays that value here.
				int i = -this.intValue;
				return syntaxFactory.newIntExpression(scan(), i);
			    }
			case 66:
			    {
				long l = -this.longValue;
				return syntaxFactory.newLongExpression(scan(), l);
			    }
			case 67:
			    {
				float f = -this.floatValue;
				return syntaxFactory.newFloatExpression(scan(), f);
			    }
			case 68:
			    {
				double d = -this.doubleValue;
				return syntaxFactory.newDoubleExpression(scan(), d);
			    }
			default:
				// If no numeric literal follows, the minus applies to a whole recursively parsed
				// term, so "- - x" nests two negative expressions.
				return syntaxFactory.newNegativeExpression(term_pos, parseTerm());
			}

		case 37:
			return syntaxFactory.newNotExpression(scan(), parseTerm());

		case 38:
			return syntaxFactory.newBitNotExpression(scan(), parseTerm());

		case 49:
			{
				term_pos = scan();
				// Saved so that exprArgs can pop exactly the dimension sizes pushed below, however
				// deep the nested size expressions push.
				int oldIndex = this.argIndex;
				// Token 140 right after the creation keyword is parsed and then rejected, and a
				// null expression stands in its place.
				if (token == 140) {
					scan();
					e = parseExpression();
					expect(141);
					env.error(term_pos, "not.supported", "new(...)");
					return syntaxFactory.newNullExpression(term_pos);
				} else {
					e = parseTypeExpression();
					if (token == 142) {
						while (token == 142) {
							scan();
							// Each bracket pair pushes its size expression, or null when the
							// brackets are empty. For example, "new int[3][]" pushes 3 and null.
							addArgument((token != 143) ? parseExpression() : null);
							expect(143);
						}

						// The factory may return null; then no initializer follows the dimensions.
						// Else an initializer is parsed when a brace follows them.
						InitializerList initExprParser = syntaxFactory.newArrayExprInitializerList();
					    if (initExprParser != null && token == 138) {
						InitializerList initExprList = initExprParser.parse(this);
						System.out.println("-- initExprParser: " + initExprList);
						return syntaxFactory.newNewArrayExpression(term_pos, e, exprArgs(oldIndex),
										   syntaxFactory.newArrayExpression(initExprList.getWhere(),initExprList.getArguments()));
					    }
					    // Without an initializer the dimension sizes are popped into the array
					    // creation node; both return paths pop back to oldIndex.
					    return syntaxFactory.newNewArrayExpression(term_pos, e, exprArgs(oldIndex));
					} else {
					    // Anything other than brackets after the type is treated as an instance
					    // creation, and its argument list is parsed in the creation flavour.
					    ArgumentList args = parseArgumentListNewing();
					    return syntaxFactory.newNewInstanceExpression(term_pos, e, args);

					}
				}
			}

		case 50:
			return syntaxFactory.newPreIncExpression(scan(), parseTerm());

		case 51:
			return syntaxFactory.newPreDecExpression(scan(), parseTerm());

		case 60:
		    {
			// An extension gets the first chance at every identifier. Otherwise the name is kept
			// before scan() replaces idValue, and a following 140 makes it a method call with no
			// receiver.
			Expression p = parseExpressionExtension();
			if (p != null) 
				return p;
			Identifier id = idValue;
			term_pos = scan();
			return (token == 140) ? parseMethodExpression(null, id) : syntaxFactory.newIdentifierExpression(term_pos, id);
		    }

		case 63:
		    {
			char ch = this.charValue;
			return syntaxFactory.newCharExpression(scan(), ch);
		    }

		case 65:
		    {
			int i = this.intValue;
			term_pos = scan();
			if ((i < 0) && (radix == 10))
				env.error(term_pos, "overflow");
			return syntaxFactory.newIntExpression(term_pos, i);
		    }

		case 66:
		    {
			long l = this.longValue;
			term_pos = scan();
			if ((l < 0) && (radix == 10))
				env.error(term_pos, "overflow");
			return syntaxFactory.newLongExpression(term_pos, l);
		    }

		case 67:
		    {
			float f = this.floatValue;
			return syntaxFactory.newFloatExpression(scan(), f);
		    }

		case 68:
		    {
			double d = this.doubleValue;
			return syntaxFactory.newDoubleExpression(scan(), d);
		    }

		case 69:
		    {
			String s = this.stringValue;
			return syntaxFactory.newStringExpression(scan(), s);
		    }

		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
			return parseTypeExpression();

		case 80:
			return syntaxFactory.newBooleanExpression(scan(), true);

		case 81:
			return syntaxFactory.newBooleanExpression(scan(), false);

		case 82:
		    {
			ThisExpression te = syntaxFactory.newThisExpression(scan());
			// This or super directly followed by 140 becomes a method call named idInit on that
			// receiver; otherwise the bare this or super node is returned.
			return (token == 140) ? parseMethodExpression(te, idInit) : te;
		    }

		case 83:
		    {
			SuperExpression se = syntaxFactory.newSuperExpression(scan());
			return (token == 140) ? parseMethodExpression(se, idInit) : se;
		    }

		case 84:
			return syntaxFactory.newNullExpression(scan());

		case 138:
		    {
			// A brace in operand position parses an initializer list and wraps its elements in an
			// array expression at the list's position.
			InitializerList initExprParser = parseInitializerList();
			return syntaxFactory.newArrayExpression(initExprParser.getWhere(), 
								initExprParser.getArguments());
		    }

		case 140:  //casting to basic type or array
			term_pos = scan();
			e = parseExpression();
			expect(141);
			// After the parenthesized expression, an op code of 147 always makes a cast. Any other
			// expression is a cast only if the next token can start a term.
			if (e.getOp() == 147) {
				return syntaxFactory.newCastExpression(term_pos, e, parseTerm());
			}
			// Tokens 29 and 30 are not in this list, so "(a) - b" stays a parenthesized operand
			// followed by a subtraction, not a cast of "-b". Any token outside the list leaves the
			// parenthesized expression as it is.
			switch (token) {
			case 37:
			case 38:
			case 49:
			case 50:
			case 51:
			case 60:
			case 63:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 140:
				return syntaxFactory.newCastExpression(term_pos, e, parseTerm());
			}
			//else
			return syntaxFactory.newExprExpression(term_pos, e);

		default:
			// Instead of throwing, this reports a missing term and returns a literal 0 at the
			// current position, so the surrounding expression can still be built.
			env.error(prevPos, "missing.term");
			return syntaxFactory.newIntExpression(pos, 0);
		}
	}

	/*
	 * Parse an expression.  This goes all the way down to the actual
	 * expression term.
	 */
	public Expression parseExpression() throws SyntaxError, IOException {
		// Builds the tree left to right: each operator combines the tree so far with a single
		// parseTerm operand, and the result passes through order() before the next token is
		// examined. The loop returns at the first token that is not an operator.
		for (Expression e = parseTerm();e != null;e = e.order()) {
			int expr_pos;
			switch (token) {
			case 1:
				// Assignment operands are also read with parseTerm, so for "a = b + c" the
				// assignment node is made first and the addition is joined afterwards. Any
				// regrouping is left to order().
				e = syntaxFactory.newAssignExpression(scan(), e, parseTerm());
				continue;

			case 2:
				e = syntaxFactory.newAssignMultiplyExpression(scan(), e, parseTerm());
				continue;

			case 3:
				e = syntaxFactory.newAssignDivideExpression(scan(), e, parseTerm());
				continue;

			case 4:
				e = syntaxFactory.newAssignRemainderExpression(scan(), e, parseTerm());
				continue;

			case 5:
				e = syntaxFactory.newAssignAddExpression(scan(), e, parseTerm());
				continue;

			case 6:
				e = syntaxFactory.newAssignSubtractExpression(scan(), e, parseTerm());
				continue;

			case 7:
				e = syntaxFactory.newAssignShiftLeftExpression(scan(), e, parseTerm());
				continue;

			case 8:
				e = syntaxFactory.newAssignShiftRightExpression(scan(), e, parseTerm());
				continue;

			case 9:
				e = syntaxFactory.newAssignUnsignedShiftRightExpression(scan(), e, parseTerm());
				continue;

			case 10:
				e = syntaxFactory.newAssignBitAndExpression(scan(), e, parseTerm());
				continue;

			case 11:
				e = syntaxFactory.newAssignBitOrExpression(scan(), e, parseTerm());
				continue;

			case 12:
				e = syntaxFactory.newAssignBitXorExpression(scan(), e, parseTerm());
				continue;

			case 14:
				e = syntaxFactory.newOrExpression(scan(), e, parseTerm());
				continue;

			case 15:
				e = syntaxFactory.newAndExpression(scan(), e, parseTerm());
				continue;

			case 16:
				e = syntaxFactory.newBitOrExpression(scan(), e, parseTerm());
				continue;

			case 17:
				e = syntaxFactory.newBitXorExpression(scan(), e, parseTerm());
				continue;

			case 18:
				e = syntaxFactory.newBitAndExpression(scan(), e, parseTerm());
				continue;

			case 19:
				e = syntaxFactory.newNotEqualExpression(scan(), e, parseTerm());
				continue;

			case 20:
				e = syntaxFactory.newEqualExpression(scan(), e, parseTerm());
				continue;

			case 21:
				e = syntaxFactory.newGreaterOrEqualExpression(scan(), e, parseTerm());
				continue;

			case 22:
				e = syntaxFactory.newGreaterExpression(scan(), e, parseTerm());
				continue;

			case 23:
				e = syntaxFactory.newLessOrEqualExpression(scan(), e, parseTerm());
				continue;

			case 24:
				e = syntaxFactory.newLessExpression(scan(), e, parseTerm());
				continue;

			case 25:
				e = syntaxFactory.newInstanceOfExpression(scan(), e, parseTerm());
				continue;

			case 26:
				e = syntaxFactory.newShiftLeftExpression(scan(), e, parseTerm());
				continue;

			case 27:
				e = syntaxFactory.newShiftRightExpression(scan(), e, parseTerm());
				continue;

			case 28:
				e = syntaxFactory.newUnsignedShiftRightExpression(scan(), e, parseTerm());
				continue;

			case 29:
				e = syntaxFactory.newAddExpression(scan(), e, parseTerm());
				continue;

			case 30:
				e = syntaxFactory.newSubtractExpression(scan(), e, parseTerm());
				continue;

			case 31:
				e = syntaxFactory.newDivideExpression(scan(), e, parseTerm());
				continue;

			case 32:
				e = syntaxFactory.newRemainderExpression(scan(), e, parseTerm());
				continue;

			case 33:
				e = syntaxFactory.newMultiplyExpression(scan(), e, parseTerm());
				continue;

			case 50:
				e = syntaxFactory.newPostIncExpression(scan(), e);
				continue;

			case 51:
				e = syntaxFactory.newPostDecExpression(scan(), e);
				continue;

			case 137:
				// The middle operand and the last operand are both full expressions read by
				// recursive calls, with token 136 required between them.
				expr_pos = scan();
				Expression e1 = parseExpression();
				expect(136);
				e = syntaxFactory.newConditionalExpression(expr_pos, e, e1, parseExpression());
				continue;

			case 46:
				// As in parseTypeExpression, idValue is read after scan() and so names the member
				// after the separator. An extension may take over the member access, and if it
				// does no identifier is expected here.
				expr_pos = scan();
				Identifier method = idValue;
				Expression q = parseExpressionExtension(e);
				if (q != null) {
					e = q;
					continue;
				}
				expect(60);
				e = (token == 140) ? parseMethodExpression(e, method) : syntaxFactory.newFieldExpression(expr_pos, e, method);
				continue;

			case 142:
				// Empty brackets give an access node with a null index, so a declaration such as
				// "int[] a" can be read as an expression first and turned into a declaration
				// later.
				expr_pos = scan();
				Expression e0 = (token != 143) ? parseExpression() : null;
				expect(143);
				e = syntaxFactory.newArrayAccessExpression(expr_pos, e, e0);
				continue;
			}
			return e;
		}
		return null;
	}

	/*
	 * Error recovery.
	 */
	protected boolean recoverStatement() throws SyntaxError, IOException {
		// Skips tokens after a statement error. It returns true at the end of input, at a brace,
		// or at a token from which parseStatement can restart, and the caller then resumes its
		// loop.
		for (;;) {
			switch (token) {
			case -1:
			case 90:
			case 92:
			case 93:
			case 94:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 138:
			case 139:
				return true;

			// At these tokens it calls expect(139), which raises SyntaxError for all of them, so
			// the error passes to the enclosing member or file level.
			case 77:
			case 111:
			case 114:
			case 120:
			case 121:
			case 124:
			case 125:
			case 126:
				expect(139);
				return false;

			// A bracketed group is skipped as a whole by match, and then the closing token is
			// consumed.
			case 140:
				match(140, 141);
				scan();
				break;
			case 142:
				match(142, 143);
				scan();
				break;

			default:
				scan();
				break;
			}
		}
	}

	/*
	 * Convert an expression into a variable declaration if necessary.
	 */
	Statement parseDeclaration(int where, int mod, Expression type) throws SyntaxError, IOException {
		// Each declarator is parsed as a full expression, so "x = 1, y" pushes a declaration
		// wrapping an assignment and another wrapping a bare name. If the current token is not 60,
		// the declaration is built with no declarators.
		int oldIndex = this.argIndex;
		if (token == 60) {
			addArgument(syntaxFactory.newVarDeclarationStatement(this.pos, parseExpression()));
			while (token == 0) {
				scan();
				addArgument(syntaxFactory.newVarDeclarationStatement(this.pos, parseExpression()));
			}
		}
		return syntaxFactory.newDeclarationStatement(where, mod, type, statArgs(oldIndex));
	}

	/*
	 * Determine if an expression is a top level expression.
	 */
	public boolean isTopLevelExpression(Expression expr) {
		// Only the listed op codes count as expressions that may stand alone as statements.
		// Callers report anything else through notTopLevelExpression and then go on parsing.
		switch (expr.getOp()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 39:
		case 40:
		case 42:
		case 44:
		case 45:
		case 47:
			return true;
		}
		return false;
	}

	public void notTopLevelExpression(Expression expr) {
		env.error(expr.getWhere(), "invalid.expr");
	}

	/*
	 * Parse a statement
	 */
	public Statement parseStatement() throws SyntaxError, IOException {
		// These tokens start declarations, not statements, so they raise SyntaxError for the
		// enclosing block's recovery to handle.
		switch (token) {
		case 77:
		case 111:
		case 114:
		case 120:
		case 121:
		case 124:
		case 125:
			env.error(this.pos, "statement.expected");
			throw new SyntaxError();
		case 126:
		    {
			// The parenthesized expression is followed by a mandatory block, parsed with
			// parseBlockStatement rather than as a general statement.
			int syncpos = scan();
			expect(140);
			Expression syncexpr = parseExpression();
			expect(141);
			Statement syncbody = parseBlockStatement();
			return syntaxFactory.newSynchronizedStatement(syncpos,syncexpr,syncbody);
		    }
		case 135:
			return syntaxFactory.newExpressionStatement(scan(), null);

		case 90:
		    {
			int ifpos = scan();
			expect(140);
			Expression cond = parseExpression();
			expect(141);
			Statement body = parseStatement();
			// A 91 token binds to the nearest open if, because the inner parseStatement call
			// consumes it before the outer call returns.
			if (token == 91) {
				scan();
				return syntaxFactory.newIfStatement(ifpos, cond, body, parseStatement());
			}
			return syntaxFactory.newIfStatement(ifpos, cond, body, null);
		    }
		case 91:
			env.error(scan(), "else.without.if");
			return parseStatement();

		case 92:
		    {
			int forpos = scan();
			Statement init = null;
			Expression cond = null;
			Expression inc = null;
			expect(140);
			// A leading expression followed by an identifier is a declaration. For example, "for
			// (int i = 0; ...)" reads "int" as the expression and sees token 60 next.
			if (token != 135) {
				int declpos = this.pos;
				Expression e = parseExpression();
				if (token == 60) {
					init = parseDeclaration(declpos, 0, e);
				} else {
					if (!isTopLevelExpression(e)) {
						notTopLevelExpression(e);
					}
					// Further initializers are chained with comma expressions nested to the left.
					// For example, "i = 0, j = 1" becomes Comma(Assign i, Assign j), and each part
					// is checked with isTopLevelExpression.
					while (token == 0) {
						int compos = scan();
						Expression e2 = parseExpression();
						if (!isTopLevelExpression(e2)) {
							notTopLevelExpression(e2);
						}
						e = syntaxFactory.newCommaExpression(compos, e, e2);
					}
					init = syntaxFactory.newExpressionStatement(declpos, e);
				}
			}
			// The condition and the update are both optional; an absent condition stays null.
			expect(135);
			if (token != 135) {
				cond = parseExpression();
			}
			expect(135);
			if (token != 141) {
				inc = parseExpression();
				if (!isTopLevelExpression(inc)) {
					notTopLevelExpression(inc);
				}
				while (token == 0) {
					int compos = scan();
					Expression e2 = parseExpression();
					if (!isTopLevelExpression(e2)) {
						notTopLevelExpression(e2);
					}
					inc = syntaxFactory.newCommaExpression(compos, inc, e2);
				}
			}
			expect(141);
			return syntaxFactory.newForStatement(forpos, init, cond, inc, parseStatement());
		    }
		case 93:
		    {
			int whilepos = scan();
			expect(140);
			Expression cond = parseExpression();
			expect(141);
			return syntaxFactory.newWhileStatement(whilepos, cond, parseStatement());
		    }
		case 94:
		    {
			int dopos = scan();
			Statement body = parseStatement();
			expect(93);
			expect(140);
			Expression cond = parseExpression();
			expect(141);
			expect(135);
			return syntaxFactory.newDoStatement(dopos, body, cond);
		    }
		case 95:
		    {
			int swpos = scan();
			// Case labels and body statements are pushed flat onto the shared stack and popped
			// together at the end, in source order.
			int oldIndex = this.argIndex;
			expect(140);
			Expression expr = parseExpression();
			expect(141);
			expect(138);
			loop: for (;;) {
				// If a member fails, argIndex is reset to this mark, which drops the partial
				// pushes so the members already parsed are kept.
				int caseIndex = this.argIndex;
				try {
					switch (token) {
					case -1:
					case 139:
						break loop;

					case 96:
						addArgument(syntaxFactory.newCaseStatement(scan(), parseExpression()));
						expect(136);
						continue loop;

					case 97:
						addArgument(syntaxFactory.newCaseStatement(scan(), null));
						expect(136);
						continue loop;

					default:
						addArgument(parseStatement());
						continue loop;
					}
				} catch (SyntaxError e) {
					this.argIndex = caseIndex;
					if (!recoverStatement()) {
						throw e;
					}
				}
			}
			expect(139);
			return syntaxFactory.newSwitchStatement(swpos, expr, statArgs(oldIndex));
		    }
		case 96:
			env.error(this.pos, "case.without.switch");
			// Stray case labels are reported, their expressions parsed and dropped, and the
			// statement that follows is returned in their place.
			while (token == 96) {
				scan();
				parseExpression();
				expect(136);
			}
			return parseStatement();

		case 97:
			env.error(this.pos, "default.without.switch");
			scan();
			expect(136);
			return parseStatement();

		case 98:
		    {
			int brpos = scan();
			Identifier brid = null;
			if (token == 60) {
				brid = idValue;
				scan();
			}
			expect(135);
			return syntaxFactory.newBreakStatement(brpos, brid);
		    }
		case 99:
		    {
			int conpos = scan();
			Identifier conid = null;
			if (token == 60) {
				conid = idValue;
				scan();
			}
			expect(135);
			return syntaxFactory.newContinueStatement(conpos, conid);
		    }
		case 100:
		    {
			int retpos = scan();
			Expression retexpr = null;
			if (token != 135) {
				retexpr = parseExpression();
			}
			expect(135);
			return syntaxFactory.newReturnStatement(retpos, retexpr);
		    }
		case 101:
		    {
			int trypos = scan();
			int oldIndex = this.argIndex;
			boolean hasCatch = false;
			Statement body = parseBlockStatement();
			// Each catch clause is pushed onto the stack; when any were found, the try body is
			// wrapped into a try statement popped from oldIndex.
			while (token == 102) {
				int catchpos = this.pos;
				expect(102);
				expect(140);
				Expression catchexp = parseExpression();
				// Takes the parameter name before expect(60) consumes it. When the token is not an
				// identifier, expect raises SyntaxError, so the null is never used.
				Identifier catchid = (token == 60) ? idValue : null;
				expect(60);
				expect(141);
				addArgument(syntaxFactory.newCatchStatement(catchpos, catchexp, catchid, parseBlockStatement()));
				hasCatch = true;
			}
			if (hasCatch) {
				body = syntaxFactory.newTryStatement(trypos, body, statArgs(oldIndex));
			}
			// A finally block wraps the body, which may already be the try statement with catches,
			// so try, catch and finally nest as Finally(Try(...)).
			if (token == 103) {
				scan();
				return syntaxFactory.newFinallyStatement(trypos, body, parseBlockStatement());
			}
			if (hasCatch) {
				return body;
			}
			// With neither catch nor finally the error is reported, and a try statement with null
			// clauses is still returned.
			env.error(this.pos, "try.without.catch.finally");
			return syntaxFactory.newTryStatement(trypos, body, null);
		    }
		case 102:
		    {	
			// Orphan catch and finally blocks are parsed for error checking only; the last block
			// parsed is returned as the statement.
			env.error(this.pos, "catch.without.try");
			Statement other;
			do {
				scan();
				expect(140);
				parseExpression();
				expect(60);
				expect(141);
				other = parseBlockStatement();
			} while (token == 102);
			if (token == 103) {
				scan();
				other = parseBlockStatement();
			}
			return other;
		    }
		case 103:
			env.error(this.pos, "finally.without.try");
			scan();
			return parseBlockStatement();

		case 104:
		    {
			int thpos = scan();
			Expression thexpr = parseExpression();
			expect(135);
			return syntaxFactory.newThrowStatement(thpos, thexpr);
		    }
		case 138:
			return parseBlockStatement();

		case 58:
		    {
			int gotopos = scan();
			expect(60);
			expect(135);
			env.error(gotopos, "not.supported", "goto");
			// Returns an empty compound statement so that the enclosing block still gets a node
			// for this position.
			return syntaxFactory.newCompoundStatement(gotopos, new Statement[] {});
		    }
		default:
		    {
			// Statements that begin with an expression are parsed as one first. Token 60 after it
			// turns the statement into a declaration, and token 136 turns the expression into a
			// label on the next statement.
			Statement n = parseStatementExtension();
			if (n != null) {
				return n;
			}

			int declpos = this.pos;
			Expression e = parseExpression();
			if (token == 60) {
				Statement declstat = parseDeclaration(declpos, 0, e);
				expect(135);
				return declstat;
			}
			if (token == 136) {
				scan();
				Statement lblstat = parseStatement();
				// The label expression is handed to setLabel on the labelled statement rather than
				// wrapped in its own node.
				lblstat.setLabel(env, e);
				return lblstat;
			}
			if (!isTopLevelExpression(e)) {
				notTopLevelExpression(e);
			}
			expect(135);
			return syntaxFactory.newExpressionStatement(declpos, e);
		    }
		}
	}

	protected Statement parseBlockStatement() throws SyntaxError, IOException {
		// When the opening brace is missing, the error is reported and a single statement is
		// parsed in place of a block, without throwing.
		if (token != 138) {
			env.error(prevPos, "token.expected", opNames[138]);
			return parseStatement();
		}

		int where = scan();
		// The block's statements go onto the shared stack and are popped at the end. A failed
		// statement is rolled back to caseIndex and resumed through recoverStatement, which stops
		// at a brace or the end of input.
		int oldIndex = this.argIndex;

		loop: for (;;) {
			int caseIndex = this.argIndex;
			try {
				switch (token) {
				case -1:
				case 139:
					break loop;

				default:
					addArgument(parseStatement());
					break;
				}
			} catch (SyntaxError e) {
				this.argIndex = caseIndex;
				if (!recoverStatement()) {
					throw e;
				}
			}
		}

		expect(139);
		return syntaxFactory.newCompoundStatement(where, statArgs(oldIndex));
	}

	/**
	    scan identifier: check with subclass if anything else should
	    be done.
	*/
	protected void scanIdentifier() throws IOException {
		// After the base scanner reads an identifier, the extension may replace it; the new
		// identifier's getType() then becomes the current token. A SyntaxError from the hook is
		// reported here and skipped to a top-level restart point.
		super.scanIdentifier();
		try {
			Identifier p = identifierValueExtension();
			if (p != null) {
				idValue = p;
				token = idValue.getType();
			}
		} catch (SyntaxError e) {
			env.error(pos, "identifier.expected");
			recoverFile();
		}
	}

	public Identifier parseIdentifier(boolean star_allowed) throws SyntaxError, IOException {
		// Builds a qualified name one part at a time. "a.b.c" becomes lookup(lookup(a, b), c).
		Identifier id = (token == 60) ? idValue : Identifier.lookup("");
		expect(60);
		while (token == 46) {
			scan();
			// When allowed, a 33 token after the separator ends the name with idStar, as in an
			// import of a whole package. For example, "a.b.*" gives lookup(lookup(a, b), idStar).
			if ((token == 33) && star_allowed) {
				scan();
				id = Identifier.lookup(id, idStar);
				break;
			}
			if (token == 60)
				id = Identifier.lookup(id, idValue);
			expect(60);
		}
		return id;
	}

	/**
	 * Reads a primitive keyword or a qualified class name, with an extension tried first for
	 * names, and then any number of empty bracket pairs.
	 */
	public Type parseType() throws SyntaxError, IOException {
		Type t;
		switch (token) {
		case 60:
			t = parseTypeExtension();
			if (t != null) {
				break;
			}
			t = Type.tClass(resolveClass(parseIdentifier(false)));
			break;

		case 78:
			scan();
			t = Type.tBoolean;
			break;

		case 77:
			scan();
			t = Type.tVoid;
			break;

		case 71:
			scan();
			t = Type.tChar;
			break;

		case 70:
			scan();
			t = Type.tByte;
			break;

		case 72:
			scan();
			t = Type.tShort;
			break;

		case 73:
			scan();
			t = Type.tInt;
			break;

		case 75:
			scan();
			t = Type.tFloat;
			break;

		case 74:
			scan();
			t = Type.tLong;
			break;

		case 76:
			scan();
			t = Type.tDouble;
			break;

		default:
			env.error(pos, "type.expected");
			throw new SyntaxError();
		}
		// Each empty bracket pair wraps the type once more, so "int[][]" becomes
		// tArray(tArray(tInt)).
		while (token == 142) {
			scan();
			expect(143);
			t = Type.tArray(t);
		}
		return t;
	}

	/*
	 * Class and field parsing
	 */

	/*
	 * Parameter types and names collected by addArgument(Type, Identifier).
	 */
	private int aCount = 0;

	/**
	 * Parallel arrays indexed by aCount; slot i holds the type and the name of the i-th collected
	 * parameter.
	 */
	private Type aTypes[] = new Type[8];

	private Identifier aNames[] = new Identifier[aTypes.length];

	/**
	 * Both arrays grow together to twice aCount, so a type and its name always share an index.
	 */
	private void addArgument(Type t, Identifier nm) {
		if (aCount >= aTypes.length) {
			Type na[] = new Type[aCount * 2];
			System.arraycopy(aTypes, 0, na, 0, aCount);
			aTypes = na;
			Identifier nna[] = new Identifier[aCount * 2];
			System.arraycopy(aNames, 0, nna, 0, aCount);
			aNames = nna;
		}
		aTypes[aCount] = t;
		aNames[aCount++] = nm;
	}

	/*
	 * Method specific parsing.  This includes method arguments.
	 */
	public ParameterList parseParameterList() throws SyntaxError, IOException {
	    return ParameterList.parse(this);
	}

	/*
	 * Field specific parse.  This includes method declarations.
	 */
	protected String lastFieldDocComment;

	public FieldDefinition parseField() throws SyntaxError, IOException {
		FieldDefinition f;
		// A lone 135 token is an empty member; null is returned, and the caller must accept that.
		if (token == 135) {
			scan();
			return null;
		}

		// The doc comment is captured before the modifiers are scanned, because scanning further
		// tokens can replace this.docComment.
		String docComment = this.docComment;
		lastFieldDocComment = this.docComment;

		int where = this.pos;
		int mod = parseFieldModifiers();
		// An extension member receives the modifiers already parsed through mergeModifiers,
		// because they were consumed before the hook ran.
		FieldDefinition p = parseFieldExtension();
		if (p != null) {
			p.mergeModifiers(mod);
			return p;
		}
		// static initializer block
		if ((mod == 8) && (token == 138)) {
			// A static initializer block is recorded as a member named idClassInit with a void
			// method type, and its block becomes the member's value.
			f = defineField(where, docComment, 8, Type.tMethod(Type.tVoid), idClassInit, null, null);
			f.setValue(parseStatement());
			return f;
		}

		int currentPos = this.pos;
		Type type = parseType();
		Identifier name = null;
		// A 140 token right after the type marks a constructor. For example, in "Foo(int x)" the
		// name Foo was read as the type, so the member is named idInit.
		switch (token) {
		case 60:
			name = idValue;
			currentPos = scan();
			break;

		case 140:
			name = idInit;
			break;

		default:
			expect(60);
			break;
		}
		if (token == 140) {
			//A method.
			ParameterList parms = parseParameterList();
			// Bracket pairs after the parameter list add array levels to the return type; a size
			// inside them is reported and its expression discarded.
			while (token == 142) {
				scan();
				if (token != 143) {
					env.error(this.pos, "array.dim.in.decl");
					parseExpression();
				}
				expect(143);
				type = Type.tArray(type);
			}
			Type types[] = parms.getTypes();
			Identifier argNames[] = parms.getNames();

			Type mtype = Type.tMethod(type, types);
			Identifier exp[] = null;
			// The names in the 144 list are resolved and copied into an array that is passed to
			// defineField; when there is no list the array stays null.
			if (token == 144) {
				Vector v = new Vector();
				scan();
				v.addElement(resolveClass(parseIdentifier(false)));
				while (token == 0) {
					scan();
					v.addElement(resolveClass(parseIdentifier(false)));
				}
				exp = new Identifier[v.size()];
				v.copyInto(exp);
			}
			// Token 135 ends a declaration without a body, and token 138 starts a body, which
			// parseStatement routes to parseBlockStatement.
			switch (token) {
			case 135:
				scan();
				return defineField(currentPos, docComment, mod, mtype, name, argNames, exp);

			case 138:
				f = defineField(currentPos, docComment, mod, mtype, name, argNames, exp);
				f.setValue(parseStatement());
				return f;

			default:
				// native and abstract methods end with ';', others need a body
				if ((mod & 0x500) == 0) {
					expect(138);
				} else {
					expect(135);
				}
				break;
			}
			return null;
		} else {
			// Each declarator in "int a, b[] = x;" gets its own definition; they are chained
			// through setNextField, and the first one is returned.
			FieldDefinition firstField = null;
			FieldDefinition lastField = null;
			for (;;) {
				int soloWhere = this.pos;
				Type soloType = type;
				// Brackets after a declarator's name add array levels to that declarator only. In
				// "int a, b[]", a stays int while b becomes int[].
				while (token == 142) {
					scan();
					if (token != 143) {
						env.error(this.pos, "array.dim.in.decl");
						parseExpression();
					}
					expect(143);
					soloType = Type.tArray(soloType);
				}
				FieldDefinition soloField = defineField(soloWhere, docComment, mod, soloType, name, null, null);

				Expression expr = null;
				// The initializer is optional; a declarator without one has null set as its value.
				if (token == 1) {
					scan();
					expr = parseExpression();
				}
				soloField.setValue(expr);
				if (firstField == null) {
					firstField = soloField;
					lastField = soloField;
				} else {
					lastField.setNextField(soloField);
					lastField = soloField;
				}
				// Token 0 starts another declarator, whose name must be an identifier. Any other
				// token must be 135, which ends the declaration.
				if (token != 0) {
					expect(135);
					break;
				}
				scan();
				name = idValue;
				expect(60);
			}
			return firstField;
		}
	}

	/**
	 * Parses one member and hands the result, possibly null, to addField.
	 */
	public void parseFieldAdd() throws SyntaxError, IOException {
		addField(parseField());
	}

	/*
	 * Error recovery within the definition of a class
	 */
	protected void recoverField(Identifier nm) throws SyntaxError, IOException {
		// Skips tokens until one that can start a member, or the end of input, and returns so the
		// class body loop can resume there.
		for (;;) {
			switch (token) {
			case 120:
			case 121:
			case 124:
			case 125:
			case 126:
			case 128:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case -1:
				return;

			// Tokens that can only follow the class close it through endClass and throw, which
			// makes parseTopLevel fall back to recoverFile.
			case 110:
			case 111:
			case 114:
			case 115:
			case 139:
				endClass(this.pos, nm);
				throw new SyntaxError();

			// Bracketed groups are skipped as a whole by match, so a token inside a method body
			// cannot end the recovery early.
			case 140:
				match(140, 141);
				break;

			case 138:
				match(138, 139);
				break;

			case 142:
				match(142, 143);
				break;
			}
			scan();
		}
	}

	/*
	 * Parse modifiers
	 */
	protected int parseClassModifiers() throws SyntaxError, IOException {
		// Collects class modifier tokens into a bit set and stops at the first other token,
		// returning the bits without consuming that token.
		int mod = 0;
		for (;;) {
			int newmod;
			switch (token) {
			case 121:
				newmod = 1;
				break;

			case 130:
				newmod = 1024;
				break;

			case 128:
				newmod = 16;
				break;

			// Token 120 is reported and skipped without adding a bit.
			case 120:
				env.error(pos, "private.class");
				scan();
				continue;

			default:
				newmod = 0;
				break;
			}
			if (newmod == 0) {
				return mod;
			}
			// A repeated modifier is reported, but the OR still runs and scanning goes on, so the
			// bit set is the same as for a single use.
			if ((mod & newmod) != 0) {
				env.error(pos, "repeated.modifier");
			}
			mod |= newmod;
			scan();
		}
	}

	/**
	 * The 112 list and the 113 list are gathered before the kind of type is examined, and then
	 * shared between superclass and interfaces by kind.
	 */
	public void parseClass() throws SyntaxError, IOException {
		String docComment = this.docComment;
		int mod = parseClassModifiers();
		switch (token) {
		case 111:
			scan();
			break;

		case 114:
			scan();
			mod |= 0x200;
			break;

		default:
			env.error(this.pos, "class.expected");
			break;
		}

		Identifier name = this.idValue;
		Vector super_interfaces = new Vector();
		Vector interfaces = new Vector();

		//super
		int where = this.pos;
		expect(60);
		if (token == 112) {
			scan();
			super_interfaces.addElement(resolveClass(parseIdentifier(false)));
			while (token == 0) {
				scan();
				super_interfaces.addElement(resolveClass(parseIdentifier(false)));
			}
		}

		//interfaces
		if (token == 113) {
			scan();
			interfaces.addElement(resolveClass(parseIdentifier(false)));
			while (token == 0) {
				scan();
				// Duplicates in the 113 list are reported and left out. For example, "A, B, A"
				// keeps A and B and reports the second A.
				Identifier nm = resolveClass(parseIdentifier(false));
				if (interfaces.contains(nm)) {
					env.error(where, "intf.repeated", nm);
					continue;
				}

				interfaces.addElement(nm);
			}
		}

		//interface class definition
		Identifier sup = null;
		// For an interface (bit 0x200) a 113 list is an error, the 112 list becomes the
		// interfaces, and sup stays null.
		if ((mod & 0x200) != 0) {
			//interfaces of this interface.
			if (interfaces.size() > 0) {
				env.error(where, "intf.impl.intf");
			}
			interfaces = super_interfaces;
		} else {
			//extends
			if (super_interfaces.size() > 0) {
				// For a class only the first 112 name becomes the superclass; extra names are
				// reported. With no 112 list the superclass is idJavaLangObject.
				if (super_interfaces.size() > 1) {
					env.error(where, "multiple.inherit");
				}
				sup = (Identifier) super_interfaces.elementAt(0);
			} else {
				sup = idJavaLangObject;
			}
		}

		Identifier itf[] = new Identifier[interfaces.size()];
		interfaces.copyInto(itf);

		parseClassBody(where, docComment, mod, name, sup, itf);
	}

	//parse all within class.
	protected void parseClassBody(int where, String docComment, int mod, Identifier name, Identifier sup, Identifier[] interfaces) throws SyntaxError, IOException {
		// Members are parsed until the closing 139 token or the end of input. A failed member
		// calls recoverField, which either returns so the loop resumes or throws to leave the
		// class.
		beginClass(where, docComment, mod, name, sup, interfaces);
		expect(138);

		loop: for (;;) {
			try {
				switch (token) {
				case -1:
				case 139:
					break loop;

				default:
					parseFieldAdd();
					break;
				}
			} catch (SyntaxError e) {
				recoverField(name);
			}
		}

		expect(139);
		// The class is closed at prevPos, the position of the closing token that expect has just
		// consumed.
		endClass(this.prevPos, name);
	}

	/*
	 * Top level parsing
	 */
	public TopLevel getLastTopLevel() {
		// Always returns null here. parseTopLevel returns whatever this gives, so a subclass must
		// override it to report what was parsed.
		return null;
	}

	/*
	 * Error recovery at the top level of class definitions
	 */
	protected void recoverFile() throws IOException {
		// Skips tokens, with bracketed groups skipped as a whole, until the end of input or a 111
		// or 114 token that can start a new type. It never throws SyntaxError.
		for (;;) {
			switch (token) {
			case -1:
			case 111:
			case 114:
				return;

			case 140:
				match(140, 141);
				break;

			case 138:
				match(138, 139);
				break;

			case 142:
				match(142, 143);
				break;
			}
			scan();
		}
	}

	/*
	 * Parse toplevel statements
	 */
	protected void parsePackageStatement() throws IOException {
		try {
			// The package line is optional; a malformed one is skipped through recoverFile, and
			// the callback is not called.
			if (token == 115) {
				int where = scan();
				Identifier name = parseIdentifier(false);
				expect(135);
				packageDeclaration(where, name);
			}
		} catch (SyntaxError e) {
			recoverFile();
		}
	}

	protected void parseImports() throws IOException {
		// Each import is parsed on its own, so one bad import is skipped by recoverFile and the
		// loop goes on with the next 110 token.
		while (token == 110) {
			try {
				int where = scan();
				Identifier name = parseIdentifier(true);
				expect(135);
				// A name ending in idStar imports its qualifier as a package; any other name
				// imports that single class.
				if (name.getName().equals(idStar)) {
					importPackage(where, name.getQualifier());
				} else {
					importClass(where, name);
				}
			} catch (SyntaxError e) {
				recoverFile();
			}
		}
	}

	public void parseFile() {
		try {
			// The package line must come before the imports, and both before the types; an
			// IOException stops the whole file and is reported against the current source.
			parsePackageStatement();
			parseImports();
			while (token != -1) {
				parseTopLevel();
			}
		} catch (IOException e) {
			env.error(this.pos, "io.exception", env.getSource());
		}
	}

	public TopLevel parseTopLevel() {
		try {
			try {
				// An extension may consume a whole top-level construct; otherwise a 135 token is
				// skipped, and modifier, 111 or 114 tokens start a class.
				if (parseTopLevelExtension() != null)
					return getLastTopLevel();

				switch (token) {
				case 135:
					scan();
					return getLastTopLevel();

				case 128:
				case 121:
				case 120:
				case 111:
				case 114:
				case 130:
					parseClass();
					return getLastTopLevel();

				case -1:
					return null;

				default:
					env.error(this.pos, "toplevel.expected");
					throw new SyntaxError();
				}
			} catch (SyntaxError e) {
				// After a syntax error, tokens are skipped to the next type start, and
				// parseTopLevel still returns normally, so parseFile's loop goes on to the next
				// construct.
				recoverFile();
				return getLastTopLevel();
			}
		} catch (IOException e) {
			env.error(this.pos, "io.exception", env.getSource());
			return null;
		}
	}

	public Environment getEnvironment() {
		return env;
	}

	/**
	 * Works like parseClassModifiers but accepts more modifier tokens, each mapped to its own bit.
	 * A repeat is reported and its bit ORed in again.
	 */
	protected int parseFieldModifiers() throws SyntaxError, IOException {
		int mod = 0;
		for (;;) {
			int newmod;
			switch (token) {
			case 121:
				newmod = 1;
				break;

			case 120:
				newmod = 2;
				break;

			case 122:
				newmod = 4;
				break;

			case 124:
				newmod = 8;
				break;

			case 125:
				newmod = 128;
				break;

			case 129:
				newmod = 64;
				break;

			case 127:
				newmod = 256;
				break;

			case 126:
				newmod = 32;
				break;

			case 128:
				newmod = 16;
				break;

			case 130:
				newmod = 1024;
				break;

			default:
				newmod = 0;
				break;
			}
			if (newmod == 0) {
				return mod;
			}
			if ((mod & newmod) != 0) {
				env.error(pos, "repeated.modifier");
			}
			mod |= newmod;
			scan();
		}
	}

}
