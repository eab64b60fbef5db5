package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * One instruction of a method's code: where it comes from in the source, its opcode and its
 * operand. The operand is a Label for a branch, a constant for ldc (an Integer, Long, Float,
 * Double, String or StringExpression), an Integer variable number for a load, store or ret,
 * an int[] { variable, increment } for iinc, a FieldDefinition for a field access or a call,
 * a ClassDeclaration or Type for new, anewarray, checkcast and instanceof, a Type for
 * newarray, an ArrayData for multianewarray, a SwitchData for a switch and a TryData for
 * the pseudo instruction that starts a try. The instructions of a method are chained
 * through next.
 */
public class Instruction implements Constants {
    /**
     * Pseudo opcodes: a label, and the start of a try.
     */
    static final int opc_label = -1;
    /**
     * Negative so that no real opcode matches. Both have size 0 and balance 0.
     */
    static final int opc_try = -2;

    int where;
    int opc;
    Object value;
    Instruction next;

    /**
     * The offset of the instruction in the code.
     */
    int pc;

    /**
     * A branch whose target is too far for 16 bits: goto_w, or the opposite test over one.
     */
    boolean wide;

    /**
     * Can the instruction be reached? Code that cannot is left out.
     */
    boolean reached;

    /**
     * How each opcode changes the depth of the stack, offset by 'D'; field accesses, calls
     * and multianewarray are worked out from their operand.
     */
    private static final String balances =
	"DEEEEEEEEFFEEEFFEEEEFEFEFEEEEEFFFFEEEEFFFFEEEECDCDCCCCCBCBCCCCCBBBBCCCCBBBBCCCCA@A@A"
	+ "AAACBEEEFFFDCBCBCBCBCBCBCBCBCBCBDDDDCCCCCCCBCBCBDEDECCDDEECDCDDDACCAACCCCCCBBBBBBBBDED"
	+ "CCCBCBCDDDDDDDDDDEDDDCDDCCDDCCDE";

    public Instruction(int where, int opc, Object value) {
	this.where = where;
	this.opc = opc;
	this.value = value;
	// A number loaded with an ldc opcode is rewritten to its shortest form, so opc can differ from
	// the one passed.
	if ((opc == opc_ldc || opc == opc_ldc_w || opc == opc_ldc2_w) && value instanceof Number) {
	    constant((Number)value);
	}
    }

    /**
     * Load a number with the shortest instruction that does it.
     */
    private void constant(Number n) {
	if (n instanceof Integer) {
	    int v = n.intValue();
	    // iconst_m1 to iconst_5 are consecutive, so -1 gives iconst_0 - 1, which is iconst_m1.
	    if (v >= -1 && v <= 5) {
		opc = opc_iconst_0 + v;
		value = null;
	    } else if (v == (byte)v) {
		opc = opc_bipush;
	    } else if (v == (short)v) {
		opc = opc_sipush;
	    } else {
		opc = opc_ldc;
	    }
	} else if (n instanceof Long) {
	    long v = n.longValue();
	    opc = (v == 0 || v == 1) ? opc_lconst_0 + (int)v : opc_ldc2_w;
	} else if (n instanceof Float) {
	    float v = n.floatValue();
	    // -0.0f equals 0 but has its sign bit set, so it must not become fconst_0 and goes to ldc
	    // instead.
	    boolean exact = (v == 0 || v == 1 || v == 2) && Float.floatToIntBits(v) != 0x80000000;
	    opc = exact ? opc_fconst_0 + (int)v : opc_ldc;
	} else if (n instanceof Double) {
	    double v = n.doubleValue();
	    boolean exact = (v == 0 || v == 1) && Double.doubleToLongBits(v) != 0x8000000000000000L;
	    opc = exact ? opc_dconst_0 + (int)v : opc_ldc2_w;
	}
	// Only bipush, sipush and the ldc forms keep an operand. The const forms carry none.
	if (opc < opc_bipush || opc > opc_ldc2_w) {
	    value = null;
	}
    }

    /**
     * Put the constants the instruction refers to in the pool.
     */
    void collect(ConstantPool tab) {
	switch (opc) {
	  case opc_ldc: case opc_ldc_w:
	    if (value instanceof String) {
		// A String for ldc is a string constant, not a UTF8 entry. value keeps the wrapper, so
		// size and write look up the same entry.
		value = new StringExpression((String)value);
	    }
	    tab.put(value);
	    break;
	  case opc_ldc2_w:
	  case opc_getstatic: case opc_putstatic: case opc_getfield: case opc_putfield:
	  case opc_invokevirtual: case opc_invokespecial: case opc_invokestatic:
	  case opc_invokeinterface:
	  case opc_new: case opc_anewarray: case opc_checkcast: case opc_instanceof:
	    tab.put(value);
	    break;
	  case opc_multianewarray:
	    tab.put(((ArrayData)value).type);
	    break;
	  case opc_try:
	    for (Enumeration e = ((TryData)value).catches.elements() ; e.hasMoreElements() ; ) {
		CatchData cd = (CatchData)e.nextElement();
		if (cd.type != null) {
		    tab.put(cd.type);
		}
	    }
	    break;
	}
    }

    /**
     * The variable number of a load, store or ret.
     */
    private int var() {
	return ((Integer)value).intValue();
    }

    /**
     * The number of bytes of the instruction at its pc.
     */
    int size(ConstantPool tab) {
	switch (opc) {
	  case opc_label: case opc_try:
	    return 0;
	  case opc_bipush: case opc_newarray:
	    return 2;
	  case opc_sipush: case opc_ldc2_w:
	  case opc_getstatic: case opc_putstatic: case opc_getfield: case opc_putfield:
	  case opc_invokevirtual: case opc_invokespecial: case opc_invokestatic:
	  case opc_new: case opc_anewarray: case opc_checkcast: case opc_instanceof:
	    return 3;
	  case opc_ldc: case opc_ldc_w:
	    // ldc has a one-byte index, so from index 256 on the three-byte ldc_w is needed. The pool
	    // must be numbered before layout.
	    return (tab.index(value) < 256) ? 2 : 3;
	  case opc_invokeinterface:
	  case opc_goto_w: case opc_jsr_w:
	    return 5;
	  case opc_multianewarray:
	    return 4;
	  case opc_iload: case opc_lload: case opc_fload: case opc_dload: case opc_aload:
	  case opc_istore: case opc_lstore: case opc_fstore: case opc_dstore: case opc_astore:
	    // Slots 0 to 3 have one-byte forms. Up to 255 takes 2 bytes, and beyond that wide, the
	    // opcode and a two-byte slot take 4.
	    return (var() <= 3) ? 1 : (var() <= 255) ? 2 : 4;
	  case opc_ret:
	    return (var() <= 255) ? 2 : 4;
	  case opc_iinc: {
	    int v[] = (int[])value;
	    // The short form needs the slot in a byte and the increment in a signed byte. For example,
	    // iinc of 3 by 200 takes 6 bytes.
	    return (v[0] <= 255 && v[1] == (byte)v[1]) ? 3 : 6;
	  }
	  case opc_tableswitch: case opc_lookupswitch: {
	    SwitchData sw = (SwitchData)value;
	    // Pads so that the operands start at a multiple of 4. For example, at pc 5 the pad is 2
	    // and the operands start at 8.
	    int pad = 3 - (pc % 4);
	    if (sw.isDense()) {
		// Default, low, high and one offset per value, gaps included. For example, 1..3 at pc 0
		// gives 1+3+12+12 = 28.
		return 1 + pad + 12 + 4 * (sw.maxValue - sw.minValue + 1);
	    }
	    return 1 + pad + 8 + 8 * sw.tab.size();
	  }
	}
	if (isBranch()) {
	    // A wide goto or jsr becomes goto_w or jsr_w, 5 bytes. A wide test becomes the opposite
	    // test over a goto_w, 3+5 = 8 bytes.
	    return !wide ? 3 : (opc == opc_goto || opc == opc_jsr) ? 5 : 8;
	}
	return 1;
    }

    /**
     * A branch to a label: the tests, goto and jsr.
     */
    boolean isBranch() {
	// ifeq through jsr are consecutive opcodes and include the compares and goto. ifnull and
	// ifnonnull lie outside that range.
	return (opc >= opc_ifeq && opc <= opc_jsr) || opc == opc_ifnull || opc == opc_ifnonnull;
    }

    /**
     * The opposite test: ifeq for ifne, if_icmpge for if_icmplt, ...
     */
    static int negate(int opc) {
	if (opc == opc_ifnull || opc == opc_ifnonnull) {
	    // These two swap by their sum.
	    return opc_ifnull + opc_ifnonnull - opc;
	}
	// From ifeq on, the tests come in pairs, even offset then odd: ifeq/ifne, iflt/ifge,
	// ifgt/ifle, and so on.
	return ((opc - opc_ifeq) % 2 == 0) ? opc + 1 : opc - 1;
    }

    /**
     * How the instruction changes the depth of the stack, when it goes on to the next one.
     */
    int balance() {
	// Labels and try starts leave the stack as it is.
	if (opc < 0) {
	    return 0;
	}
	switch (opc) {
	  case opc_getstatic:
	    return ((FieldDefinition)value).getType().stackSize();
	  case opc_putstatic:
	    return -((FieldDefinition)value).getType().stackSize();
	  case opc_getfield:
	    // Pops the reference and pushes the value, so a long gives +1.
	    return ((FieldDefinition)value).getType().stackSize() - 1;
	  case opc_putfield:
	    // Pops the value and the reference.
	    return -((FieldDefinition)value).getType().stackSize() - 1;
	  case opc_invokevirtual: case opc_invokespecial: case opc_invokestatic:
	  case opc_invokeinterface: {
	    FieldDefinition f = (FieldDefinition)value;
	    // For example, invokevirtual of (IJ)D pushes 2, pops 3 argument words and the receiver,
	    // giving -2.
	    return f.getType().getReturnType().stackSize() - argSize(f)
		- ((opc == opc_invokestatic) ? 0 : 1);
	  }
	  case opc_multianewarray:
	    return 1 - ((ArrayData)value).nargs;
	  case opc_jsr: case opc_jsr_w:
	    // flow counts the pushed address at the target, so the code after the jsr sees no change.
	    return 0;
	}
	return balances.charAt(opc) - 'D';
    }

    /**
     * The stack words of a method's arguments.
     */
    static int argSize(FieldDefinition f) {
	Type args[] = f.getType().getArgumentTypes();
	int n = 0;
	for (int i = 0 ; i < args.length ; i++) {
	    n += args[i].stackSize();
	}
	return n;
    }

    /**
     * The array type code of newarray.
     */
    private static int arrayTypeCode(Type t) {
	switch (t.getTypeCode()) {
	  // newarray takes only these eight codes. A class type or any other type is an error.
	  case TC_BOOLEAN: return 4;
	  case TC_CHAR: return 5;
	  case TC_FLOAT: return 6;
	  case TC_DOUBLE: return 7;
	  case TC_BYTE: return 8;
	  case TC_SHORT: return 9;
	  case TC_INT: return 10;
	  case TC_LONG: return 11;
	}
	throw new CompilerError("newarray of " + t);
    }

    /**
     * Write the instruction.
     */
    void write(DataOutputStream out, ConstantPool tab) throws IOException {
	switch (opc) {
	  case opc_label: case opc_try:
	    return;
	  case opc_bipush:
	    out.writeByte(opc);
	    out.writeByte(((Integer)value).intValue());
	    return;
	  case opc_sipush:
	    out.writeByte(opc);
	    out.writeShort(((Integer)value).intValue());
	    return;
	  case opc_newarray:
	    out.writeByte(opc);
	    out.writeByte(arrayTypeCode((Type)value));
	    return;
	  case opc_ldc: case opc_ldc_w:
	    if (tab.index(value) < 256) {
		out.writeByte(opc_ldc);
		out.writeByte(tab.index(value));
	    } else {
		out.writeByte(opc_ldc_w);
		out.writeShort(tab.index(value));
	    }
	    return;
	  case opc_ldc2_w:
	  case opc_getstatic: case opc_putstatic: case opc_getfield: case opc_putfield:
	  case opc_invokevirtual: case opc_invokespecial: case opc_invokestatic:
	  case opc_new: case opc_anewarray: case opc_checkcast: case opc_instanceof:
	    out.writeByte(opc);
	    out.writeShort(tab.index(value));
	    return;
	  case opc_invokeinterface:
	    out.writeByte(opc);
	    out.writeShort(tab.index(value));
	    // The count is the argument words plus one for the receiver, then a zero byte. For
	    // example, (JI)V gives 4.
	    out.writeByte(argSize((FieldDefinition)value) + 1);
	    out.writeByte(0);
	    return;
	  case opc_multianewarray:
	    out.writeByte(opc);
	    out.writeShort(tab.index(((ArrayData)value).type));
	    out.writeByte(((ArrayData)value).nargs);
	    return;
	  case opc_iload: case opc_lload: case opc_fload: case opc_dload: case opc_aload:
	  case opc_istore: case opc_lstore: case opc_fstore: case opc_dstore: case opc_astore:
	    if (var() <= 3) {
		// The short forms come four per kind in the order i, l, f, d, a. For example, lload 2 is
		// iload_0 + 4 + 2, which is lload_2.
		int base = (opc < opc_istore) ? opc_iload_0 + (opc - opc_iload) * 4
		    : opc_istore_0 + (opc - opc_istore) * 4;
		out.writeByte(base + var());
		return;
	    }
	    // fall through
	  case opc_ret:
	    // A load or store past slot 3 shares this encoding with ret.
	    if (var() <= 255) {
		out.writeByte(opc);
		out.writeByte(var());
	    } else {
		out.writeByte(opc_wide);
		out.writeByte(opc);
		out.writeShort(var());
	    }
	    return;
	  case opc_iinc: {
	    int v[] = (int[])value;
	    // Uses the same test as size, so the bytes written match the length that layout gave.
	    if (size(tab) == 3) {
		out.writeByte(opc);
		out.writeByte(v[0]);
		out.writeByte(v[1]);
	    } else {
		out.writeByte(opc_wide);
		out.writeByte(opc);
		out.writeShort(v[0]);
		out.writeShort(v[1]);
	    }
	    return;
	  }
	  case opc_tableswitch: case opc_lookupswitch: {
	    SwitchData sw = (SwitchData)value;
	    boolean dense = sw.isDense();
	    out.writeByte(dense ? opc_tableswitch : opc_lookupswitch);
	    for (int i = 3 - (pc % 4) ; i > 0 ; i--) {
		out.writeByte(0);
	    }
	    // Offsets count from the pc of the switch itself.
	    out.writeInt(sw.defaultLabel.pc - pc);
	    if (dense) {
		out.writeInt(sw.minValue);
		out.writeInt(sw.maxValue);
		for (int n = sw.minValue ; n <= sw.maxValue ; n++) {
		    Label lbl = sw.get(n);
		    // A value with no case in a dense range goes to the default.
		    out.writeInt(((lbl != null) ? lbl : sw.defaultLabel).pc - pc);
		}
	    } else {
		out.writeInt(sw.tab.size());
		// lookupswitch keys must be written in ascending order.
		for (Enumeration e = sw.sortedKeys() ; e.hasMoreElements() ; ) {
		    Integer n = (Integer)e.nextElement();
		    out.writeInt(n.intValue());
		    out.writeInt(sw.get(n.intValue()).pc - pc);
		}
	    }
	    return;
	  }
	}
	if (isBranch()) {
	    int target = ((Label)value).pc;
	    if (!wide) {
		out.writeByte(opc);
		out.writeShort(target - pc);
	    } else if (opc == opc_goto || opc == opc_jsr) {
		// goto_w and jsr_w lie the same distance from goto and jsr.
		out.writeByte(opc + (opc_goto_w - opc_goto));
		out.writeInt(target - pc);
	    } else {
		out.writeByte(negate(opc));
		// Jumps 8 bytes, over itself and the goto_w, to the next instruction.
		out.writeShort(8);
		out.writeByte(opc_goto_w);
		// The goto_w sits 3 bytes in, so its offset counts from pc + 3.
		out.writeInt(target - (pc + 3));
	    }
	    return;
	}
	out.writeByte(opc);
    }

    public String toString() {
	return pc + ": " + opc + ((value != null) ? " " + value : "");
    }
}
