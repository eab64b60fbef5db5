/*
 * Builds one field definition of type InstructionTargetForm for a binary primitive. It derives the
 * field name, the constructed class and the tag from the base, operator and name identifiers, plus
 * a Java type and its EoType counterpart.
 */
package oracle.aurora.ncomp.runtime.eo;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Syntax;

class BinaryPrimitiveFiledDefBuilder {

    static SourceField make (Identifier PBase,
			     Identifier POp,
			     Identifier POther, 
			     Type PType,
			     Type PEoType) {
    	// With base Foo, the initializer constructs FooInstructionTargetForm.
    	Identifier classBase = Identifier.lookup(PBase + "InstructionTargetForm");
    	String capApproxTypeName = capitalize (PType.getName ());
    	// The capitalized type name appears twice: with POther add and type int, the field is
    	// named addIntInt.
    	Identifier baseName = Identifier.lookup(POther + capApproxTypeName + capApproxTypeName);
    	// The upper-cased name indexes opNames, so add gives opNames[ADD] as the third constructor
    	// argument.
    	Identifier opEnumName = Identifier.lookup (POther.toString ().toUpperCase ());
    	Expression tag = Syntax.make ("EO" + POp.toString ().toUpperCase () + "_" +
    				      PEoType.getName ().toString ().toUpperCase () + "_" +
    				      PEoType.getName ().toString ().toUpperCase ());
    	return new SourceField 
    	    (0, null, 
	     null,
	     8, /* modifiers */
	     Type.tType ("Loracle/aurora/ncomp/runtime/eo/InstructionTargetForm;"),
	     baseName,
	     null,
	     null,
	     new NewInstanceExpression (0,
					new IdentifierExpression 
					(0, classBase),
					new ExpressionStack (3)
					.push (tag)
					.push (new IntExpression (2))
					.push (new ArrayAccessExpression
					       (0,
						new IdentifierExpression 
						(0, Identifier.lookup ("opNames")),
						new IdentifierExpression 
						(0, opEnumName)))
					.toArray ()));
    }

    /**
     * Expects a non-empty string and upper-cases only the first character, so int becomes Int.
     */
    static String capitalize (String s) {
	return (s.substring (0, 1).toUpperCase ()) + (s.substring (1));
    }

}
