/*
 * Helpers that turn constant-pool indexes met while translating bytecode into the names and
 * value-type codes used when emitting code as macros. Each lookup reads an entry through the
 * InstructionFlow's pools and reduces it to a type letter, or resolves a field, method or class
 * reference. References go through the same steps: NameMapper builds an alias and an index name,
 * Aliases registers the pair, and the chosen alias is recorded in FieldAccessInfo, MethodCallInfo
 * or ClassRefInfo. Text padding, diagnostics, local-variable naming, a hashable Tuple key and an
 * optional java.lang.Math to StrictMath call redirect are also provided.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.MethodType;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;

/**
 * Stateless holder of static helpers; the only static state is the MATH2STRICT flag, and
 * everything else comes from the InstructionFlow passed in. Implementing OpcodeConstants makes its
 * constants, such as idJavaLangMath, usable unqualified.
 */
final class Utilities implements OpcodeConstants
{
    // Enabled with "-Dmath.to.strict=true"

    public static final boolean MATH2STRICT
        = System.getProperty("math.to.strict", "false").equalsIgnoreCase("true");

    /**
     * Appends c until the result is n chars long, e.g. padRight("ab", 5, '.') gives "ab..."; a
     * string already n or more chars long is returned unchanged.
     */
    public static String padRight(String s, int n, char c)
    {
        int nPad = n - s.length();
        // Clamping to zero keeps the array size legal when s is longer than n.
        if (nPad < 0) nPad = 0;
        char[] padding = new char[nPad];
        for (int i = 0; i < nPad; i++)
            padding[i] = c;
        return s + new String(padding);
    }

    /**
     * Mirror of padRight that puts the fill on the left, e.g. padLeft("7", 3, '0') gives "007",
     * which suits right-aligned numbers.
     */
    public static String padLeft(String s, int n, char c)
    {
        int nPad = n - s.length();
        if (nPad < 0) nPad = 0;
        char[] padding = new char[nPad];
        for (int i = 0; i < nPad; i++)
            padding[i] = c;
        return new String(padding) + s;
    }

    /**
     * Reports a problem on standard output and returns normally, so the caller keeps translating
     * after the report.
     */
    public static void error(String msg)
    {
        System.out.println("\nncomp error: " + msg + " at");
        // The exception is never thrown; it exists only so its stack trace shows where error was
        // called from.
        new Exception(msg).printStackTrace(System.out);
    }

    /**
     * Resolved lookup through the flow's JavaConstantPool, which yields definition objects such as
     * FieldDefinition or ClassDeclaration, unlike the raw BinaryConstantPool used by the
     * type-letter helpers.
     */
    public static Object getConstant(InstructionFlow f, int idx)
    {
        return f.getConstants().getConstant(idx);
    }

    /**
     * Used to get field reference text for use in java comments.
     */
    public static String infoText(InstructionFlow f, int idx)
    {
        // The cast throws ClassCastException if the entry at idx resolves to anything other than a
        // String.
        String text = (String)getConstant(f, idx);
        return text;
    }

    /**
     * Used to get method reference text for use in java comments.
     */
    public static String methodJavaDeclarationText(int idx1, int idx2)
    {
        return null;
    }

    /**
     * Used to get the value of an info type.
     * Returns one of "i", "f", "xl", "xd", "a", or the value type of a
     * field or method return signature.
     */
    public static String infoTypeValue(InstructionFlow f, int idx)
    {
        // Numeric constants map directly to fixed codes; for member references the code is taken
        // from the descriptor inside the entry's text form.
        BinaryConstantPool cpool = f.getBinaryConstantPool();
        switch (cpool.getConstantType(idx)) {
        case BinaryConstantPool.CONSTANT_INTEGER:
            return "i";
        case BinaryConstantPool.CONSTANT_FLOAT:
            return "f";
        case BinaryConstantPool.CONSTANT_LONG:
            return "xl";
        case BinaryConstantPool.CONSTANT_DOUBLE:
            return "xd";
        case BinaryConstantPool.CONSTANT_FIELDREF:
        {
            String constant = cpool.getConstant(idx, f.getTranslator().getEnv()).toString();
            // The field reference text is expected to carry its descriptor after the first space,
            // so the char after that space is the field's type letter.
            int indexOfStartSig = constant.indexOf(' ');
            return JVMFieldDescriptor.toValueType(constant.charAt(indexOfStartSig + 1));
        }
        case BinaryConstantPool.CONSTANT_METHODREF:
        {
            String constant = cpool.getConstant(idx, f.getTranslator().getEnv()).toString();
            // For a method, the char after the closing parenthesis of the descriptor is the return
            // type, e.g. "(IJ)D" yields 'D'.
            int indexOfEndSig = constant.indexOf(')');
            return JVMFieldDescriptor.toValueType(constant.charAt(indexOfEndSig + 1));
        }
        default:
            return "a";
        }
    }

    /**
     * Like infoTypeValue but meant for loadable constants only; strings and class references are
     * objects and give "a".
     */
    public static String getConstantType(InstructionFlow f, int idx)
    {
        BinaryConstantPool cpool = f.getBinaryConstantPool();
        int type;
        switch (type = cpool.getConstantType(idx)) {
        case BinaryConstantPool.CONSTANT_INTEGER:
            return "i";
        case BinaryConstantPool.CONSTANT_FLOAT:
            return "f";
        case BinaryConstantPool.CONSTANT_LONG:
            return "xl";
        case BinaryConstantPool.CONSTANT_DOUBLE:
            return "xd";
        case BinaryConstantPool.CONSTANT_STRING:
        case BinaryConstantPool.CONSTANT_CLASS:
            return "a";
        default:
            // Any other entry kind is reported on standard output and still treated as an object
            // reference, so translation continues.
            System.out.println("Utilities.getConstantType() constant is not java constant: " + type);
            System.out.println(cpool.getConstant(idx, f.getTranslator().getEnv()).toString());
            return "a";
        }
    }

    /**
     * Gives the value-type code of a member reference by resolving it to a FieldDefinition and
     * reading the first char of its type signature; an unresolved member gives "a".
     */
    public static String getFieldTypeDescriptor(InstructionFlow f, int idx, boolean hasObject)
    {
        JavaConstantPool constants = f.getConstants();
        switch (constants.getConstantType(idx)) {
        case BinaryConstantPool.CONSTANT_FIELDREF:
        case BinaryConstantPool.CONSTANT_METHODREF:
        case BinaryConstantPool.CONSTANT_INTERFACEMETHODREF:
        {
            FieldDefinition field = (FieldDefinition) constants.getConstant(
                                        idx, hasObject ? 8 : 0);
            return field == null ? "a" : JVMFieldDescriptor.toValueType(field.getType().getTypeSignature().charAt(0));
        }
        default:
            System.out.println("Utilities.getFieldTypeDescriptor() constant is not a field");
            return "a";
        }
    }

    /**
     * Same pool lookup as getFieldTypeDescriptor, but returns the whole Type; null means the entry
     * is not a member reference or did not resolve to a FieldDefinition.
     */
    public static Type getFieldType(InstructionFlow f, int idx, boolean hasObject)
    {
        JavaConstantPool constants = f.getConstants();
        int type;
        switch (type = constants.getConstantType(idx)) {
        case BinaryConstantPool.CONSTANT_FIELDREF:
        case BinaryConstantPool.CONSTANT_METHODREF:
        case BinaryConstantPool.CONSTANT_INTERFACEMETHODREF:
        {
            Object constant = constants.getConstant(idx, hasObject ? 8 : 0);
            if (constant != null && constant instanceof FieldDefinition)
                return ((FieldDefinition)constant).getType();
            return null;
        }
        default:
            System.out.println("Utilities.getFieldType() constant of type: "
                               + type + " is not a field");
            return null;
        }
    }

    /**
     * Works on raw pool words without building definition objects: a reference entry holds two
     * 16-bit indexes packed in one int, and each string slot's int is passed to getString to get
     * its text.
     */
    public static String infoTypeValueLite(InstructionFlow f, int idx)
    {
        BinaryConstantPool jc = f.getBinaryConstantPool();
        switch (jc.getConstantType(idx)) {
        case BinaryConstantPool.CONSTANT_INTEGER:
            return "i";
        case BinaryConstantPool.CONSTANT_FLOAT:
            return "f";
        case BinaryConstantPool.CONSTANT_LONG:
            return "xl";
        case BinaryConstantPool.CONSTANT_DOUBLE:
            return "xd";
        case BinaryConstantPool.CONSTANT_FIELDREF:
        {
            // Example: if entry 10 holds 0x00030007, its low half 7 points at a name-and-type
            // entry; if that holds 0x00050006, its low half 6 is the descriptor slot, and a
            // descriptor "J" gives 'J'.
            int fieldNameIndex = jc.getInteger(idx) & 0xFFFF;
            int typeNameIndex = jc.getInteger(fieldNameIndex) & 0xFFFF;
            String type_name = jc.getString(jc.getInteger(typeNameIndex));
            return JVMFieldDescriptor.toValueType(type_name.charAt(0));
        }
        case BinaryConstantPool.CONSTANT_METHODREF:
        {
            // The high half of a method reference word is its class entry and the low half its
            // name-and-type entry, whose high half is the name and low half the descriptor.
            int methodNameIndex = jc.getInteger(idx);
            int classNameIndex = methodNameIndex >> 16;
            String class_name = jc.getString(jc.getInteger(classNameIndex));
            int typeNameIndex = jc.getInteger(methodNameIndex & 0xFFFF);
            int typeIndex = typeNameIndex >> 16;
            String method_name = jc.getString(jc.getInteger(typeIndex));
            typeIndex = jc.getInteger(typeNameIndex & 0xFFFF);
            String type_name = jc.getString(typeIndex);
            // Only the descriptor decides the result: its char after ')' is the return type.
            return JVMFieldDescriptor.toValueType(type_name.charAt(type_name.indexOf(')') + 1));
        }
        default:
            return "a";
        }
    }

    /**
     * Returns the value type of the return type of the referenced method.
     */
    public static String MethodReturnValue(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        String type = null;

        if (constant != null          &&
                constant instanceof FieldDefinition    &&
                ((FieldDefinition)constant).getType() != null  &&
                ((FieldDefinition)constant).getType() instanceof MethodType) {
            // Only the first char of the return type's signature is used, so for an array or
            // object return the '[' or 'L' alone decides the code.
            type = ((FieldDefinition)constant).getType().getReturnType().getTypeSignature();
        } else
            System.out.println("Utilities.MethodReturnValue() constant is not methodref: " + constant);
        return type == null ? "a" : JVMFieldDescriptor.toValueType(type.charAt(0));
    }

    /**
     * Returns the value type of the return type of the referenced method.
     */
    public static String MethodReturnValueLite(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        String type = null;

        if (constant != null          &&
                constant instanceof FieldDefinition    &&
                ((FieldDefinition)constant).getType() != null  &&
                ((FieldDefinition)constant).getType() instanceof MethodType) {
            type = ((FieldDefinition)constant).getType().getReturnType().getTypeSignature();
        } else
            System.out.println("Utilities.MethodReturnValue() constant is not methodref: " + constant);
        return type == null ? "a" : JVMFieldDescriptor.toValueType(type.charAt(0));
    }

    /**
     * Used to reference a field in a cpp macro.
     */
    public static Identifier fieldCPPMacroName(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);

        if (constant != null          &&
                constant instanceof FieldDefinition    &&
                ((FieldDefinition)constant).getType() != null)   {
            // ****** needs error processing
            NameMapper nm = f.getTranslator().getNameMapper();
            Identifier alias = nm.getterAlias((FieldDefinition)constant);
            Identifier index = nm.fieldGetter((FieldDefinition)constant);
            f.getAliases().lookupAlias(index, alias);
            return index;
        }
        // A bad entry gives an error identifier from JTCRuntime.makeError instead of null, so
        // callers always receive an Identifier.
        return JTCRuntime.makeError("fieldCPPMacroName:" + constant);
    }

    /**
     * Used to reference a field in a cpp macro.
     */
    public static String fieldGetterMacroName(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return "fieldGetterMacroName: bad field type, " + def;
        } else
            return "<fieldGetterMacroName: bad ConstPool entry at idx=" + idx + " :" + constant + ">";

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.getterAlias(def);
        Identifier index = nm.fieldGetter(def);
        Aliases aliases = f.getAliases();
        // Registers the freshly built alias for the index, then reads back whatever Aliases holds
        // for that index, and it is that stored alias that is recorded and returned.
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

        FieldAccessInfo fi = f.getFieldAccessInfo();
        // Recording the getter under this pool index is what lets the accessor be declared for the
        // class later; the alias passed is the stored one, matching what is returned.
        fi.addInstanceGetter(def, idx, index, alias, null);

        return alias.toString();
    }

    /**
     * Used to reference a static field in a cpp macro.
     */
    public static String staticFieldGetterMacroName(InstructionFlow f, int idx)
    {
        // Static field references are resolved with the extra argument 8, unlike the instance
        // getter, which uses the one-argument lookup.
        Object constant = f.getConstants().getConstant(idx, 8);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return "staticFieldGetterMacroName: bad field type, " + def;
        } else
            return "<staticFieldGetterMacroName: bad ConstPool entry at idx=" + idx + " :" + constant + ">";

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.getterAlias(def);
        Identifier index = nm.fieldGetter(def);
        Aliases aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

        FieldAccessInfo fi = f.getFieldAccessInfo();
        // Recorded as a class (static) getter, not an instance getter, but otherwise the same
        // steps as fieldGetterMacroName.
        fi.addClassGetter(def, idx, index, alias, null);

        return alias.toString();
    }

    /**
     * Setter counterpart of fieldGetterMacroName: NameMapper's setter alias and index are used and
     * the use is recorded with addInstanceSetter.
     */
    public static String fieldSetterMacroName(InstructionFlow f, int idx)
    {
        Object constant = f.getConstants().getConstant(idx);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return "fieldSetterMacroName: bad field type, " + def;
        } else
            return "<fieldSetterMacroName: bad ConstPool entry at idx=" + idx + " :" + constant + ">";

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.setterAlias(def);
        Identifier index = nm.fieldSetter(def);
        Aliases aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

        FieldAccessInfo fi = f.getFieldAccessInfo();
        fi.addInstanceSetter(def, idx, index, alias, null);

        return alias.toString();
    }

    /**
     * Used to reference a static field in a cpp macro.
     */
    public static String staticFieldSetterMacroName(InstructionFlow f, int idx)
    {
        Object constant = f.getConstants().getConstant(idx, 8);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return "staticFieldSetterMacroName: bad field type, " + def;
        } else
            return "<staticFieldSetterMacroName: bad ConstPool entry at idx=" + idx + " :" + constant + ">";

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.setterAlias(def);
        Identifier index = nm.fieldSetter(def);
        Aliases aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

        FieldAccessInfo fi = f.getFieldAccessInfo();
        // Static setter use is recorded as a class setter under this pool index.
        fi.addClassSetter(def, idx, index, alias, null);

        return alias.toString();
    }

    /**
     * True only for XrefBinaryField instances; a null def gives false.
     */
    public static boolean isXrefField(FieldDefinition def)
    {
        return (def instanceof XrefBinaryField);
    }

    /**
     * When MATH2STRICT is on, swaps a call to a java.lang.Math method for the StrictMath method
     * with the same name and type, but only if a native translation for that StrictMath method is
     * registered; otherwise def is returned unchanged.
     */
    public static FieldDefinition maybeSubstituteMethodCall(InstructionFlow f, FieldDefinition def)
    {
        if (MATH2STRICT) {
            ClassDefinition cl = def.getClassDefinition();
            // The class name is compared by reference, so it must be the same Identifier object as
            // idJavaLangMath for the redirect to apply.
            if (cl == null || cl.getName() != idJavaLangMath)
                return def;

            // Example: Math.sqrt with signature "(D)D" gives "sqrt(D)D", so the lookup key becomes
            // "java.lang.StrictMath.sqrt(D)D".
            String mjsig = def.getName() + def.getType().getTypeSignature(); // cmethods entry
            Identifier cname = Identifier.lookup("java.lang.StrictMath." + mjsig);
            Object macroN = BinaryNativeMethodTranslator.getCFuncNameTable().get(cname); // cmacros entry
            // Both tables must agree: the function-name entry must exist and its value must itself
            // be a key of the macro-name table.
            if (macroN == null || BinaryNativeMethodTranslator.getCMacroNameTable().get(macroN) == null)
                return def; // we rely on presence of a .c translation

            // findMatchingMethodInAnotherClass returns null when StrictMath cannot be loaded.
            def = findMatchingMethodInAnotherClass(f, def, idJavaLangStrictMath);
            System.out.println("-- substituted by: " + def.getClassDefinition().getName() + " " + def);
        }
        return def;
    }

    /**
     * Finds the method with the same name and type in the named class,
     * or returns null if that class cannot be found.
     */
    public static FieldDefinition findMatchingMethodInAnotherClass(
        InstructionFlow f, FieldDefinition def, Identifier cname)
    {
        // Looks up the class by name in the translator's environment, loads its definition and
        // asks it for a method with the same name and type as def.
        Environment env = f.getTranslator().getEnv();
        ClassDeclaration cd = env.getClassDeclaration(cname);
        ClassDefinition class_def = null;
        try {
            class_def = cd.getClassDefinition(env);
            return class_def.findMethod(env, def.getName(), def.getType());
        } catch(ClassNotFound exc) {
            return null;
        }
    }

    /**
     * Used to reference a non-static method in a cpp macro.
     * Final methods are treated as special calls when the
     * configuration asks for it.
     */
    public static Identifier methodCallVirtual(InstructionFlow f, int idx)
    {
        Object constant = f.getConstants().getConstant(idx);
        FieldDefinition def = null;
        Aliases aliases = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition) constant;
            if (def.getType() == null)
                return JTCRuntime.makeError("methodCallVirtual: bad field type, " + def);
        } else
            return JTCRuntime.makeError("<methodCallVirtual: bad ConstPool entry at idx=" + idx + " :" + constant + ">");

        // if the field is an XrefBinaryField,
        // dereference to get real field definition
        FieldDefinition realdef = isXrefField(def) ? ((XrefBinaryField) def).getEffectiveField() : def;

        // A null realdef skips the shortcut and falls through to the normal virtual-call path.
        if (realdef != null &&
	    (realdef.isFinal() || realdef.getClassDefinition().isFinal()) &&
            f.getConfiguration().treatCallFinalAsCallSpecial())
        {
            // final methods cannot be overridden, so no virtual dispatch is needed
            return methodCallSpecial(f, idx);
        }

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.methodVirtualCallAlias(def);
        Identifier index = nm.methodCall(def);
        aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

	MethodCallInfo m = f.getMethodCallInfo();
        // Recorded as a virtual call; the MethodCallInfo kind chosen here differs across the four
        // method-call helpers.
        m.addVirtualCall(def, idx, index, alias, null);

        return alias;
    }

    /**
     * Used to reference a non-static method in a cpp macro.
     */
    public static Identifier methodCallSpecial(InstructionFlow f, int idx)
    {
        Object constant = f.getConstants().getConstant(idx);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition) constant;
            if (def.getType() == null)
                return JTCRuntime.makeError("methodCallSpecial: bad field type, " + def);
        } else
            return JTCRuntime.makeError("<methodCallSpecial: bad ConstPool entry at idx=" + idx + " :" + constant + ">");

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.methodSpecialCallAlias(def);
        Identifier index = nm.methodCallWithClass(def);
        Aliases aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

	MethodCallInfo m = f.getMethodCallInfo();
        m.addSpecialCall(def, idx, index, alias, null);

        return alias;
    }

    /**
     * Static method reference, resolved with the extra argument 8 like the static field helpers.
     */
    public static Identifier methodCallStatic(InstructionFlow f, int idx)
    {
        Object constant = f.getConstants().getConstant(idx, 8);
        FieldDefinition def = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return JTCRuntime.makeError("methodCallStatic: bad field type, " + def);
        } else
            return JTCRuntime.makeError("<methodCallStatic: bad ConstPool entry at idx=" + idx + " :" + constant + ">");

        // Substitution runs before naming, so the alias and the recorded call both refer to the
        // replacement method when one is chosen.
        def = maybeSubstituteMethodCall(f, def); // may redirect java.lang.Math to java.lang.StrictMath

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.methodCallAlias(def);
        Identifier index = nm.methodCall(def);
        Aliases aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

	MethodCallInfo m = f.getMethodCallInfo();
        m.addStaticCall(def, idx, index, alias, null);

        return alias;
    }

    /**
     * Looks up the interface call alias.
     */
    public static Identifier methodCallInterface(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        FieldDefinition def = null;
        Aliases aliases = null;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition)constant;
            if (def.getType() == null)
                return JTCRuntime.makeError("methodCallInterface: bad field type, " + def);
        } else
            return JTCRuntime.makeError("<methodCallInterface: bad ConstPool entry at idx=" + idx + " :" + constant + ">");

        NameMapper nm = f.getTranslator().getNameMapper();
        Identifier alias = nm.methodInterfaceCallAlias(def);
        Identifier index = nm.methodCall(def);
        aliases = f.getAliases();
        aliases.lookupAlias(index, alias);
        alias = aliases.getAlias(index);

	MethodCallInfo m = f.getMethodCallInfo();
        m.addInterfaceCall(def, idx, index, alias, null);

        return alias;
    }

    /**
     * Looks up the C function name alias for the referenced method
     * in the aliases of the current translated class.
     */
    public static String functionName(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        if (constant != null &&
                constant instanceof FieldDefinition &&
                ((FieldDefinition)constant).getType() != null) {
            FieldDefinition def = (FieldDefinition)constant;
            Aliases aliases = null;
            TranslatedClass tc = null;
            // ****** needs error processing
            NameMapper nm = f.getTranslator().getNameMapper();
            Identifier alias = nm.functionNameAlias(def);
            Identifier index = nm.functionName(def);
            tc = f.getMethod().getTranslatedClass();
            aliases = tc.getAliases();
            aliases.lookupAlias(index, alias);
            return aliases.getAlias(index).toString();
        }
        // A bad entry yields diagnostic text that ends up in place of a function name.
        return "methodVtblGetter:" + constant;
    }

    /**
     * Used to obtain the name of a cpp macro which looks up and returns
     * the passed in class descriptor from the class handle cache.
     */
    public static String classMacroName(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        ClassDeclaration cd = null;

        if (constant != null && constant instanceof ClassDeclaration) {
            cd = (ClassDeclaration)constant;
            // ****** needs error processing
            NameMapper nm = f.getTranslator().getNameMapper();
            Identifier alias = nm.classAlias((ClassDeclaration)constant);
            Identifier index = nm.classIndex((ClassDeclaration)constant);
            Aliases aliases = f.getAliases();
            aliases.lookupAlias(index, alias);
            alias = aliases.getAlias(index);
            ClassRefInfo ci = f.getClassRefInfo();
            ci.add(cd, idx, index, alias, null);
            return alias.toString();
        }
        return "classMacroName:" + constant;
    }

    /**
     * Same registration as classMacroName but recorded as an instantiatable class, and the
     * returned name is derived from the alias by NameMapper.classToinstantiatableClassMacroName.
     */
    public static String classMacroNameForInstantiatableCache(InstructionFlow f, int idx)
    {
        Object constant = getConstant(f, idx);
        ClassDeclaration cd = null;

        if (constant != null && constant instanceof ClassDeclaration) {
            cd = (ClassDeclaration)constant;
            // ****** needs error processing
            NameMapper nm = f.getTranslator().getNameMapper();
            Identifier alias = nm.classAlias((ClassDeclaration)constant);
            Identifier index = nm.classIndex((ClassDeclaration)constant);
            Aliases aliases = f.getAliases();
            aliases.lookupAlias(index, alias);
            alias = aliases.getAlias(index);
            ClassRefInfo ci = f.getClassRefInfo();
            ci.addInstantiatable(cd, idx, index, alias, null);
            return NameMapper.classToinstantiatableClassMacroName(alias);
        }
        return "classMacroNameForInstantiatableCache:" + constant;
    }

    /**
     * Returns how many stack locations the referenced method's call pops, as computed by its
     * TranslatedMethod; anything that is not a method reference is reported and gives 0.
     */
    public static int methodPopArgs(InstructionFlow istreams, int idx, boolean hasObject)
    {
        JavaConstantPool constants = istreams.getConstants();
        // hasObject chooses the two-argument lookup with 8, as the static call and static field
        // helpers do.
        Object constant = hasObject ? constants.getConstant(idx, 8)
                          : constants.getConstant(idx);
        FieldDefinition def = null;
        int result = 0;

        if (constant != null && constant instanceof FieldDefinition) {
            def = (FieldDefinition) constant;
            if (def.getType() != null && def.getType() instanceof MethodType)
                result = TranslatedMethod.toTranslatedMethod(def).popsStackLocations();
            else
                System.out.println("Utilities.methodPopArgs() field is not method: " + def);
        } else
            System.out.println("Utilities.methodPopArgs() constant is not methodref: " + constant);
        return result;
    }

    /**
     * Name for a temporary of a given type letter, e.g. temp('i', 3) gives "itemp3".
     */
    public static String temp(char type, int idx)
    {
        return type + "temp" + idx;
    }

    /**
     * Builds the name of a local, e.g. type 'd' and index 2 give "d2", and registers it with the
     * flow's temps so it can be declared.
     */
    public static String VariableName(char typChar, int idx,
                                      InstructionFlow f)
    {
        String name = typChar + "" + idx;
        LocalCVariables temps = f.getTemps();
        temps.collectVariable(name, typChar, idx);
        return name;
    }

    public static String VariableName(String desc, int idx,
                                      InstructionFlow f)
    {
        // Uses the last char of desc, so a value-type code such as "xl" yields 'l' and, with index
        // 2, the name "l2".
        return VariableName(desc.charAt(desc.length() - 1), idx, f);
    }

    /**
     * Immutable value key built from an object array; its elements must be non-null, because
     * equals and hashCode call methods on them.
     */
    public static class Tuple {
        Object[] _elems;
        /**
         * Cached hash; zero means not yet computed, so a tuple whose sum is zero is recomputed on
         * each call.
         */
        int      _hashcode;

        private Tuple(Object[] elems) {
            _elems = new Object[elems.length];
            // Copying the array means later changes to the caller's array do not alter the tuple's
            // equality or hash.
            System.arraycopy(elems, 0, _elems, 0, elems.length);
        }

        public Object elemAt(int i) {
            if (i < 0 || i >= _elems.length)
                throw new ArrayIndexOutOfBoundsException();
            return _elems[i];
        }

        /**
         * Equal when both tuples have the same length and each pair of elements at the same
         * position is equal by equals.
         */
        public boolean equals(Object o) {
            if (o instanceof Tuple == false)
                return false;
            Tuple t = (Tuple)o;
            Object elems[] = t._elems;
            if (_elems.length != elems.length)
                return false;
            for (int i = 0; i < _elems.length; i++)
                if (_elems[i].equals(elems[i]) == false)
                    return false;
            return true;
        }

        public int hashCode() {
            if (_hashcode == 0) {
                int hcode = 0;
                for (int i = 0; i < _elems.length; i++)
                    hcode += ((_elems[i].hashCode() * 37) << 8);
                _hashcode = hcode;
            }
            return _hashcode;
        }
    }

    public static Tuple makeTuple(Object[] elems) {
        return new Tuple(elems);
    }

    /**
     * Gets the effective field/method definition if there is one.
     */
    public static FieldDefinition getTrueMemberDefinition(FieldDefinition def) {
        if (isXrefField(def)) {
            FieldDefinition ndef = ((XrefBinaryField)def).getEffectiveField();
            if (ndef != null)
                return ndef;
        }
        return def;
    }
}
