package oracle.aurora.ncomp.asm;

import java.util.Vector;

/**
 * A range of code with its exception handlers. The instruction that carries it starts the
 * range, its end label ends it; each CatchData is a handler.
 */
public final class TryData {
    Vector catches = new Vector();
    /**
     * Each TryData gets its own end label, made along with it.
     */
    Label endLabel = new Label();

    /**
     * A handler of the class type (a ClassDeclaration or a Type), or of any exception when
     * type is null.
     */
    public CatchData add(Object type) {
	// Handlers are kept in the order they are added.
	CatchData cd = new CatchData(type);
	catches.addElement(cd);
	return cd;
    }

    public Label getEndLabel() {
	return endLabel;
    }
}
