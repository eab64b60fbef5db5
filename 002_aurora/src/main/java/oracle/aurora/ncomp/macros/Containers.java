/*
 * Registers the DEF_TYPED_STACK and DEF_TYPED_STACK_PUSH_PREAMBLE keywords. It also provides a
 * helper that turns a type into an identifier.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.ArrayType;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Containers extends ParserExtensionPackage {

	private String  DEF_TYPED_STACK_SourceClass;
        private String  DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass;

	private static String capitalize (String name) { return name.substring (0, 1).toUpperCase() + name.substring (1); }

	/**
	 * Strips the array dimensions, appending Array once per level, then capitalizes the base
	 * type's string. If the base renders as int, int[][] gives IntArrayArray. The result is also
	 * printed to standard output.
	 */
	static Identifier getElementTypeName (Type type) {

	    StringBuffer buf = new StringBuffer (32);

	    while (type instanceof ArrayType) {
		buf.append ("Array");
		type = type.getElementType();
	    }

	    String result = capitalize (type.typeString ("",true,false))+ buf;
	    System.out.println ("-- etn: " + result);
	    return Identifier.lookup (result);
	    }
    

	/**
	 * super.init runs before the two keyword extensions are created and bound under makeName's
	 * names.
	 */
	public ParserExtensionPackage init (RebindingBatchParser into) {
		super.init (into);
		new DEF_TYPED_STACK_SourceClass ().init (makeName ("DEF_TYPED_STACK"), this);
		new DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass ().init (makeName ("DEF_TYPED_STACK_PUSH_PREAMBLE"), this);

		return this;
	}

    
}
