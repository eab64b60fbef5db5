package oracle.aurora.ncomp.asm;

/**
 * An exception handler: the class it catches (null for any) and the label of its code.
 */
public final class CatchData {
    Object type;
    /**
     * Each handler owns its label. flow starts tracing there with depth 1.
     */
    Label label = new Label();

    CatchData(Object type) {
	this.type = type;
    }

    public Label getLabel() {
	return label;
    }

    public Object getType() {
	return type;
    }
}
