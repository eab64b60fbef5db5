package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;

/**
 * This class builds a table of function pointers to the
 * translated methods of a TranslatedClass.
 * Methods that are not translated get a null entry.
 */
public class ClassMethodFptrTableBuilder 
    extends TranslatedClassMethodTableBuilder
{
    public ClassMethodFptrTableBuilder(TranslatedClass tc, Translator translator)
    {
	super(tc, translator);
    }
    public Identifier makeTableName()
    {
	return getTranslator().getNameMapper().classFptrTable(getTClass().getClassDefinition());
    }
    /**
     * Pushes a cast of the translated function's name onto the bag.
     * If the method is not translated, pushes a cast of the integer zero.
     */
    protected void doMethod(FieldDefinition method)
    {
	
	TranslatedMethod tMethod = TranslatedMethod.toTranslatedMethod(method);

	if (tMethod.isTranslated()) {
	    Identifier name = tMethod.getFunction().getName();
	    getBag().push
	    (
	     new CastExpression
	     (
	      0, 
	      new IdentifierExpression(0, jtcFptrGenericId),
	      new IdentifierExpression(0, name)
	      )
	     );    
	} else {
	    // Methods that are not translated get a null pointer cast to the generic type, which keeps
	    // the positions aligned.
	    getBag().push
		(
		 new CastExpression
		 (
		  0, 
		  new IdentifierExpression(0, jtcFptrGenericId),
		  new IntExpression(0)
		  )
		 );
	}
    }

    private static final Identifier jtcFptrGenericId = Identifier.lookup("jtc_fptr_generic");
}
