/*
 * Builds one static C array field holding function pointers for the class's methods, gathering its
 * element expressions in a lazily created expression stack. make calls the superclass make first,
 * then wraps whatever the stack holds into an array initializer. The field is named from the
 * class's qualifier and class name. An empty stack is first handed to
 * makeEmptyTableInitializerList so the table still gets an initializer.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class TranslatedClassMethodTableBuilder extends
TranslatedClassDoMethodsBuilder {

	public TranslatedClassMethodTableBuilder(
			final TranslatedClass       tc,
			final Translator            t) {
		super(tc, t);
	}

	public void setBag(final ExpressionStack setBag) {
		bag = setBag;
	}

	public ExpressionStack getBag() {
		// The stack is created on first use unless setBag supplied one earlier.
		if (bag == null) {
			bag = computeBag();
		}
		return bag;
	}

	protected
	ExpressionStack computeBag() {
		// Sized for one slot per method, instance methods plus class methods.
		return new ExpressionStack(
				getTClass().getInstanceMethods().length +
				getTClass().getClassMethods().length
		);
	}

	public Identifier makeTableName() {
		return makeTableName("table_");
	}

	public final Identifier makeTableName(String string) {
		ClassDefinition cDef = getTClass().getClassDefinition();
		// The whole name is lower-cased after joining the C prefix, the given string, the class
		// qualifier, an underscore and the class name; the default string is table_.
		Identifier id = Identifier.lookup(
				(NameMapper.cPrefix + string + NameMapper.classQualifier(cDef)  + "_" +
						NameMapper.className(cDef)).toLowerCase()
		);
		return id;
	}

	////
	public Syntax make() {
		super.make();
		return makeStruct();
	}

	protected
	Syntax     makeStruct() {
		if (getBag().size() == 0) {
			// The field is passed directly because getBag has just ensured it is non-null.
			makeEmptyTableInitializerList(bag);
		}
		// create structure around expression list
		Identifier name = makeTableName();
		Type type = Type.tType("Loracle/aurora/ncomp/jvmc/jtc_lgenfp_array;");
		int mods = 8; // static
		Expression[] initExpr = getBag().toArray();
		String dummyName =
		"\nTable of function pointers for methods\ndefined in this class\n";
		// The whole bag becomes the elements of a single array expression used as the field's
		// initializer.
		SourceField sF = new SourceField(0, null, dummyName, mods, type, name, null,
				null, new ArrayExpression(0, new ExpressionStack(1).push(initExpr).toArray()));
		return sF;
	}

	////////////////////////////////////////////////////////////////////////////////

	// Elements

	private
	ExpressionStack         bag = null;
}
