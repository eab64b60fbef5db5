/*
 * Checks that types parsed from descriptors are interned and print as Java source, and that
 * identifiers are interned, split into qualifier and name, and tagged with keyword token types.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TypeTest {

    @Test
    void descriptorsReadAndPrintAsJavaSource() {
	Type m = Type.tType("(I[JLjava/lang/String;)V");
	// The same descriptor yields the same object, so types can be compared with ==.
	assertSame(m, Type.tType("(I[JLjava/lang/String;)V"));
	// The second flag shortens java.lang.String to String; the third, when false, drops the return
	// type.
	assertEquals("void f(int, long[], java.lang.String)", m.typeString("f", false, true));
	assertEquals("void f(int, long[], String)", m.typeString("f", true, true));
	assertEquals("f(int, long[], java.lang.String)", m.typeString("f", false, false));
	assertTrue(m instanceof MethodType);
	assertSame(Type.tVoid, m.getReturnType());
	assertSame(Type.tArray(Type.tLong), m.getArgumentTypes()[1]);
	assertSame(Type.tClass(Identifier.lookup("java.lang.String")), m.getArgumentTypes()[2]);

	Type a = Type.tType("[[Ljava/lang/Object;");
	assertEquals("java.lang.Object[][] x", a.typeString("x", false, true));
	assertSame(Type.tObject, a.getElementType().getElementType());
	// An array type is the same object whether it is looked up by descriptor string or by
	// Identifier.
	assertSame(Type.tType("[I"), Type.tType(Identifier.lookup("[I")));
	// A double takes two stack slots.
	assertEquals(2, Type.tDouble.stackSize());
	assertEquals(4, a.getTypeCodeOffset());
	// a class name without its ';', as some callers write it
	assertEquals("<no_matching_method_found>",
		     Type.tType("L<no_matching_method_found>").getClassName().toString());
	// An unknown type letter, or asking a non-array for its element type, raises CompilerError.
	assertThrows(CompilerError.class, () -> Type.tType("Q"));
	assertThrows(CompilerError.class, () -> Type.tInt.getElementType());
    }

    @Test
    void identifiersAreInternedAndQualified() {
	Identifier id = Identifier.lookup("java.lang.String");
	assertSame(id, Identifier.lookup(Identifier.lookup("java.lang"), Identifier.lookup("String")));
	assertSame(Identifier.lookup("String"), id.getName());
	assertSame(Identifier.lookup("java.lang"), id.getQualifier());
	assertSame(Identifier.idNil, Identifier.lookup("x").getQualifier());
	// Keywords carry their own token type; a name that merely starts with one stays IDENT.
	assertEquals(Constants.IF, Identifier.lookup("if").getType());
	assertEquals(Constants.IDENT, Identifier.lookup("iff").getType());
    }
}
