/*
 * Translates Java types and fields into Scheme-side descriptors for the define_object macro.
 * toSchemeName converts a Java name with JavaName.toScheme and interns the result as an
 * Identifier. typeString picks a fixed type-name string by type code and hands class and array
 * types to helpers. Field lists pair each field's converted name with its converted type name. The
 * two build methods assemble identical define_object forms around those lists. main prints the
 * EoType form of each type signature given on the command line.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.lisp.List;
import oracle.aurora.ncomp.tree.lisp.TopForm;

/**
 * This class constains a set of functions which generate Moss ``class object''
 * and instance descriptors for the 'define_object' Scheme macro.
 **/
public class Moss implements Constants {
    public static Identifier toSchemeName(String a) {
	return Identifier.lookup(JavaName.toScheme(a));
    }

    public static Identifier toSchemeName(Identifier a) {
	return toSchemeName(a.toString());
    }

    /**
     * Return class instance name.
     **/
    public static Identifier classNameToMossClassInstanceName(Identifier a) {
	// The "ClassObject" suffix is appended before conversion, so a class named Foo is converted as
	// the string "FooClassObject".
	return toSchemeName(a + "ClassObject");
    }

    /**
     * Return type name.
     **/
    public static String typeString(Type aType) {
	String scheme = null;

	// Any type code not listed falls through to "unknown"; long alone maps to a parenthesized
	// struct form rather than a bare name.
	switch (aType.getTypeCode()) {
	  case 10: // class
	    scheme = classTypeString(aType);
	    break;
	  case 11: // void
	    scheme = "void";
	    break;
	  case 0: // boolean
	    scheme = "eoboolslot";
	    break;
	  case 1: // byte
	    scheme = "eosb1";
	    break;
	  case 2: // char
	    scheme = "eotext";
	    break;
	  case 3: // short
	    scheme = "eosb2";
	    break;
	  case 4: // int
	    scheme = "eosb4";
	    break;
	  case 5: // long
	    scheme = "(struct eosb8)";
	    break;
	  case 6: // float
	    scheme = "eofloat";
	    break;
	  case 7: // double
	    scheme = "eodouble";
	    break;
	  case 8: // null
	    scheme = "null";
	    break;
	  case 9: // array
	    scheme = arrayTypeString(aType);
	    break;
	  case 13: // error
	    scheme = "<error>";
	    break;
	  default:
	    scheme = "unknown";
	}
	return scheme;
    }

    private static String classTypeString(Type aType) {
	// A class type becomes "eoref " followed by the converted class name; the class itself does
	// not affect the form beyond that name.
	return "eoref " + toSchemeName(aType.getClassName());
    }

    private static String arrayTypeString(Type type) {
	String scheme = null;
	Type elem = type.getElementType();

	// Only the element type is examined, so every array of class elements maps to "eotypedarray"
	// whatever the class, and every array of arrays maps to "eojava_object_array" whatever its
	// depth.
	switch (elem.getTypeCode()) {
	  case 10: // class
	    scheme = "eotypedarray";
	    break;
	  case 9: // array
	    scheme = "eojava_object_array";
	    break;
	  case 0: // boolean
	    scheme = "eoboolarray";
	    break;
	  case 1: // byte
	    scheme = "eosb1array";
	    break;
	  case 2: // char
	    scheme = "eodbchararray";
	    break;
	  case 3: // short
	    scheme = "eosb2array";
	    break;
	  case 4: // int
	    scheme = "eosb4array";
	    break;
	  case 5: // long
	    scheme = "eosb8array";
	    break;
	  case 6: // float
	    scheme = "eofloatarray";
	    break;
	  case 7: // double
	    scheme = "eodoublearray";
	    break;
	  case 8: // null
	    scheme = "nullarray";
	    break;
	  case 13: // error
	    scheme = "<error>";
	    break;
	  default:
	    scheme = "unknownarray";
	}

	return scheme;
    }


    /**
     * Builds one descriptor per field in array order; an empty array yields a list built from an
     * empty Syntax array.
     */
    static List makeFieldList(FieldDefinition[] f) {
	Syntax[] result = new Syntax[f.length];

	for (int i = 0; i < f.length; i++) {
	    result[i] = makeFieldDescriptor(f[i]);
	}

	return List.make(result);
    }

    /**
     * Return field descriptor
     **/
    public static Syntax makeFieldDescriptor(FieldDefinition field) {
	// The type string is itself run through toSchemeName, and the field name is then consed in
	// front, giving the pair (name type).
	List fieldDesc = new List(toSchemeName(typeString(field.getType())));
	return fieldDesc.cons(toSchemeName(field.getName()));
    }

    private static List rootSuperSlotDescriptor() {
	// Every descriptor uses this same (super joe_obj) entry, so no Java superclass is recorded in
	// it.
	return new List(Symbol.joe_obj).cons(Symbol.superId);
    }

    /**
     * Return class object descriptor.
     **/
    public static Syntax buildClassObjectDescription(
	Identifier classObject, // Java class name
	String typeName,
	FieldDefinition[] classVariables,
	boolean isAbstract) {

	// Moss class object descriptor
	// (define-object X
	//   (desc typeName)
	//   (super joe-obj)
	//   (abstract? t|f)
	//   (slots (...)))
	List slots = new List(Symbol.slots, makeFieldList(classVariables));

	// The list is built from its tail: each cons puts an element in front, so the final order is
	// define_object, the converted name, (desc typeName), (super ...), (abstract? t|f), then
	// (slots ...).
	List result = new List(slots)
	   .cons(new List(isAbstract ? Scheme.t : Scheme.f)
		 .cons(Symbol.abstract_qm))
	   .cons(rootSuperSlotDescriptor())
	   .cons(new List(Syntax.make(typeName)).cons(Symbol.desc))
	   .cons(toSchemeName(classObject))
	   .cons(Symbol.define_object);
	return new TopForm(null, result);
    }

    /**
     * Return instance descriptor.
     **/
    public static Syntax buildInstanceDescription(Identifier theClass,
						  String typeName,
						  FieldDefinition[] variables,
						  boolean isAbstract) {
	// Moss instance descriptor
	// (define-object X
	//   (desc typeName)
	//   (super joe-obj)
	//   (abstract? t|f)
	//   (slots (...)))
	List slots = new List(Symbol.slots, makeFieldList(variables));
	// Built the same way as the class object descriptor; the two methods differ only in which name
	// and fields the caller passes.
	List result = new List(slots)
	   .cons(new List(isAbstract ? Scheme.t : Scheme.f)
		 .cons(Symbol.abstract_qm))
	   .cons(rootSuperSlotDescriptor())
	   .cons(new List(Syntax.make(typeName)).cons(Symbol.desc))
	   .cons(toSchemeName(theClass))
	   .cons(Symbol.define_object);
	return new TopForm(null, result);
    }

    /**
     * Each argument is parsed as a type signature and converted with EoType before printing.
     */
    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    Type type = EoType.type(Type.tType(argv[i]));
	    System.out.println(Syntax.toString(type));
	}
    }
}
