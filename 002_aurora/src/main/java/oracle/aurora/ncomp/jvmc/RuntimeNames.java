/*
 * Gathers in static members the names that other compiler code uses for runtime macros, C++
 * namespaces, well-known variables and instruction target forms. Most names are Identifier objects
 * built through JTCRuntime.make or Identifier.lookup. Some are built eagerly during class
 * initialization. The rest are built on the first call to a getter, which stores the object in a
 * private static field and returns it on later calls. Six type-code switches near the end pick one
 * of those cached field-access names for a Type, and four methods build array accessor names from
 * a Type's string form. A small interactive main searches the identifier dictionary by substring.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.DataInputStream;
import java.util.Enumeration;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * Holds only static members. Implementing Constants makes that interface's constants usable here
 * without qualification, although the initializers below still reach opNames as Constants.opNames.
 */
public class RuntimeNames implements oracle.aurora.ncomp.java.Constants {
    public static final String prefixSeparator = "_";

    	// CPP Namespace stuff
    public static final String cppNamespace = "JTC";        // public C++ namespace
    public static final String cppPrivateNamespace = "JVMC";        // private C++ namespace

    	// Other runtime names
	public static final String runtimePrefix = "JTC_";
	/**
	 * Kept as a plain String and not passed through JTCRuntime, unlike the Identifier names that
	 * follow.
	 */
	public static final String makeMultiArrayPrefix = "MAKE_MULTIARRAY";

	/**
	 * Built eagerly while the class initializes, so these four exist once the class has loaded.
	 * Each goes through the one-argument JTCRuntime.make, the same path as the null and conversion
	 * names further down.
	 */
	public static final Identifier constString = JTCRuntime.make("CONST_STRING");
	public static final Identifier constClass = JTCRuntime.make("CONST_CLASS");
	public static final Identifier constInt = JTCRuntime.make("CONST_INT");
	public static final Identifier constFloat = JTCRuntime.make("CONST_FLOAT");

	/**
	 * Three distinct Identifiers for null, one per kind named in the macro text. They are separate
	 * objects, so one cannot be handed in for another.
	 */
	public static final Identifier nullPtr = JTCRuntime.make("NULL");
	public static final Identifier nullObject = JTCRuntime.make("NULL_OBJECT");
	public static final Identifier nullJVMStack = JTCRuntime.make("NULL_JVM_STACK");

	/**
	 * Held as Strings produced by JTCRuntime.prefix rather than as Identifiers, so they are roots
	 * of names rather than finished names.
	 */
	public static final String CALL_DIRECT_ROOT = JTCRuntime.prefix("CALL_DIRECT");
	public static final String CALL_VIRTUAL_ROOT = JTCRuntime.prefix("CALL_VIRTUAL");
	public static final String CALL_INTERFACE_ROOT = JTCRuntime.prefix("CALL_INTERFACE");

	/**
	 * Package-private forms, each pairing a runtime macro name with an arity of 2 and an opNames
	 * entry. The int and long versions of one operation share the same opNames entry and differ
	 * only in the macro's EOSB4 or EOSB8 suffixes. Division and remainder are built as
	 * StatementInstructionTargetForm. The comparison and shift forms below use
	 * ExpressionInstructionTargetForm instead.
	 */
	static InstructionTargetForm divIntInt = new StatementInstructionTargetForm("JVMC_DIV_EOSB4_EOSB4", 2, Constants.opNames[31]);
	static InstructionTargetForm divLongLong = new StatementInstructionTargetForm("JVMC_DIV_EOSB8_EOSB8", 2, Constants.opNames[31]);
	static InstructionTargetForm remIntInt = new StatementInstructionTargetForm("JVMC_REM_EOSB4_EOSB4", 2, Constants.opNames[32]);
	static InstructionTargetForm remLongLong = new StatementInstructionTargetForm("JVMC_REM_EOSB8_EOSB8", 2, Constants.opNames[32]);

        /**
         * The two comparisons use separate opNames entries. Their indices run opposite to the
         * field order: isEq takes the higher index and isNotEq the lower.
         */
        static InstructionTargetForm isEq = new ExpressionInstructionTargetForm("JVMC_IS_EQ", 2, Constants.opNames[20]);
	static InstructionTargetForm isNotEq = new ExpressionInstructionTargetForm("JVMC_IS_NOT_EQ", 2, Constants.opNames[19]);

    // make constant conversions
        public static final Identifier convertIntByte = JTCRuntime.make("EOSB4_TO_EOSB1");
	public static final Identifier convertIntShort = JTCRuntime.make ("EOSB4_TO_EOSB2");
        public static final Identifier convertIntChar = JTCRuntime.make("EOSB4_TO_CHAR");
	/**
	 * The long constant goes through a CONST_ macro while the double constant goes through a CAST_
	 * macro. Both are made once during class initialization, like the narrowing conversions above
	 * them.
	 */
	public static final Identifier makeConstLong = JTCRuntime.make("CONST_EOSB8");
	public static final Identifier makeConstDouble = JTCRuntime.make("CAST_EODOUBLE");

      // set the stack frame top form
	public static final Identifier setFrameStackTopForm = JTCRuntime.make("GLOBALLY_SET_FRAME_STACK_TOP");
	/**
	 * Two distinct macros, CHECK_NOT_NULL and ASSERT_NOT_NULL. Picking one over the other changes
	 * only which runtime name is produced.
	 */
	public static final Identifier checkIsNotNull = JTCRuntime.make("CHECK_NOT_NULL");
	public static final Identifier assertNotNull = JTCRuntime.make("ASSERT_NOT_NULL");

        /**
         * Looked up directly with Identifier.lookup instead of JTCRuntime.make, so it is built
         * from the given text alone, unlike the runtime-made names around it.
         */
        public static final Identifier contextVariableName = Identifier.lookup("ctx");
	/**
	 * A single expression object, built during class initialization, that refers to
	 * contextVariableName. Every caller gets the same instance, so callers must not change it.
	 */
	public static final Expression contextArgumentExpression = new IdentifierExpression(0, contextVariableName);
	/**
	 * Cache for the lazily built name. It stays null until the getter below is first called.
	 */
	private static Identifier activeClintVariable = null;
	/**
	 * The first call builds the name with JTCRuntime.make, passing an empty first part and
	 * "current_class" as the second, and stores it. Every later call returns that same object.
	 */
	public static final Identifier getActiveClintVariableName() {
	    if (activeClintVariable == null)
		activeClintVariable = JTCRuntime.make("", "current_class");
	    return activeClintVariable;
	}
	private static Expression activeClintVariableExpression = null;
	/**
	 * Built from getActiveClintVariableName rather than from the field directly. The name is
	 * therefore created first if needed, and the expression wraps the very Identifier the name
	 * getter returns, whichever getter is called first.
	 */
	public static final Expression getActiveClintVariableExpression() {
	    if (activeClintVariableExpression == null)
		activeClintVariableExpression = new IdentifierExpression(0, getActiveClintVariableName());
	    return activeClintVariableExpression;
	}
	private static Identifier prevStackFrame = null;
	/**
	 * Same lazy pattern as the class variable, with "prev" as the second part. The expression
	 * getter below wraps this object.
	 */
	public static final Identifier getPrevStackFrameName() {
	    if (prevStackFrame == null)
		prevStackFrame = JTCRuntime.make("", "prev");
	    return prevStackFrame;
	}
	private static Expression prevStackFrameExpression = null;
	/**
	 * Goes through getPrevStackFrameName, so calling this getter alone also fills the
	 * prevStackFrame cache.
	 */
	public static final Expression getPrevStackFrameExpression() {
	    if (prevStackFrameExpression == null)
		prevStackFrameExpression = new IdentifierExpression(0, getPrevStackFrameName());
	    return prevStackFrameExpression;
	}

	private static Identifier classPoolVariable = null;
	/**
	 * Same lazy pattern with "cpool". A first call to either this getter or
	 * getClassPoolVariableExpression creates it.
	 */
	public static final Identifier getClassPoolVariableName() {
	    if (classPoolVariable == null)
		classPoolVariable = JTCRuntime.make("", "cpool");
	    return classPoolVariable;
	}
	private static Expression classPoolVariableExpression = null;
	public static final Expression getClassPoolVariableExpression() {
	    if (classPoolVariableExpression == null)
		classPoolVariableExpression = new IdentifierExpression(0, getClassPoolVariableName());
	    return classPoolVariableExpression;
	}

	/**
	 * Both come from plain Identifier.lookup. MTblEntryType holds a C type spelled with a trailing
	 * asterisk, passed in as it stands rather than as a Java identifier.
	 */
	public static final Identifier methodVariableName = Identifier.lookup("method");
	public static final Identifier MTblEntryType = Identifier.lookup("void*");

	public static final Identifier RETURN = JTCRuntime.make("RETURN");

    // PROTECTION MACROS

	public static final String PROTECTION_MACRO_NAME_ROOT = JTCRuntime.prefix("PROTECT");

	/**
	 * Names one protection macro by passing the root and a String suffix to the two-argument
	 * JTCRuntime.make. PROTECT_BEGIN and PROTECT_END below are its two fixed uses.
	 */
	public static Identifier protection(String suffix) {
	    return JTCRuntime.make(PROTECTION_MACRO_NAME_ROOT, suffix);
	}

	/**
	 * Numbered variant: same root with an int instead of a String, so one root serves any count of
	 * numbered protection macros.
	 */
	public static Identifier protection(int num) {
	    return JTCRuntime.make(PROTECTION_MACRO_NAME_ROOT, num);
	}

	/**
	 * These initializers call protection, which reads PROTECTION_MACRO_NAME_ROOT. That field is
	 * set by a method call, not a compile-time constant, so it is assigned only in textual order.
	 * Moving these two lines above it would hand a null root to JTCRuntime.make.
	 */
	public static final Identifier PROTECT_BEGIN = protection("BEGIN");
	public static final Identifier PROTECT_END = protection("END");

	/**
	 * A save and restore pair of stack macro names, made once during class initialization.
	 */
	public static final Identifier SAVE_DYNAMIC_STATE = JTCRuntime.make("SAVE_STACK");
	public static final Identifier RESTORE_DYNAMIC_STATE = JTCRuntime.make("RESTORE_STACK");

        /**
         * Builds the macro name from the type string with an empty prefix, uppercased, less the
         * "*" of an array type's pointer. The name is produced at each call and is not cached. Two types with the same type string therefore
         * share one macro.
         */
        public static Identifier javaStackFrameArraySetterFor(Type argType) {
             // The type string is requested with an empty prefix and both flags true. Uppercasing
             // and then removing every "*" turns a type string "foo*" into "FOO", giving
             // JVMC_SET_JSTACK_ARG_FOO. Any asterisk is removed, not only a trailing one.
             return Identifier.lookup("JVMC_SET_JSTACK_ARG_" + argType.typeString("",
					  true, true).toUpperCase().replace("*", ""));
	}

	/**
	 * Same recipe with the root JVMC_SET_ARG_. For one Type all four sibling methods produce the
	 * same suffix, so their names differ only in their roots.
	 */
	public static Identifier javaStackArraySetterFor(Type argType) {
	     return Identifier.lookup("JVMC_SET_ARG_" + argType.typeString("",
					  true, true).toUpperCase().replace("*", ""));
	}

	/**
	 * Getter counterpart of javaStackArraySetterFor: for a Type whose string is "foo*" it returns
	 * JVMC_GET_ARG_FOO, beside JVMC_SET_ARG_FOO.
	 */
	public static Identifier javaStackArrayGetterFor(Type argType) {
	     return Identifier.lookup("JVMC_GET_ARG_" + argType.typeString("",
					  true, true).toUpperCase().replace("*", ""));
	}

	/**
	 * Getter counterpart of javaStackFrameArraySetterFor. The JSTACK roots belong to the
	 * frame-array pair, and the plain ARG roots to javaStackArraySetterFor and
	 * javaStackArrayGetterFor.
	 */
	public static Identifier javaStackFrameArrayGetterFor(Type argType) {
	     return Identifier.lookup("JVMC_GET_JSTACK_ARG_" + argType.typeString("",
					  true, true).toUpperCase().replace("*", ""));
	}

        /**
         * Cache for the virtual-method lookup macro. The four method-getter pairs here follow one
         * pattern: null until the first call, then the same object on every call.
         */
        private static Identifier virtualMethodGetterMacro = null;
	public static Identifier getVirtualMethodGetterMacro() {
	    if (virtualMethodGetterMacro == null)
		virtualMethodGetterMacro = JTCRuntime.make("GET_VIRTUAL_METHOD_INTEROP");
	    return virtualMethodGetterMacro;
	}
	private static Identifier staticMethodGetterMacro = null;
	public static Identifier getStaticMethodGetterMacro() {
	    if (staticMethodGetterMacro == null)
		staticMethodGetterMacro = JTCRuntime.make("GET_STATIC_METHOD_INTEROP");
	    return staticMethodGetterMacro;
	}
	private static Identifier specialMethodGetterMacro = null;
	/**
	 * Returns the macro made from GET_NONVIRTUAL_METHOD_INTEROP, so the getter's "special" and the
	 * macro's "NONVIRTUAL" name the same thing.
	 */
	public static Identifier getSpecialMethodGetterMacro() {
	    if (specialMethodGetterMacro == null)
		specialMethodGetterMacro = JTCRuntime.make("GET_NONVIRTUAL_METHOD_INTEROP");
	    return specialMethodGetterMacro;
	}
	private static Identifier interfaceMethodGetterMacro = null;
	public static Identifier getInterfaceMethodGetterMacro() {
	    if (interfaceMethodGetterMacro == null)
		interfaceMethodGetterMacro = JTCRuntime.make("GET_INTERFACE_METHOD_INTEROP");
	    return interfaceMethodGetterMacro;
	}

	/**
	 * The left, right and unsigned right shifts each use their own opNames entry. The second type
	 * suffix is always EOSB4, for the shift count, even when
	 * the value shifted is EOSB8.
	 */
	static InstructionTargetForm shiftLeftIntInt = new ExpressionInstructionTargetForm("JVMC_SL_EOSB4_EOSB4", 2, Constants.opNames[26]);
	static InstructionTargetForm shiftRightIntInt = new ExpressionInstructionTargetForm("JVMC_SR_EOSB4_EOSB4", 2, Constants.opNames[27]);
	/**
	 * The long forms reuse the opNames entries of the int forms above them, so only the macro name
	 * tells the two widths apart.
	 */
	static InstructionTargetForm shiftLeftLongInt = new ExpressionInstructionTargetForm("JVMC_SL_EOSB8_EOSB4", 2, Constants.opNames[26]);
	static InstructionTargetForm shiftRightLongInt = new ExpressionInstructionTargetForm("JVMC_SR_EOSB8_EOSB4", 2, Constants.opNames[27]);
	static InstructionTargetForm shiftRightUnsignedIntInt = new ExpressionInstructionTargetForm("JVMC_USR_EOSB4_EOSB4", 2, Constants.opNames[28]);
	static InstructionTargetForm shiftRightUnsignedLongInt = new ExpressionInstructionTargetForm("JVMC_USR_EOSB8_EOSB4", 2, Constants.opNames[28]);
	/**
	 * Start of eight groups of lazily built field-access names, nine per group: OBJECT, BOOLEAN,
	 * CHAR, INT, FLOAT, BYTE, SHORT, DOUBLE and LONG. Each private field is spelled like the text
	 * passed to JTCRuntime.make and stays null until its getter runs. Code here that read a field
	 * directly instead of calling its getter could see null.
	 */
	private static Identifier JVM_CP_GET_FIELD_OBJECT= null;
	/**
	 * This group and the CP_SET_FIELD group that follows are the sets getGetterName and
	 * getSetterName choose from.
	 */
	public static Identifier getJVM_CP_GET_FIELD_OBJECT() {
            if (JVM_CP_GET_FIELD_OBJECT== null)
                JVM_CP_GET_FIELD_OBJECT= JTCRuntime.make("JVM_CP_GET_FIELD_OBJECT");
            return JVM_CP_GET_FIELD_OBJECT;
        }

	private static Identifier JVM_CP_GET_FIELD_BOOLEAN= null;
	public static Identifier getJVM_CP_GET_FIELD_BOOLEAN() {
            if (JVM_CP_GET_FIELD_BOOLEAN== null)
                JVM_CP_GET_FIELD_BOOLEAN= JTCRuntime.make("JVM_CP_GET_FIELD_BOOLEAN");
            return JVM_CP_GET_FIELD_BOOLEAN;
        }
	private static Identifier JVM_CP_GET_FIELD_CHAR= null;
	public static Identifier getJVM_CP_GET_FIELD_CHAR() {
            if (JVM_CP_GET_FIELD_CHAR== null)
                JVM_CP_GET_FIELD_CHAR= JTCRuntime.make("JVM_CP_GET_FIELD_CHAR");
            return JVM_CP_GET_FIELD_CHAR;
        }
	private static Identifier JVM_CP_GET_FIELD_INT= null;
	public static Identifier getJVM_CP_GET_FIELD_INT() {
            if (JVM_CP_GET_FIELD_INT== null)
                JVM_CP_GET_FIELD_INT= JTCRuntime.make("JVM_CP_GET_FIELD_INT");
            return JVM_CP_GET_FIELD_INT;
        }
	private static Identifier JVM_CP_GET_FIELD_FLOAT= null;
	public static Identifier getJVM_CP_GET_FIELD_FLOAT() {
            if (JVM_CP_GET_FIELD_FLOAT== null)
                JVM_CP_GET_FIELD_FLOAT= JTCRuntime.make("JVM_CP_GET_FIELD_FLOAT");
            return JVM_CP_GET_FIELD_FLOAT;
        }
	private static Identifier JVM_CP_GET_FIELD_BYTE= null;
	public static Identifier getJVM_CP_GET_FIELD_BYTE() {
            if (JVM_CP_GET_FIELD_BYTE== null)
                JVM_CP_GET_FIELD_BYTE= JTCRuntime.make("JVM_CP_GET_FIELD_BYTE");
            return JVM_CP_GET_FIELD_BYTE;
        }
	private static Identifier JVM_CP_GET_FIELD_SHORT= null;
	public static Identifier getJVM_CP_GET_FIELD_SHORT() {
            if (JVM_CP_GET_FIELD_SHORT== null)
                JVM_CP_GET_FIELD_SHORT= JTCRuntime.make("JVM_CP_GET_FIELD_SHORT");
            return JVM_CP_GET_FIELD_SHORT;
        }
	private static Identifier JVM_CP_GET_FIELD_DOUBLE= null;
	public static Identifier getJVM_CP_GET_FIELD_DOUBLE() {
            if (JVM_CP_GET_FIELD_DOUBLE== null)
                JVM_CP_GET_FIELD_DOUBLE= JTCRuntime.make("JVM_CP_GET_FIELD_DOUBLE");
            return JVM_CP_GET_FIELD_DOUBLE;
        }
	private static Identifier JVM_CP_GET_FIELD_LONG= null;
	public static Identifier getJVM_CP_GET_FIELD_LONG() {
            if (JVM_CP_GET_FIELD_LONG== null)
                JVM_CP_GET_FIELD_LONG= JTCRuntime.make("JVM_CP_GET_FIELD_LONG");
            return JVM_CP_GET_FIELD_LONG;
        }
	/**
	 * The CP_SET_FIELD group, in the same type order as the CP_GET_FIELD names. getSetterName
	 * picks from these.
	 */
	private static Identifier JVM_CP_SET_FIELD_OBJECT= null;
	public static Identifier getJVM_CP_SET_FIELD_OBJECT() {
            if (JVM_CP_SET_FIELD_OBJECT== null)
                JVM_CP_SET_FIELD_OBJECT= JTCRuntime.make("JVM_CP_SET_FIELD_OBJECT");
            return JVM_CP_SET_FIELD_OBJECT;
        }
	private static Identifier JVM_CP_SET_FIELD_BOOLEAN= null;
	public static Identifier getJVM_CP_SET_FIELD_BOOLEAN() {
            if (JVM_CP_SET_FIELD_BOOLEAN== null)
                JVM_CP_SET_FIELD_BOOLEAN= JTCRuntime.make("JVM_CP_SET_FIELD_BOOLEAN");
            return JVM_CP_SET_FIELD_BOOLEAN;
        }
	private static Identifier JVM_CP_SET_FIELD_CHAR= null;
	public static Identifier getJVM_CP_SET_FIELD_CHAR() {
            if (JVM_CP_SET_FIELD_CHAR== null)
                JVM_CP_SET_FIELD_CHAR= JTCRuntime.make("JVM_CP_SET_FIELD_CHAR");
            return JVM_CP_SET_FIELD_CHAR;
        }
	private static Identifier JVM_CP_SET_FIELD_INT= null;
	public static Identifier getJVM_CP_SET_FIELD_INT() {
            if (JVM_CP_SET_FIELD_INT== null)
                JVM_CP_SET_FIELD_INT= JTCRuntime.make("JVM_CP_SET_FIELD_INT");
            return JVM_CP_SET_FIELD_INT;
        }
	private static Identifier JVM_CP_SET_FIELD_FLOAT= null;
	public static Identifier getJVM_CP_SET_FIELD_FLOAT() {
            if (JVM_CP_SET_FIELD_FLOAT== null)
                JVM_CP_SET_FIELD_FLOAT= JTCRuntime.make("JVM_CP_SET_FIELD_FLOAT");
            return JVM_CP_SET_FIELD_FLOAT;
        }
	private static Identifier JVM_CP_SET_FIELD_BYTE= null;
	public static Identifier getJVM_CP_SET_FIELD_BYTE() {
            if (JVM_CP_SET_FIELD_BYTE== null)
                JVM_CP_SET_FIELD_BYTE= JTCRuntime.make("JVM_CP_SET_FIELD_BYTE");
            return JVM_CP_SET_FIELD_BYTE;
        }
	private static Identifier JVM_CP_SET_FIELD_SHORT= null;
	public static Identifier getJVM_CP_SET_FIELD_SHORT() {
            if (JVM_CP_SET_FIELD_SHORT== null)
                JVM_CP_SET_FIELD_SHORT= JTCRuntime.make("JVM_CP_SET_FIELD_SHORT");
            return JVM_CP_SET_FIELD_SHORT;
        }
	private static Identifier JVM_CP_SET_FIELD_DOUBLE= null;
	public static Identifier getJVM_CP_SET_FIELD_DOUBLE() {
            if (JVM_CP_SET_FIELD_DOUBLE== null)
                JVM_CP_SET_FIELD_DOUBLE= JTCRuntime.make("JVM_CP_SET_FIELD_DOUBLE");
            return JVM_CP_SET_FIELD_DOUBLE;
        }
	private static Identifier JVM_CP_SET_FIELD_LONG= null;
	public static Identifier getJVM_CP_SET_FIELD_LONG() {
            if (JVM_CP_SET_FIELD_LONG== null)
                JVM_CP_SET_FIELD_LONG= JTCRuntime.make("JVM_CP_SET_FIELD_LONG");
            return JVM_CP_SET_FIELD_LONG;
        }
	/**
	 * The JVM_GET_FIELD and JVM_SET_FIELD groups have no CP_ in their text, and none of the six
	 * type switches below returns them. They are reached only through their own getters.
	 */
	private static Identifier JVM_GET_FIELD_OBJECT= null;
	public static Identifier getJVM_GET_FIELD_OBJECT() {
            if (JVM_GET_FIELD_OBJECT== null)
                JVM_GET_FIELD_OBJECT= JTCRuntime.make("JVM_GET_FIELD_OBJECT");
            return JVM_GET_FIELD_OBJECT;
        }
	private static Identifier JVM_GET_FIELD_BOOLEAN= null;
	public static Identifier getJVM_GET_FIELD_BOOLEAN() {
            if (JVM_GET_FIELD_BOOLEAN== null)
                JVM_GET_FIELD_BOOLEAN= JTCRuntime.make("JVM_GET_FIELD_BOOLEAN");
            return JVM_GET_FIELD_BOOLEAN;
        }
	private static Identifier JVM_GET_FIELD_CHAR= null;
	public static Identifier getJVM_GET_FIELD_CHAR() {
            if (JVM_GET_FIELD_CHAR== null)
                JVM_GET_FIELD_CHAR= JTCRuntime.make("JVM_GET_FIELD_CHAR");
            return JVM_GET_FIELD_CHAR;
        }
    	private static Identifier JVM_GET_FIELD_INT= null;
	public static Identifier getJVM_GET_FIELD_INT() {
            if (JVM_GET_FIELD_INT== null)
                JVM_GET_FIELD_INT= JTCRuntime.make("JVM_GET_FIELD_INT");
            return JVM_GET_FIELD_INT;
        }
    	private static Identifier JVM_GET_FIELD_FLOAT= null;
	public static Identifier getJVM_GET_FIELD_FLOAT() {
            if (JVM_GET_FIELD_FLOAT== null)
                JVM_GET_FIELD_FLOAT= JTCRuntime.make("JVM_GET_FIELD_FLOAT");
            return JVM_GET_FIELD_FLOAT;
        }
    	private static Identifier JVM_GET_FIELD_BYTE= null;
	public static Identifier getJVM_GET_FIELD_BYTE() {
            if (JVM_GET_FIELD_BYTE== null)
                JVM_GET_FIELD_BYTE= JTCRuntime.make("JVM_GET_FIELD_BYTE");
            return JVM_GET_FIELD_BYTE;
        }
    	private static Identifier JVM_GET_FIELD_SHORT= null;
	public static Identifier getJVM_GET_FIELD_SHORT() {
            if (JVM_GET_FIELD_SHORT== null)
                JVM_GET_FIELD_SHORT= JTCRuntime.make("JVM_GET_FIELD_SHORT");
            return JVM_GET_FIELD_SHORT;
        }
    	private static Identifier JVM_GET_FIELD_DOUBLE= null;
	public static Identifier getJVM_GET_FIELD_DOUBLE() {
            if (JVM_GET_FIELD_DOUBLE== null)
                JVM_GET_FIELD_DOUBLE= JTCRuntime.make("JVM_GET_FIELD_DOUBLE");
            return JVM_GET_FIELD_DOUBLE;
        }
    	private static Identifier JVM_GET_FIELD_LONG= null;
	public static Identifier getJVM_GET_FIELD_LONG() {
            if (JVM_GET_FIELD_LONG== null)
                JVM_GET_FIELD_LONG= JTCRuntime.make("JVM_GET_FIELD_LONG");
            return JVM_GET_FIELD_LONG;
        }
    	/**
    	 * Setter counterparts of the JVM_GET_FIELD names, with the same lazy pattern and type
    	 * order.
    	 */
    	private static Identifier JVM_SET_FIELD_OBJECT= null;
	public static Identifier getJVM_SET_FIELD_OBJECT() {
            if (JVM_SET_FIELD_OBJECT == null)
                JVM_SET_FIELD_OBJECT= JTCRuntime.make("JVM_SET_FIELD_OBJECT");
            return JVM_SET_FIELD_OBJECT;
        }
   	private static Identifier JVM_SET_FIELD_BOOLEAN= null;
	public static Identifier getJVM_SET_FIELD_BOOLEAN() {
            if (JVM_SET_FIELD_BOOLEAN == null)
                JVM_SET_FIELD_BOOLEAN= JTCRuntime.make("JVM_SET_FIELD_BOOLEAN");
            return JVM_SET_FIELD_BOOLEAN;
        }
   	private static Identifier JVM_SET_FIELD_CHAR= null;
	public static Identifier getJVM_SET_FIELD_CHAR() {
            if (JVM_SET_FIELD_CHAR == null)
                JVM_SET_FIELD_CHAR= JTCRuntime.make("JVM_SET_FIELD_CHAR");
            return JVM_SET_FIELD_CHAR;
        }
   	private static Identifier JVM_SET_FIELD_INT= null;
	public static Identifier getJVM_SET_FIELD_INT() {
            if (JVM_SET_FIELD_INT == null)
                JVM_SET_FIELD_INT= JTCRuntime.make("JVM_SET_FIELD_INT");
            return JVM_SET_FIELD_INT;
        }
   	private static Identifier JVM_SET_FIELD_FLOAT= null;
	public static Identifier getJVM_SET_FIELD_FLOAT() {
            if (JVM_SET_FIELD_FLOAT == null)
                JVM_SET_FIELD_FLOAT= JTCRuntime.make("JVM_SET_FIELD_FLOAT");
            return JVM_SET_FIELD_FLOAT;
        }
   	private static Identifier JVM_SET_FIELD_BYTE= null;
	public static Identifier getJVM_SET_FIELD_BYTE() {
            if (JVM_SET_FIELD_BYTE == null)
                JVM_SET_FIELD_BYTE= JTCRuntime.make("JVM_SET_FIELD_BYTE");
            return JVM_SET_FIELD_BYTE;
        }
   	private static Identifier JVM_SET_FIELD_SHORT= null;
	public static Identifier getJVM_SET_FIELD_SHORT() {
            if (JVM_SET_FIELD_SHORT == null)
                JVM_SET_FIELD_SHORT= JTCRuntime.make("JVM_SET_FIELD_SHORT");
            return JVM_SET_FIELD_SHORT;
        }
   	private static Identifier JVM_SET_FIELD_DOUBLE= null;
	public static Identifier getJVM_SET_FIELD_DOUBLE() {
            if (JVM_SET_FIELD_DOUBLE == null)
                JVM_SET_FIELD_DOUBLE= JTCRuntime.make("JVM_SET_FIELD_DOUBLE");
            return JVM_SET_FIELD_DOUBLE;
        }
   	private static Identifier JVM_SET_FIELD_LONG= null;
	public static Identifier getJVM_SET_FIELD_LONG() {
            if (JVM_SET_FIELD_LONG == null)
                JVM_SET_FIELD_LONG= JTCRuntime.make("JVM_SET_FIELD_LONG");
            return JVM_SET_FIELD_LONG;
        }

	/**
	 * The CP_GET_STATIC_FIELD group, from which getStaticGetterName chooses.
	 */
	private static Identifier JVM_CP_GET_STATIC_FIELD_OBJECT= null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_OBJECT() {
            if (JVM_CP_GET_STATIC_FIELD_OBJECT== null)
                JVM_CP_GET_STATIC_FIELD_OBJECT= JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_OBJECT");
            return JVM_CP_GET_STATIC_FIELD_OBJECT;
       }

	private static Identifier JVM_CP_GET_STATIC_FIELD_BOOLEAN = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_BOOLEAN() {
            if (JVM_CP_GET_STATIC_FIELD_BOOLEAN == null)
                JVM_CP_GET_STATIC_FIELD_BOOLEAN = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_BOOLEAN");
            return JVM_CP_GET_STATIC_FIELD_BOOLEAN;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_CHAR = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_CHAR() {
            if (JVM_CP_GET_STATIC_FIELD_CHAR == null)
                JVM_CP_GET_STATIC_FIELD_CHAR = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_CHAR");
            return JVM_CP_GET_STATIC_FIELD_CHAR;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_INT = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_INT() {
            if (JVM_CP_GET_STATIC_FIELD_INT == null)
                JVM_CP_GET_STATIC_FIELD_INT = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_INT");
            return JVM_CP_GET_STATIC_FIELD_INT;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_FLOAT = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_FLOAT() {
            if (JVM_CP_GET_STATIC_FIELD_FLOAT == null)
                JVM_CP_GET_STATIC_FIELD_FLOAT = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_FLOAT");
            return JVM_CP_GET_STATIC_FIELD_FLOAT;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_BYTE = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_BYTE() {
            if (JVM_CP_GET_STATIC_FIELD_BYTE == null)
                JVM_CP_GET_STATIC_FIELD_BYTE = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_BYTE");
            return JVM_CP_GET_STATIC_FIELD_BYTE;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_SHORT = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_SHORT() {
            if (JVM_CP_GET_STATIC_FIELD_SHORT == null)
                JVM_CP_GET_STATIC_FIELD_SHORT = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_SHORT");
            return JVM_CP_GET_STATIC_FIELD_SHORT;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_DOUBLE = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_DOUBLE() {
            if (JVM_CP_GET_STATIC_FIELD_DOUBLE == null)
                JVM_CP_GET_STATIC_FIELD_DOUBLE = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_DOUBLE");
            return JVM_CP_GET_STATIC_FIELD_DOUBLE;
        }
	private static Identifier JVM_CP_GET_STATIC_FIELD_LONG = null;
	public static Identifier getJVM_CP_GET_STATIC_FIELD_LONG() {
            if (JVM_CP_GET_STATIC_FIELD_LONG == null)
                JVM_CP_GET_STATIC_FIELD_LONG = JTCRuntime.make("JVM_CP_GET_STATIC_FIELD_LONG");
            return JVM_CP_GET_STATIC_FIELD_LONG;
        }
	/**
	 * The CP_SET_STATIC_FIELD group, from which getStaticSetterName chooses.
	 */
	private static Identifier JVM_CP_SET_STATIC_FIELD_OBJECT= null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_OBJECT() {
            if (JVM_CP_SET_STATIC_FIELD_OBJECT == null)
                JVM_CP_SET_STATIC_FIELD_OBJECT= JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_OBJECT");
            return JVM_CP_SET_STATIC_FIELD_OBJECT;
       }

	private static Identifier JVM_CP_SET_STATIC_FIELD_BOOLEAN = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_BOOLEAN() {
            if (JVM_CP_SET_STATIC_FIELD_BOOLEAN == null)
                JVM_CP_SET_STATIC_FIELD_BOOLEAN = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_BOOLEAN");
            return JVM_CP_SET_STATIC_FIELD_BOOLEAN;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_CHAR = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_CHAR() {
            if (JVM_CP_SET_STATIC_FIELD_CHAR == null)
                JVM_CP_SET_STATIC_FIELD_CHAR = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_CHAR");
            return JVM_CP_SET_STATIC_FIELD_CHAR;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_INT = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_INT() {
            if (JVM_CP_SET_STATIC_FIELD_INT == null)
                JVM_CP_SET_STATIC_FIELD_INT = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_INT");
            return JVM_CP_SET_STATIC_FIELD_INT;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_FLOAT = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_FLOAT() {
            if (JVM_CP_SET_STATIC_FIELD_FLOAT == null)
                JVM_CP_SET_STATIC_FIELD_FLOAT = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_FLOAT");
            return JVM_CP_SET_STATIC_FIELD_FLOAT;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_BYTE = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_BYTE() {
            if (JVM_CP_SET_STATIC_FIELD_BYTE == null)
                JVM_CP_SET_STATIC_FIELD_BYTE = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_BYTE");
            return JVM_CP_SET_STATIC_FIELD_BYTE;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_SHORT = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_SHORT() {
            if (JVM_CP_SET_STATIC_FIELD_SHORT == null)
                JVM_CP_SET_STATIC_FIELD_SHORT = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_SHORT");
            return JVM_CP_SET_STATIC_FIELD_SHORT;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_DOUBLE = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_DOUBLE() {
            if (JVM_CP_SET_STATIC_FIELD_DOUBLE == null)
                JVM_CP_SET_STATIC_FIELD_DOUBLE = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_DOUBLE");
            return JVM_CP_SET_STATIC_FIELD_DOUBLE;
        }
	private static Identifier JVM_CP_SET_STATIC_FIELD_LONG = null;
	public static Identifier getJVM_CP_SET_STATIC_FIELD_LONG() {
            if (JVM_CP_SET_STATIC_FIELD_LONG == null)
                JVM_CP_SET_STATIC_FIELD_LONG = JTCRuntime.make("JVM_CP_SET_STATIC_FIELD_LONG");
            return JVM_CP_SET_STATIC_FIELD_LONG;
        }

	/**
	 * The STATIC_STRUCT getter group, from which getStaticInstanceStructGetterName chooses.
	 */
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_OBJECT= null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_OBJECT() {
            if (JVM_GET_STATIC_STRUCT_FIELD_OBJECT== null)
                JVM_GET_STATIC_STRUCT_FIELD_OBJECT= JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_OBJECT");
            return JVM_GET_STATIC_STRUCT_FIELD_OBJECT;
       }

	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_BOOLEAN() {
            if (JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN == null)
                JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN");
            return JVM_GET_STATIC_STRUCT_FIELD_BOOLEAN;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_CHAR = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_CHAR() {
            if (JVM_GET_STATIC_STRUCT_FIELD_CHAR == null)
                JVM_GET_STATIC_STRUCT_FIELD_CHAR = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_CHAR");
            return JVM_GET_STATIC_STRUCT_FIELD_CHAR;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_INT = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_INT() {
            if (JVM_GET_STATIC_STRUCT_FIELD_INT == null)
                JVM_GET_STATIC_STRUCT_FIELD_INT = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_INT");
            return JVM_GET_STATIC_STRUCT_FIELD_INT;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_FLOAT = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_FLOAT() {
            if (JVM_GET_STATIC_STRUCT_FIELD_FLOAT == null)
                JVM_GET_STATIC_STRUCT_FIELD_FLOAT = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_FLOAT");
            return JVM_GET_STATIC_STRUCT_FIELD_FLOAT;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_BYTE = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_BYTE() {
            if (JVM_GET_STATIC_STRUCT_FIELD_BYTE == null)
                JVM_GET_STATIC_STRUCT_FIELD_BYTE = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_BYTE");
            return JVM_GET_STATIC_STRUCT_FIELD_BYTE;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_SHORT = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_SHORT() {
            if (JVM_GET_STATIC_STRUCT_FIELD_SHORT == null)
                JVM_GET_STATIC_STRUCT_FIELD_SHORT = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_SHORT");
            return JVM_GET_STATIC_STRUCT_FIELD_SHORT;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_DOUBLE = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_DOUBLE() {
            if (JVM_GET_STATIC_STRUCT_FIELD_DOUBLE == null)
                JVM_GET_STATIC_STRUCT_FIELD_DOUBLE = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_DOUBLE");
            return JVM_GET_STATIC_STRUCT_FIELD_DOUBLE;
        }
	private static Identifier JVM_GET_STATIC_STRUCT_FIELD_LONG = null;
	public static Identifier getJVM_GET_STATIC_STRUCT_FIELD_LONG() {
            if (JVM_GET_STATIC_STRUCT_FIELD_LONG == null)
                JVM_GET_STATIC_STRUCT_FIELD_LONG = JTCRuntime.make("JVM_GET_STATIC_STRUCT_FIELD_LONG");
            return JVM_GET_STATIC_STRUCT_FIELD_LONG;
        }
	/**
	 * The STATIC_STRUCT setter group, from which getStaticInstanceStructSetterName chooses.
	 */
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_OBJECT= null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_OBJECT() {
            if (JVM_SET_STATIC_STRUCT_FIELD_OBJECT == null)
                JVM_SET_STATIC_STRUCT_FIELD_OBJECT= JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_OBJECT");
            return JVM_SET_STATIC_STRUCT_FIELD_OBJECT;
       }

	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_BOOLEAN() {
            if (JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN == null)
                JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN");
            return JVM_SET_STATIC_STRUCT_FIELD_BOOLEAN;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_CHAR = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_CHAR() {
            if (JVM_SET_STATIC_STRUCT_FIELD_CHAR == null)
                JVM_SET_STATIC_STRUCT_FIELD_CHAR = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_CHAR");
            return JVM_SET_STATIC_STRUCT_FIELD_CHAR;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_INT = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_INT() {
            if (JVM_SET_STATIC_STRUCT_FIELD_INT == null)
                JVM_SET_STATIC_STRUCT_FIELD_INT = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_INT");
            return JVM_SET_STATIC_STRUCT_FIELD_INT;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_FLOAT = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_FLOAT() {
            if (JVM_SET_STATIC_STRUCT_FIELD_FLOAT == null)
                JVM_SET_STATIC_STRUCT_FIELD_FLOAT = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_FLOAT");
            return JVM_SET_STATIC_STRUCT_FIELD_FLOAT;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_BYTE = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_BYTE() {
            if (JVM_SET_STATIC_STRUCT_FIELD_BYTE == null)
                JVM_SET_STATIC_STRUCT_FIELD_BYTE = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_BYTE");
            return JVM_SET_STATIC_STRUCT_FIELD_BYTE;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_SHORT = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_SHORT() {
            if (JVM_SET_STATIC_STRUCT_FIELD_SHORT == null)
                JVM_SET_STATIC_STRUCT_FIELD_SHORT = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_SHORT");
            return JVM_SET_STATIC_STRUCT_FIELD_SHORT;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_DOUBLE = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_DOUBLE() {
            if (JVM_SET_STATIC_STRUCT_FIELD_DOUBLE == null)
                JVM_SET_STATIC_STRUCT_FIELD_DOUBLE = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_DOUBLE");
            return JVM_SET_STATIC_STRUCT_FIELD_DOUBLE;
        }
	private static Identifier JVM_SET_STATIC_STRUCT_FIELD_LONG = null;
	public static Identifier getJVM_SET_STATIC_STRUCT_FIELD_LONG() {
            if (JVM_SET_STATIC_STRUCT_FIELD_LONG == null)
                JVM_SET_STATIC_STRUCT_FIELD_LONG = JTCRuntime.make("JVM_SET_STATIC_STRUCT_FIELD_LONG");
            return JVM_SET_STATIC_STRUCT_FIELD_LONG;
        }

	/**
	 * Maps a Type's code to one cached CP_ field-getter name. Codes 0 to 7 each get their own
	 * macro, and codes 9 and 10 share the OBJECT macro. Code 8, negative codes and any code above
	 * 10 fall to the default. For example, a Type with code 5 returns the same
	 * JVM_CP_GET_FIELD_LONG object on every call.
	 */
	public static final Identifier getGetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_CP_GET_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_CP_GET_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_CP_GET_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_CP_GET_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_CP_GET_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_CP_GET_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_CP_GET_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_CP_GET_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_CP_GET_FIELD_OBJECT();
		// An unmapped code throws nothing. The OBJECT getter's Identifier is joined as a string
		// with "_OF_BAD_TYPE" and looked up, which also builds and caches the OBJECT name.
		default		: return Identifier.lookup(RuntimeNames.getJVM_CP_GET_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}
	/**
	 * Same code table as getGetterName, drawing on the CP_SET_FIELD names. Changing a code in one
	 * switch but not the other would pair a getter and a setter of different types.
	 */
	public static final Identifier getSetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_CP_SET_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_CP_SET_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_CP_SET_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_CP_SET_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_CP_SET_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_CP_SET_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_CP_SET_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_CP_SET_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_CP_SET_FIELD_OBJECT();
		default		: return Identifier.lookup(RuntimeNames.getJVM_CP_SET_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}

	/**
	 * Static counterpart with the same code table, drawing on the CP_GET_STATIC_FIELD names. The
	 * default suffix is added to the static OBJECT name, so a bad code gives a different marked
	 * name here than for an instance field.
	 */
	public static final Identifier getStaticGetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_CP_GET_STATIC_FIELD_OBJECT();
		default		: return Identifier.lookup(RuntimeNames.getJVM_CP_GET_STATIC_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}
	/**
	 * Same table again for static setters. A code of 8 yields the static-setter OBJECT name with
	 * "_OF_BAD_TYPE" appended.
	 */
	public static final Identifier getStaticSetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_CP_SET_STATIC_FIELD_OBJECT();
		default		: return Identifier.lookup(RuntimeNames.getJVM_CP_SET_STATIC_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}

	/**
	 * Same code table over the STATIC_STRUCT getter names, so code 4 returns
	 * JVM_GET_STATIC_STRUCT_FIELD_INT.
	 */
	public static final Identifier getStaticInstanceStructGetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_OBJECT();
		default		: return Identifier.lookup(RuntimeNames.getJVM_GET_STATIC_STRUCT_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}
	/**
	 * Setter twin of getStaticInstanceStructGetterName. Codes 9 and 10 both return the
	 * STATIC_STRUCT OBJECT setter.
	 */
	public static final Identifier getStaticInstanceStructSetterName(Type type) {
	    switch (type.getTypeCode()) {
		case	0	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_BOOLEAN();
		case	1	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_BYTE();
		case	2	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_CHAR();
		case	3	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_SHORT();
		case	4	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_INT();
		case	5	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_LONG();
		case	6	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_FLOAT();
		case	7	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_DOUBLE();
		case	9	:
		case	10	: return RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_OBJECT();
		default		: return Identifier.lookup(RuntimeNames.getJVM_SET_STATIC_STRUCT_FIELD_OBJECT() + "_OF_BAD_TYPE");
	    }
	}

    // Interactive lookup: prints every dictionary identifier containing the typed text
    public static void main(String args[]) {
        // Repeats until an empty line is entered or input ends. Each round prints a "> " prompt
        // and flushes it so it appears before the read waits for input.
        for (;;) {
            System.out.print("> "); System.out.flush();
            DataInputStream inStream = new DataInputStream(System.in);
            try {
                // readLine returns null at end of input, which ends main just as an empty line
                // does.
                String matcher = inStream.readLine();
                if (matcher == null || matcher.equals(""))
                    return;
                // Because main runs inside this class, the eager initializers above have run
                // before the first prompt, while main calls none of the lazy getters.
                Enumeration e = Identifier.getDictionary().elements();
                while (e.hasMoreElements()) {
                    // Each element is cast to Identifier. Any other kind would throw, and the
                    // catch below would end that search quietly and prompt again.
                    String id = ((Identifier) e.nextElement()).toString();
                    // The text is tested twice, lowercased and uppercased, so "get_field" and
                    // "GET_FIELD" find the same names. An identifier containing only "Get_Field"
                    // matches neither form.
                    if (id.indexOf(matcher.toLowerCase()) > -1 || id.indexOf(matcher.toUpperCase()) > -1)
                       System.out.println(id);
                }
            } catch (Exception ex) { }
        }
    }

}
