/*
 * Emits, for one class-use entry, a Block of up to three #define-style constants: alias to name,
 * name to a JTC_GET_CLASS call on the pool index, and, only when a cache entry is needed, a macro
 * for the instantiatable class cache.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.Block;

public class ClassObjectGetterBuilder
{
    private ClassUseInfoEntry info;
    private Translator translator;

    public ClassObjectGetterBuilder(ClassUseInfoEntry info, Translator translator)
    {
	this.translator = translator;
	this.info = info;
    }

    public Syntax make()
    {
	// The pool index becomes an identifier whose text is the number itself, so poolIndex 7 prints
	// as JTC_GET_CLASS(7).
	Identifier index = Identifier.lookup(""+info.poolIndex);
	Syntax [] elements = new Syntax[3];
	elements[0] = translator.makePoundDefineConstant
	    ("Class name alias", info.alias, info.name);
	elements [1] = translator.makePoundDefineConstant
	    ("Index in constant pool", 
	     info.name, 
	     new MethodExpression
	     (
	      0, 
	      null, 
	      Identifier.lookup("JTC_GET_CLASS"),
	      (
	       (new ExpressionStack(1))
	       .push(new IdentifierExpression(0, index))
	       .toArray()
	       )
	      )
	     );
	// Set to null when no instantiatable cache entry is needed, so the array always has three
	// slots.
	elements [2] = info.needsInstantiatableCacheEntry
	    ?
	    translator.makePoundDefineConstant
	    ("cache of instantiatable class object",
	     Identifier.lookup(NameMapper.classToinstantiatableClassMacroName(info.alias)),
	     Syntax.make(info.instantiatableCache))
	    :
	    null
	    ;
	return new Block(null, elements);
    }
}
