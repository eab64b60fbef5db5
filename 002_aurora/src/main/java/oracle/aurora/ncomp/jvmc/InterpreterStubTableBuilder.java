/*
 * Builds a class's table of stub function pointers. The translator's name mapper gives the table
 * its name, and doMethod pushes one jtc_fptr_generic cast per method, either of the method's stub
 * name or of zero.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;

public class InterpreterStubTableBuilder extends TranslatedClassMethodTableBuilder {

public InterpreterStubTableBuilder (TranslatedClass T, Translator X)
  {      super (T, X);   }

public Identifier makeTableName () {   
  return getTranslator().getNameMapper().classStubFptrTable (getTClass().getClassDefinition());        
}

protected void doMethod(FieldDefinition f) {
  // emit a pointer to the stub for translated methods
  TranslatedMethod m = TranslatedMethod.toTranslatedMethod (f);
  // Untranslated methods still get an entry, a zero pointer, so there is one slot for every method
  // visited.
  if (m.isTranslated()) {
    Identifier stubFuncName = m.getStubName (getTranslator());  
    getBag().push (new CastExpression (0, new IdentifierExpression (0, Identifier.lookup ("jtc_fptr_generic")), 
                                          new IdentifierExpression (0, stubFuncName)));
  }
  else {
    // emit 'NULL' for untranslated methods
    getBag().push (new CastExpression (0, new IdentifierExpression (0, Identifier.lookup ("jtc_fptr_generic")), 
                                          new IntExpression (0)));
  }
}

}
