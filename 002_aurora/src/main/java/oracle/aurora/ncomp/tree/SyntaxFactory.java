/*
 * Central construction point for parse-tree nodes: each instance method passes its arguments
 * unchanged to the constructor of one node, statement, stack or argument-list class and returns
 * the new object. A subclass can change which classes get built by overriding the matching method.
 * A single shared instance is kept in a static field. getFactory and make create a plain
 * SyntaxFactory on first use unless setFactory installed another one before that, so setFactory
 * has to run before the first lookup to affect it.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.InitializerList;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.SyntaxStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public class SyntaxFactory {

	/**
	 * Two distinct integer tags, 0 and 1; both are public static and not final, so any code can
	 * reassign them and every reader sees the current value.
	 */
	public static int ARGS_NEW = 0;
	public static int ARGS_METHOD_CALL = 1;

	/* single shared factory, created lazily on first use */
	private static SyntaxFactory factory = null;

	// setter
	public static void setFactory(SyntaxFactory aFactory) {
		// Replaces the shared instance for every later getFactory and make call; nodes already
		// built by the old factory keep their classes, and passing null makes the next getFactory
		// build a fresh default instance.
		factory = aFactory;
	}

	public static SyntaxFactory getFactory() {
		// Lazy creation: the first call with no factory set stores the result of computeFactory,
		// and every later call returns that same object until setFactory replaces it.
		if (factory == null) {
			factory = computeFactory();
		}
		return factory;
	}

	/**
	 * Static, so it is not dispatched virtually: a subclass declaring its own computeFactory does
	 * not change what getFactory creates, and a different factory has to be installed through
	 * setFactory.
	 */
	protected static SyntaxFactory computeFactory() {
		return new SyntaxFactory();
	}

	/**
	 * Same result as getFactory, including the lazy creation on first use.
	 */
	public static SyntaxFactory make() {
		return getFactory();
	}

	/**
	 * Declared to return Expression rather than MethodExpression, so an overriding factory may
	 * return any Expression subclass for a method call.
	 */
	public Expression newMethodExpression(int where, Expression loc, Identifier id, Expression[] args) {
		return new MethodExpression(where, loc, id, args);
	}

	/**
	 * Passes all nine arguments, the environment first, to the SourceClass constructor in the same
	 * order, with no checks here.
	 */
	public SourceClass newSourceClass(Environment env
			, int where
			, ClassDeclaration mod
			, Documentation cmt
			, int what
			, ClassDeclaration type
			, ClassDeclaration[] intf
			, Imports imp
			, Identifier fullId
			) {
		return new SourceClass(env
			, where, mod, cmt, what, type, intf, imp, fullId);
	}

	/**
	 * Forwards the position, the owning class definition, the inheritedClass string, the int mod,
	 * type, name, both arrays and the node expression to SourceField in declaration order.
	 */
	public SourceField newSourceField(int where
			, ClassDefinition ctx
			, String inheritedClass
			, int mod
			, Type type
			, Identifier id
			, Identifier[] targs
			, ClassDeclaration[] args
			, Node expr
			) {
		return new SourceField(where
			, ctx, inheritedClass, mod, type, id, targs, args, expr);
	}

/**
 * The one-line factories below each wrap a value or operands together with the position where;
 * none validates its input, so a null operand is handed on as it is.
 */
public TypeExpression newTypeExpression(int where, Type type) { return new TypeExpression(where, type); }
	public IdentifierExpression newIdentifierExpression(int where, Identifier id) { return new IdentifierExpression(where, id); }
public StringExpression newStringExpression(int where, String value) { return new StringExpression(where, value); }
public NullExpression newNullExpression(int where) { return new NullExpression(where); }
public ThisExpression newThisExpression(int where) { return new ThisExpression(where); }
public SuperExpression newSuperExpression(int where) { return new SuperExpression(where); }
public CharExpression newCharExpression(int where, char value) { return new CharExpression(where, value); }
/**
 * Literal values arrive already as Java primitives, so any conversion from source text and its
 * range check happen before these calls.
 */
public IntExpression newIntExpression(int where, int value) {return new IntExpression(where, value);}
public LongExpression newLongExpression(int where, long value) {return new LongExpression(where, value);}
public FloatExpression newFloatExpression(int where, float value) {return new FloatExpression(where, value);}
public DoubleExpression newDoubleExpression(int where, double value) {return new DoubleExpression(where, value);}
public BooleanExpression newBooleanExpression(int where, boolean value) {return new BooleanExpression(where, value);}
/**
 * Unary operator factories take one operand expression; the prefix increment and decrement forms
 * are here, the postfix forms further down.
 */
public NegativeExpression newNegativeExpression(int where, Expression expr) { return new NegativeExpression(where, expr); }
public PositiveExpression newPositiveExpression(int where, Expression expr) { return new PositiveExpression(where, expr); }
public NotExpression newNotExpression(int where, Expression expr) { return new NotExpression(where, expr); }
public BitNotExpression newBitNotExpression(int where, Expression expr) { return new BitNotExpression(where, expr); }
public PreIncExpression newPreIncExpression(int where, Expression expr) { return new PreIncExpression(where, expr); }
public PreDecExpression newPreDecExpression(int where, Expression expr) { return new PreDecExpression(where, expr); }

	/**
	 * Both expressions go to CastExpression in the order inner, outer, with no check of which one
	 * holds a type.
	 */
	public CastExpression newCastExpression(int where, Expression inner, Expression outer) {
		return new CastExpression(where, inner, outer);
	}
	
	/**
	 * Wraps a single expression in an ExprExpression node without altering it.
	 */
	public ExprExpression newExprExpression(int where, Expression expr) { 
		return new ExprExpression(where, expr); 
	}
		
	public PostIncExpression newPostIncExpression(int where, Expression expr) { 
		return new PostIncExpression(where, expr); 
	}
	public PostDecExpression newPostDecExpression(int where, Expression expr) { 
		return new PostDecExpression(where, expr); 
	}
	// statements
	public VarDeclarationStatement newVarDeclarationStatement(int where, Expression expr) {
		return new VarDeclarationStatement(where, expr);
	}

	/**
	 * Statement factories, like the expression ones, pass every child node and label through
	 * unchanged; a null expression or identifier is handed on as given.
	 */
	public ThrowStatement newThrowStatement(int where, Expression expr) { return new ThrowStatement(where, expr); }
	public ReturnStatement newReturnStatement(int where, Expression expr) { return new ReturnStatement(where, expr); }

public CaseStatement newCaseStatement(int where, Expression expr) {return new CaseStatement(where, expr);}
/**
 * Takes the caught expression, the identifier and the handler statement, in that order.
 */
public CatchStatement newCatchStatement(int where, Expression expr, Identifier id, Statement st) {return new CatchStatement(where, expr, id, st);}

	public IfStatement newIfStatement(int where, Expression expr, Statement left, Statement right) {
		return new IfStatement(where, expr, left, right);
	}

	/**
	 * Takes a leading statement, two expressions and then the body, in the order the ForStatement
	 * constructor expects.
	 */
	public ForStatement newForStatement(int where, Statement vector, Expression left, Expression right, Statement body) {
		return new ForStatement(where, vector, left, right, body);
	}

	public WhileStatement newWhileStatement(int where, Expression left, Statement body) {
		return new WhileStatement(where, left, body);
	}

	/**
	 * Body comes before the condition here, the reverse of newWhileStatement, so the two argument
	 * orders must not be swapped.
	 */
	public DoStatement newDoStatement(int where, Statement body, Expression right) {
		return new DoStatement(where, body, right);
	}

	public BreakStatement newBreakStatement(int where, Identifier id) {
		return new BreakStatement(where, id);
	}

	public ContinueStatement newContinueStatement(int where, Identifier id) {
		return new ContinueStatement(where, id);
	}

	/**
	 * The int what, the expression and the declarators array are passed on together.
	 */
	public DeclarationStatement newDeclarationStatement(int where, int what, Expression expr, Statement[] declarators) {
		return new DeclarationStatement(where, what, expr, declarators);
	}

	public ExpressionStatement newExpressionStatement(int where, Expression expr) {
		return new ExpressionStatement(where, expr);
	}

	/**
	 * The switch body arrives as one flat Statement array.
	 */
	public SwitchStatement newSwitchStatement(int where, Expression expr, Statement[] args) {
		return new SwitchStatement(where, expr, args);
	}

	public SynchronizedStatement newSynchronizedStatement(int where, Expression left, Statement st) {
		return new SynchronizedStatement(where, left, st);
	}

	public CompoundStatement newCompoundStatement(int where, Statement[] args) {
		return new CompoundStatement(where, args);
	}

	/**
	 * Catch clauses are supplied as an array next to the guarded statement; a finally construct is
	 * built separately through newFinallyStatement from two statements.
	 */
	public TryStatement newTryStatement(int where, Statement st, Statement[] catches) {
		return new TryStatement(where, st, catches);
	}

	public FinallyStatement newFinallyStatement(int where, Statement left, Statement right) { 
		return new FinallyStatement(where, left, right); 
	}

	// array expressions
	public ArrayExpression newArrayExpression(int where, Expression[] initializer) { 
		// Element expressions of an array initializer are passed as one array.
		return new ArrayExpression(where, initializer); 
	}

	public NewArrayExpression newNewArrayExpression(int where, Expression left, Expression[] right) { 
		return new NewArrayExpression(where, left, right); 
	}

	/**
	 * Overload with one extra expression next to the three-argument form above; both build
	 * NewArrayExpression, and the argument count picks the constructor.
	 */
	public NewArrayExpression newNewArrayExpression(int where, Expression left, Expression[] right, Expression expr) { 
		return new NewArrayExpression(where, left, right, expr); 
	}

	/**
	 * Overload taking an ArgumentList; SyntaxFactory11 overrides only this form, so its trailer
	 * check applies only when arguments come as an ArgumentList rather than an Expression array.
	 */
	public NewInstanceExpression newNewInstanceExpression(int where, Expression left, ArgumentList right) { 
		return new NewInstanceExpression(where, left, right); 
	}

	public NewInstanceExpression newNewInstanceExpression(int where, Expression left, Expression[] right) { 
		return new NewInstanceExpression(where, left, right); 
	}

	/**
	 * Declared to return Expression, like newMethodExpression, so an override may return another
	 * Expression kind.
	 */
	public Expression newArrayAccessExpression(int where, Expression left, Expression right) { 
		return new ArrayAccessExpression(where, left, right); 
	}

	public FieldExpression newFieldExpression(int where, Expression left, Identifier id) { 
		return new FieldExpression(where, left, id); 
	}

	public InstanceOfExpression newInstanceOfExpression(int where, Expression left, Expression right) { 
		return new InstanceOfExpression(where, left, right); 
	}

	public ConditionalExpression newConditionalExpression(int where, Expression expr, Expression left, Expression right) { 
		return new ConditionalExpression(where, expr, left, right); 
	}

/**
 * Binary and assignment factories take left and right operands and return the concrete node class,
 * so callers need no cast.
 */
public AddExpression newAddExpression(int where, Expression left, Expression right) {return new AddExpression(where, left, right);}
public SubtractExpression newSubtractExpression(int where, Expression left, Expression right) {return new SubtractExpression(where, left, right);}
public MultiplyExpression newMultiplyExpression(int where, Expression left, Expression right) {return new MultiplyExpression(where, left, right);}
public DivideExpression newDivideExpression(int where, Expression left, Expression right) {return new DivideExpression(where, left, right);}
public RemainderExpression newRemainderExpression(int where, Expression left, Expression right) {return new RemainderExpression(where, left, right);}
public ShiftLeftExpression newShiftLeftExpression(int where, Expression left, Expression right) {return new ShiftLeftExpression(where, left, right);}
public ShiftRightExpression newShiftRightExpression(int where, Expression left, Expression right) {return new ShiftRightExpression(where, left, right);}
public UnsignedShiftRightExpression newUnsignedShiftRightExpression(int where, Expression left, Expression right) {return new UnsignedShiftRightExpression(where, left, right);}
public LessExpression newLessExpression(int where, Expression left, Expression right) {return new LessExpression(where, left, right);}
public LessOrEqualExpression newLessOrEqualExpression(int where, Expression left, Expression right) {return new LessOrEqualExpression(where, left, right);}
public GreaterExpression newGreaterExpression(int where, Expression left, Expression right) {return new GreaterExpression(where, left, right);}
public GreaterOrEqualExpression newGreaterOrEqualExpression(int where, Expression left, Expression right) {return new GreaterOrEqualExpression(where, left, right);}
public EqualExpression newEqualExpression(int where, Expression left, Expression right) {return new EqualExpression(where, left, right);}
public NotEqualExpression newNotEqualExpression(int where, Expression left, Expression right) {return new NotEqualExpression(where, left, right);}
public BitAndExpression newBitAndExpression(int where, Expression left, Expression right) {return new BitAndExpression(where, left, right);}
public BitXorExpression newBitXorExpression(int where, Expression left, Expression right) {return new BitXorExpression(where, left, right);}
public BitOrExpression newBitOrExpression(int where, Expression left, Expression right) {return new BitOrExpression(where, left, right);}
public AndExpression newAndExpression(int where, Expression left, Expression right) {return new AndExpression(where, left, right);}
public OrExpression newOrExpression(int where, Expression left, Expression right) {return new OrExpression(where, left, right);}
/**
 * Each compound assignment operator has its own node class rather than an assignment wrapping a
 * binary expression.
 */
public AssignExpression newAssignExpression(int where, Expression left, Expression right) {return new AssignExpression(where, left, right);}
public AssignMultiplyExpression newAssignMultiplyExpression(int where, Expression left, Expression right) {return new AssignMultiplyExpression(where, left, right);}
public AssignDivideExpression newAssignDivideExpression(int where, Expression left, Expression right) {return new AssignDivideExpression(where, left, right);}
public AssignRemainderExpression newAssignRemainderExpression(int where, Expression left, Expression right) {return new AssignRemainderExpression(where, left, right);}
public AssignAddExpression newAssignAddExpression(int where, Expression left, Expression right) {
		return new AssignAddExpression(where, left, right);
		}
public AssignSubtractExpression newAssignSubtractExpression(int where, Expression left, Expression right) {return new AssignSubtractExpression(where, left, right);}
public AssignShiftLeftExpression newAssignShiftLeftExpression(int where, Expression left, Expression right) {return new AssignShiftLeftExpression(where, left, right);}
public AssignShiftRightExpression newAssignShiftRightExpression(int where, Expression left, Expression right) {return new AssignShiftRightExpression(where, left, right);}
public AssignUnsignedShiftRightExpression newAssignUnsignedShiftRightExpression(int where, Expression left, Expression right) {return new AssignUnsignedShiftRightExpression(where, left, right);}
public AssignBitAndExpression newAssignBitAndExpression(int where, Expression left, Expression right) {return new AssignBitAndExpression(where, left, right);}
public AssignBitOrExpression newAssignBitOrExpression(int where, Expression left, Expression right) {return new AssignBitOrExpression(where, left, right);}
public AssignBitXorExpression newAssignBitXorExpression(int where, Expression left, Expression right) {return new AssignBitXorExpression(where, left, right);}
/**
 * Uses the inner and outer parameter names like newCastExpression, passed to the constructor in
 * that order.
 */
public CommaExpression newCommaExpression(int where, Expression inner, Expression outer) {return new CommaExpression(where, inner, outer);}

	// stack factories
	public ExpressionStack newExpressionStack(int initialCapacity) {
		// Stack factories pass only the initial capacity; overriding one lets a factory hand out a
		// subclass of that stack type.
		return new ExpressionStack(initialCapacity);
	}

	public IdentifierStack newIdentifierStack(int initialCapacity) {
		return new IdentifierStack(initialCapacity);
	}

	public TypeStack newTypeStack(int initialCapacity) {
		return new TypeStack(initialCapacity);
	}

	public StatementStack newStatementStack(int initialCapacity) {
		return new StatementStack(initialCapacity);
	}

	public ClassDeclarationStack newClassDeclarationStack(int initialCapacity) {
		return new ClassDeclarationStack(initialCapacity);
	}

	public SyntaxStack newSyntaxStack(int initialCapacity) {
		return new SyntaxStack(initialCapacity);
	}

	/**
	 * The base version builds a plain ArgumentList; SyntaxFactory11 returns
	 * ArgumentListTrailingBodies instead, which its newNewInstanceExpression then recognizes.
	 */
	public ArgumentList newArgumentList(int initialCapacity) {
		return new ArgumentList(initialCapacity);
	}

	// syntax factories
	public InitializerList newArrayExprInitializerList()	{ 
		// The base factory has no initializer list, so callers get null unless the installed
		// factory overrides this, as SyntaxFactory11 does.
		return null; /* supplied by version-specific factories */ 
	}
}
