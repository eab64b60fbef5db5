package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * This class builds a bidirectional table of function pointers
 * from a TranslatedClass: the interpreter stubs in reverse order,
 * then the class function pointer, then the translated method
 * function pointers.
 */
public class ClassMethodBidirectionalFptrTableBuilder 
    extends TranslatedClassMethodTableBuilder
{
    ClassMethodFptrTableBuilder fptrBuilder;
    InterpreterStubTableBuilder stubBuilder;

    public ClassMethodBidirectionalFptrTableBuilder(TranslatedClass tc, Translator translator)
    {
	super(tc, translator);
	fptrBuilder = new ClassMethodFptrTableBuilder(tc, translator);
	stubBuilder = new InterpreterStubTableBuilder(tc, translator);
    }

    public Identifier makeTableName()
    {
	return getTranslator().getNameMapper().classBidirectFptrTable(getTClass().getClassDefinition());
    }

    protected void doMethod(FieldDefinition method)
    {
	fptrBuilder.doMethod(method);
	stubBuilder.doMethod(method);
    }

    // Combines the bags of the sub-builders into the bag of this builder.
    public Syntax makeStruct()
    {
	// 1. Move the stubs, in reverse order.
        Expression[] stubs = stubBuilder.getBag().toArray();
	int length = stubs.length;
	while (--length >= 0) getBag().push(stubs[length]);

	// 2. The class function pointer.
	ClassDefinition clas = getTClass().getClassDefinition();
	Identifier clasDef = getTranslator().getNameMapper().classFptrFunc(clas);
	getBag().push
	(
	 new CastExpression
	 (
	  0, 
	  new IdentifierExpression(0, jtcFptrGenericId),
	  new IdentifierExpression(0, clasDef)
	  )
	 );    
		
	// 3. The translated method table.
        getBag().push(fptrBuilder.getBag().toArray());
	return super.makeStruct();
    }

    private static final Identifier jtcFptrGenericId = Identifier.lookup("jtc_fptr_generic");
}
