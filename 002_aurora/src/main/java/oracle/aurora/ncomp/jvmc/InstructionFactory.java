/*
 * Maps a JVM opcode number to a new instruction object of the matching subclass. Each object gets
 * its mnemonic, its length or stack effect, its push signature and, for arithmetic, the EoMacro or
 * RuntimeNames entry it translates to. The typed load and store families are computed from their
 * opcode ranges with TYPES, PREFIX and slots. Every other opcode is handled by a switch. make then
 * links the new instruction back to its controller, and opcodes with no case raise a
 * CompilerError.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;

/**
 * Makes the instruction for an opcode. Each call gives a new instruction, whose previous
 * instruction is the controller, the one read before it. Push signatures follow the flow
 * states: one letter a slot, "x" before the letter of a two-slot value, and "*" for a value
 * that the instruction pushes itself.
 */
class InstructionFactory {

    /**
     * Push signatures of the five typed kinds in the JVM's order for the load and store families:
     * int, long, float, double, reference; long and double carry the two-slot "x".
     */
    private static final String[] TYPES = { "i", "xl", "f", "xd", "a" };
    /**
     * Mnemonic prefixes in the same kind order, so index 3 gives "d" for dload, dstore and
     * dload_n.
     */
    private static final String[] PREFIX = { "i", "l", "f", "d", "a" };

    static Instruction make(int op, Instruction controller) {
        Instruction i = makeNew(op);
        // Only the back link is set here; makeNew builds the instruction from op alone.
        i.setPrev(controller);
        return i;
    }

    private static Instruction makeNew(int op) {
        // iconst_m1 through iconst_5 are one byte long, and the opcode fixes the value as op - 3:
        // op 2 gives "iconst_m1" with -1, and op 5 gives "iconst_2" with 2.
        if (op >= 2 && op <= 8)
            return new PushConstant(op, 1, "i", "iconst_" + (op == 2 ? "m1" : "" + (op - 3)), op - 3, EoType.sb4);
        // The long forms take a one-byte local index after the opcode, hence length 2; the index
        // here is 0. For example, op 24 gives TYPES[3] "xd" and "dload".
        if (op >= 21 && op <= 25)
            return new Load(op, 2, TYPES[op - 21], PREFIX[op - 21] + "load", 0);
        // Four short forms per kind, in kind order, with the local index in the opcode: op 30
        // gives kind (30-26)/4 = 1 and index 0, so "xl" and "lload_0"; op 45 gives "aload_3".
        if (op >= 26 && op <= 45)
            return new Load(op, 1, TYPES[(op - 26) / 4], PREFIX[(op - 26) / 4] + "load_" + (op - 26) % 4, (op - 26) % 4);
        // The store also records how many slots it pops: op 55 gives slots(1) = 2, "xl" and
        // "lstore".
        if (op >= 54 && op <= 58)
            return new Store(op, 2, slots(op - 54), TYPES[op - 54], PREFIX[op - 54] + "store", 0);
        // op 71 gives kind (71-59)/4 = 3 and index 0, so "dstore_0", popping slots(3) = 2.
        if (op >= 59 && op <= 78)
            return new Store(op, 1, slots((op - 59) / 4), TYPES[(op - 59) / 4], PREFIX[(op - 59) / 4] + "store_" + (op - 59) % 4, (op - 59) % 4);
        // Every other opcode is matched singly; any number with no case, such as 186 or any value
        // above 201, falls to the default.
        switch (op) {
        // For a plain Instruction the arguments read as opcode, length, slots popped, push
        // signature and mnemonic: nop is one byte long and pops nothing.
        case 0:   return new Instruction(0, 1, 0, "", "nop");
        // aconst_null pushes a reference slot with the value 0, typed as an object.
        case 1:   return new PushConstant(1, 1, "a", "aconst_null", 0, EoType.object);
        case 9:   return new PushConstantLong(9, "lconst_0", 0);
        case 10:  return new PushConstantLong(10, "lconst_1", 1);
        case 11:  return new PushConstantFloat(11, "fconst_0", 0);
        case 12:  return new PushConstantFloat(12, "fconst_1", 1);
        case 13:  return new PushConstantFloat(13, "fconst_2", 2);
        case 14:  return new PushConstantDouble(14, "dconst_0", 0);
        case 15:  return new PushConstantDouble(15, "dconst_1", 1);
        // bipush and sipush are two and three bytes long; the 0 given here is not their constant,
        // which, unlike iconst_n, the opcode does not fix.
        case 16:  return new PushConstant(16, 2, "i", "bipush", 0, EoType.sb4);
        case 17:  return new PushConstant(17, 3, "i", "sipush", 0, EoType.sb4);
        // With "*", ldc, ldc_w and ldc2_w push whatever type their constant pool entry has; ldc
        // takes a one-byte index and the others a two-byte one, hence lengths 2 and 3.
        case 18:  return new LoadConstant(18, 2, "*", "ldc");
        case 19:  return new LoadConstant(19, 3, "*", "ldc_w");
        case 20:  return new LoadConstantLongOrDouble(20, 3, "*", "ldc2_w");
        // Array loads push by element type: byte, char and short elements widen to an int slot,
        // and reference elements use ArrayLoadObject.
        case 46:  return new ArrayLoad(46, "i", "iaload");
        case 47:  return new ArrayLoad(47, "xl", "laload");
        case 48:  return new ArrayLoad(48, "f", "faload");
        case 49:  return new ArrayLoad(49, "xd", "daload");
        case 50:  return new ArrayLoadObject(50, "a", "aaload");
        case 51:  return new ArrayLoad(51, "i", "baload");
        case 52:  return new ArrayLoad(52, "i", "caload");
        case 53:  return new ArrayLoad(53, "i", "saload");
        // The count is the slots popped: array reference, index and value, so 3, or 4 when the
        // value is a long or double.
        case 79:  return new ArrayStore(79, 3, "iastore");
        case 80:  return new ArrayStore(80, 4, "lastore");
        case 81:  return new ArrayStore(81, 3, "fastore");
        case 82:  return new ArrayStore(82, 4, "dastore");
        case 83:  return new ArrayStoreObject(83, 3, "aastore");
        case 84:  return new ArrayStore(84, 3, "bastore");
        case 85:  return new ArrayStore(85, 3, "castore");
        case 86:  return new ArrayStore(86, 3, "sastore");
        // pop2 removes two slots: one long or double, or two one-slot values.
        case 87:  return new Pop(87, 1, "pop");
        case 88:  return new Pop(88, 2, "pop2");
        case 89:  return new Dup();
        case 90:  return new Dupx1();
        case 91:  return new Dupx2();
        case 92:  return new Dup2();
        case 93:  return new Dup2x1();
        case 94:  return new Dup2x2();
        case 95:  return new Swap();
        // Binary takes the slots popped (2 for two ints or floats, 4 for two longs or doubles) and
        // the name that carries the operation out.
        case 96:  return new Binary(96, 2, "i", "iadd", EoMacro.addIntInt);
        case 97:  return new Binary(97, 4, "xl", "ladd", EoMacro.addLongLong);
        case 98:  return new Binary(98, 2, "f", "fadd", EoMacro.addFloatFloat);
        case 99:  return new Binary(99, 4, "xd", "dadd", EoMacro.addDoubleDouble);
        case 100: return new Binary(100, 2, "i", "isub", EoMacro.subIntInt);
        case 101: return new Binary(101, 4, "xl", "lsub", EoMacro.subLongLong);
        case 102: return new Binary(102, 2, "f", "fsub", EoMacro.subFloatFloat);
        case 103: return new Binary(103, 4, "xd", "dsub", EoMacro.subDoubleDouble);
        case 104: return new Binary(104, 2, "i", "imul", EoMacro.mulIntInt);
        case 105: return new Binary(105, 4, "xl", "lmul", EoMacro.mulLongLong);
        case 106: return new Binary(106, 2, "f", "fmul", EoMacro.mulFloatFloat);
        case 107: return new Binary(107, 4, "xd", "dmul", EoMacro.mulDoubleDouble);
        // Integer and long division and remainder name a RuntimeNames entry rather than an
        // EoMacro; so do the shifts, i2b, i2c, i2s and the reference comparisons.
        case 108: return new Binary(108, 2, "i", "idiv", RuntimeNames.divIntInt);
        case 109: return new Binary(109, 4, "xl", "ldiv", RuntimeNames.divLongLong);
        case 110: return new Binary(110, 2, "f", "fdiv", EoMacro.divFloatFloat);
        case 111: return new Binary(111, 4, "xd", "ddiv", EoMacro.divDoubleDouble);
        case 112: return new Binary(112, 2, "i", "irem", RuntimeNames.remIntInt);
        case 113: return new Binary(113, 4, "xl", "lrem", RuntimeNames.remLongLong);
        case 114: return new Binary(114, 2, "f", "frem", EoMacro.remFloatFloat);
        case 115: return new Binary(115, 4, "xd", "drem", EoMacro.remDoubleDouble);
        case 116: return new UnaryNegation(116, 1, "i", "ineg", EoMacro.negInt);
        case 117: return new UnaryNegation(117, 2, "xl", "lneg", EoMacro.negLong);
        case 118: return new UnaryNegation(118, 1, "f", "fneg", EoMacro.negFloat);
        case 119: return new UnaryNegation(119, 2, "xd", "dneg", EoMacro.negDouble);
        case 120: return new Shift(120, 2, "i", "ishl", false, RuntimeNames.shiftLeftIntInt);
        // ShiftLong pops 3 slots: a two-slot long value and an int shift count.
        case 121: return new ShiftLong(121, 3, "xl", "lshl", false, RuntimeNames.shiftLeftLongInt);
        case 122: return new Shift(122, 2, "i", "ishr", false, RuntimeNames.shiftRightIntInt);
        case 123: return new ShiftLong(123, 3, "xl", "lshr", false, RuntimeNames.shiftRightLongInt);
        case 124: return new Shift(124, 2, "i", "iushr", false, RuntimeNames.shiftRightUnsignedIntInt);
        case 125: return new ShiftLong(125, 3, "xl", "lushr", false, RuntimeNames.shiftRightUnsignedLongInt);
        case 126: return new Binary(126, 2, "i", "iand", EoMacro.bitandIntInt);
        case 127: return new Binary(127, 4, "xl", "land", EoMacro.bitandLongLong);
        case 128: return new Binary(128, 2, "i", "ior", EoMacro.bitorIntInt);
        case 129: return new Binary(129, 4, "xl", "lor", EoMacro.bitorLongLong);
        case 130: return new Binary(130, 2, "i", "ixor", EoMacro.bitxorIntInt);
        case 131: return new Binary(131, 4, "xl", "lxor", EoMacro.bitxorLongLong);
        case 132: return new Increment();
        // Conversion gives the slots of its source, the push signature of its result and the
        // result's EoType: i2l pops 1 slot and pushes "xl" as EoType.sb8, while l2i pops 2 and
        // pushes "i".
        case 133: return new Conversion(133, 1, "xl", "i2l", EoMacro.convertIntLong, EoType.sb8);
        case 134: return new Conversion(134, 1, "f", "i2f", EoMacro.convertIntFloat, EoType.eoFloat);
        case 135: return new Conversion(135, 1, "xd", "i2d", EoMacro.convertIntDouble, EoType.eoDouble);
        case 136: return new Conversion(136, 2, "i", "l2i", EoMacro.convertLongInt, EoType.sb4);
        case 137: return new Conversion(137, 2, "f", "l2f", EoMacro.convertLongFloat, EoType.eoFloat);
        case 138: return new Conversion(138, 2, "xd", "l2d", EoMacro.convertLongDouble, EoType.eoDouble);
        case 139: return new Conversion(139, 1, "i", "f2i", EoMacro.convertFloatInt, EoType.sb4);
        case 140: return new Conversion(140, 1, "xl", "f2l", EoMacro.convertFloatLong, EoType.sb8);
        case 141: return new Conversion(141, 1, "xd", "f2d", EoMacro.convertFloatDouble, EoType.eoDouble);
        case 142: return new Conversion(142, 2, "i", "d2i", EoMacro.convertDoubleInt, EoType.sb4);
        case 143: return new Conversion(143, 2, "xl", "d2l", EoMacro.convertDoubleLong, EoType.sb8);
        case 144: return new Conversion(144, 2, "f", "d2f", EoMacro.convertDoubleFloat, EoType.eoFloat);
        case 145: return new Conversion(145, 1, "i", "i2b", RuntimeNames.convertIntByte, EoType.sb1);
        case 146: return new Conversion(146, 1, "i", "i2c", RuntimeNames.convertIntChar, EoType.text2);
        case 147: return new Conversion(147, 1, "i", "i2s", RuntimeNames.convertIntShort, EoType.sb2);
        // The comparisons push one int and pop two operands: 4 slots for longs and doubles, 2 for
        // floats.
        case 148: return new Instruction(148, 1, 4, "i", "lcmp");
        case 149: return new Instruction(149, 1, 2, "i", "fcmpl");
        case 150: return new Instruction(150, 1, 2, "i", "fcmpg");
        case 151: return new Instruction(151, 1, 4, "i", "dcmpl");
        case 152: return new Instruction(152, 1, 4, "i", "dcmpg");
        // Branch tests one int against zero with the given macro; the trailing number is passed on
        // as it stands.
        case 153: return new Branch(153, "ifeq", EoMacro.eqIntZero, 20);
        case 154: return new Branch(154, "ifne", EoMacro.neIntZero, 19);
        case 155: return new Branch(155, "iflt", EoMacro.ltIntZero, 24);
        case 156: return new Branch(156, "ifge", EoMacro.geIntZero, 21);
        case 157: return new Branch(157, "ifgt", EoMacro.gtIntZero, 22);
        case 158: return new Branch(158, "ifle", EoMacro.leIntZero, 23);
        // CompareBranch tests two ints, or two references for if_acmpeq and if_acmpne.
        case 159: return new CompareBranch(159, "if_icmpeq", EoMacro.eqIntInt);
        case 160: return new CompareBranch(160, "if_icmpne", EoMacro.neIntInt);
        case 161: return new CompareBranch(161, "if_icmplt", EoMacro.ltIntInt);
        case 162: return new CompareBranch(162, "if_icmpge", EoMacro.geIntInt);
        case 163: return new CompareBranch(163, "if_icmpgt", EoMacro.gtIntInt);
        case 164: return new CompareBranch(164, "if_icmple", EoMacro.leIntInt);
        case 165: return new CompareBranch(165, "if_acmpeq", RuntimeNames.isEq);
        case 166: return new CompareBranch(166, "if_acmpne", RuntimeNames.isNotEq);
        // goto and jsr are three bytes; jsr pushes the return address as "a", and ret is a
        // ReturnFromFinallyBranch.
        case 167: return new AlwaysBranch();
        case 168: return new JumpSubroutine(168, 3, "a", "jsr");
        case 169: return new ReturnFromFinallyBranch();
        case 170: return new TableSwitch();
        case 171: return new LookupSwitch();
        // ReturnValue takes the slots of the returned value: 2 for lreturn and dreturn, 1
        // otherwise.
        case 172: return new ReturnValue(172, 1, "ireturn");
        case 173: return new ReturnValue(173, 2, "lreturn");
        case 174: return new ReturnValue(174, 1, "freturn");
        case 175: return new ReturnValue(175, 2, "dreturn");
        case 176: return new ReturnValue(176, 1, "areturn");
        case 177: return new Return(177);
        // The static accessors pop 0 slots and the instance ones 1, the object reference; getters
        // push "*" because the field's type decides the value, and setters push nothing.
        case 178: return new Accessor(178, 0, "*", "getstatic");
        case 179: return new Accessor(179, 0, "", "putstatic");
        case 180: return new Accessor(180, 1, "*", "getfield");
        case 181: return new Accessor(181, 1, "", "putfield");
        case 182: return new InvokeVirtual();
        case 183: return new InvokeSpecial();
        case 184: return new InvokeStatic();
        case 185: return new InvokeInterface();
        case 187: return new NewInstance();
        case 188: return new NewPrimitiveArray();
        case 189: return new NewObjectArray();
        case 190: return new ArrayLength(190, 1, 1, "i", "arraylength");
        case 191: return new Throw();
        case 192: return new CheckCast();
        case 193: return new InstanceOf();
        case 194: return new Instruction(194, 1, 1, "", "monitorenter");
        case 195: return new Instruction(195, 1, 1, "", "monitorexit");
        case 196: return new Wide();
        case 197: return new NewMultiArray();
        // ifnull and ifnonnull pass the same trailing numbers as ifeq and ifne, and take the macro
        // names of the reference tests isEq and isNotEq.
        case 198: return new Branch(198, "ifnull", RuntimeNames.isEq.getMacroName(), 20);
        case 199: return new Branch(199, "ifnonnull", RuntimeNames.isNotEq.getMacroName(), 19);
        case 200: return new AlwaysBranchWide(200, "", "goto_w");
        case 201: return new JumpSubroutineWide(201, "a", "jsr_w");
        // An opcode matched by neither a range nor a case stops translation with a CompilerError
        // that names it.
        default:
            throw new CompilerError("no instruction for opcode " + op);
        }
    }

    /** Stack slots of a value of the load/store kind k, counted from int. */
    private static int slots(int k) {
        // Kinds 1 (long) and 3 (double) take two slots, and the rest take one: slots(1) = 2,
        // slots(4) = 1.
        return (k == 1 || k == 3) ? 2 : 1;
    }
}
