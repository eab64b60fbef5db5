package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;

/**
 * Collects the code of a method, in order, as the tree generates it, and writes it as the
 * body of a Code attribute: the stack depth and local variables it needs, the bytecode with
 * its branches resolved, the exception table and the lines of the source.
 */
public class Assembler implements Constants {
    /**
     * The chain starts with a label, so first is never null and add always has a last to link to.
     */
    Instruction first = new Label();
    Instruction last = first;
    int maxdepth;
    int maxvar;

    /**
     * Append an instruction, or a label to mark the place.
     */
    public void add(Instruction inst) {
	// A null is ignored, so a caller may pass an instruction it did not make.
	if (inst != null) {
	    last.next = inst;
	    last = inst;
	}
    }

    public void add(int where, int opc) {
	add(new Instruction(where, opc, null));
    }

    public void add(int where, int opc, Object value) {
	add(new Instruction(where, opc, value));
    }

    /**
     * Start a try range; its handlers and end label are added to the returned TryData.
     */
    public TryData addTry(int where) {
	TryData td = new TryData();
	add(new Instruction(where, Instruction.opc_try, td));
	return td;
    }

    /**
     * Put the constants of the code in the pool.
     */
    public void collect(Environment env, FieldDefinition field, ConstantPool tab) {
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    inst.collect(tab);
	}
	// write always emits a LineNumberTable, so its name must be in the pool before the pool is
	// numbered.
	tab.put(LINE_NUMBERS);
    }

    static final String LINE_NUMBERS = "LineNumberTable";

    /**
     * Trace the code from inst with the stack depth given, marking the labels and the
     * instructions reached, to find the greatest depth.
     */
    private void flow(Instruction inst, int depth) {
	for (; inst != null ; inst = inst.next) {
	    if (inst instanceof Label) {
		Label lbl = (Label)inst;
		// A label that already has a depth was traced before. Stopping here ends loops and shared
		// targets, and the depth from the first visit is kept.
		if (lbl.depth >= 0) {
		    return;
		}
		lbl.depth = depth;
		continue;
	    }
	    inst.reached = true;
	    depth += inst.balance();
	    if (depth < 0) {
		throw new CompilerError("stack underflow at " + inst);
	    }
	    maxdepth = Math.max(maxdepth, depth);
	    switch (inst.opc) {
	      case Instruction.opc_try:
		for (Enumeration e = ((TryData)inst.value).catches.elements() ; e.hasMoreElements() ; ) {
		    // A handler starts with only the thrown exception on the stack, so its depth is 1.
		    flow(((CatchData)e.nextElement()).label, 1);
		}
		maxdepth = Math.max(maxdepth, 1);
		break;
	      case opc_goto: case opc_goto_w:
		// Nothing falls through a goto, so the trace goes on only at the target.
		flow((Label)inst.value, depth);
		return;
	      case opc_jsr: case opc_jsr_w:
		// The return address is on the stack only at the target. After the jsr the depth is as
		// before, since balance gives 0.
		maxdepth = Math.max(maxdepth, depth + 1);
		flow((Label)inst.value, depth + 1);
		break;
	      case opc_tableswitch: case opc_lookupswitch: {
		SwitchData sw = (SwitchData)inst.value;
		for (Enumeration e = sw.tab.elements() ; e.hasMoreElements() ; ) {
		    flow((Label)e.nextElement(), depth);
		}
		flow(sw.defaultLabel, depth);
		return;
	      }
	      // These end the path: nothing after them is reached from here.
	      case opc_ireturn: case opc_lreturn: case opc_freturn: case opc_dreturn:
	      case opc_areturn: case opc_return: case opc_athrow: case opc_ret:
		return;
	      default:
		if (inst.isBranch()) {
		    flow((Label)inst.value, depth);
		}
	    }
	}
    }

    /**
     * The local variables that the code uses, beyond the arguments.
     */
    private void countVars() {
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    switch (inst.opc) {
	      case opc_lload: case opc_dload: case opc_lstore: case opc_dstore:
		// A long or double at n also uses n+1. For example, lload 4 needs 6 locals.
		maxvar = Math.max(maxvar, ((Integer)inst.value).intValue() + 2);
		break;
	      case opc_iload: case opc_fload: case opc_aload:
	      case opc_istore: case opc_fstore: case opc_astore: case opc_ret:
		maxvar = Math.max(maxvar, ((Integer)inst.value).intValue() + 1);
		break;
	      case opc_iinc:
		maxvar = Math.max(maxvar, ((int[])inst.value)[0] + 1);
		break;
	    }
	}
    }

    /**
     * Give each instruction its pc, widening the branches that do not reach their target
     * with 16 bits until none is left; the length of the code is returned.
     */
    private int layout(ConstantPool tab) {
	boolean changed;
	int pc;
	do {
	    pc = 0;
	    for (Instruction inst = first ; inst != null ; inst = inst.next) {
		inst.pc = pc;
		pc += inst.size(tab);
	    }
	    changed = false;
	    for (Instruction inst = first ; inst != null ; inst = inst.next) {
		// A branch is only ever widened, never narrowed back, so the code only grows and the loop
		// ends. Widening one branch moves later pcs, which can push another branch out of range.
		if (inst.isBranch() && !inst.wide) {
		    int offset = ((Label)inst.value).pc - inst.pc;
		    // The offset fits only if a cast to short keeps it, that is -32768 to 32767.
		    if (offset != (short)offset) {
			inst.wide = true;
			changed = true;
		    }
		}
	    }
	} while (changed);
	return pc;
    }

    /**
     * Write the Code attribute's body for the method.
     */
    public void write(Environment env, DataOutputStream out, FieldDefinition field,
		      ConstantPool tab) throws IOException {
	// Slots start with the arguments, plus this for an instance method. countVars only raises
	// this.
	maxvar = Instruction.argSize(field) + (field.isStatic() ? 0 : 1);
	flow(first, 0);
	// Unreached instructions are unlinked. Labels stay because branches and the exception table
	// refer to them, and first is a label, so it is never removed.
	for (Instruction inst = first ; inst.next != null ; ) {
	    if (!(inst.next instanceof Label) && !inst.next.reached) {
		inst.next = inst.next.next;
	    } else {
		inst = inst.next;
	    }
	}
	countVars();
	int length = layout(tab);
	// The error is reported, but writing goes on.
	if (length >= 65536) {
	    env.error(field.getWhere(), "code.too.large", field, field.getClassDefinition());
	}
	out.writeShort(maxdepth);
	out.writeShort(maxvar);
	out.writeInt(length);
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    inst.write(out, tab);
	}

	// The exception table: a range ends at its end label, so the ranges inside others,
	// which end first, come first.
	Hashtable ends = new Hashtable();
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    if (inst.opc == Instruction.opc_try) {
		ends.put(((TryData)inst.value).endLabel, inst);
	    }
	}
	Vector entries = new Vector();
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    Instruction start = (Instruction)ends.get(inst);
	    // An end that is not a try's end label, or a range with no code in it, gives no entry.
	    if (start == null || start.pc == inst.pc) {
		continue;
	    }
	    for (Enumeration e = ((TryData)start.value).catches.elements() ; e.hasMoreElements() ; ) {
		CatchData cd = (CatchData)e.nextElement();
		// Type 0 catches any exception.
		entries.addElement(new int[] { start.pc, inst.pc, cd.label.pc,
					       (cd.type == null) ? 0 : tab.index(cd.type) });
	    }
	}
	out.writeShort(entries.size());
	for (int i = 0 ; i < entries.size() ; i++) {
	    int entry[] = (int[])entries.elementAt(i);
	    for (int j = 0 ; j < 4 ; j++) {
		out.writeShort(entry[j]);
	    }
	}

	// The line of the source (where >>> 18) where the code of each line starts.
	Vector lines = new Vector();
	int line = 0;
	for (Instruction inst = first ; inst != null ; inst = inst.next) {
	    if ((inst.opc >= 0) && ((inst.where >>> 18) != 0) && ((inst.where >>> 18) != line)) {
		line = inst.where >>> 18;
		lines.addElement(new int[] { inst.pc, line });
	    }
	}
	// The Code attribute always has one attribute, even when no line is listed.
	out.writeShort(1);
	out.writeShort(tab.index(LINE_NUMBERS));
	// 2 bytes for the count plus 4 per entry: 3 lines give 14.
	out.writeInt(2 + 4 * lines.size());
	out.writeShort(lines.size());
	for (int i = 0 ; i < lines.size() ; i++) {
	    out.writeShort(((int[])lines.elementAt(i))[0]);
	    out.writeShort(((int[])lines.elementAt(i))[1]);
	}
    }
}
