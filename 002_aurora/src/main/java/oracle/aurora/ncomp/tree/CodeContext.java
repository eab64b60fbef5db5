package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Label;

/**
 * A scope while generating code: where a break and a continue out of it go.
 */
public class CodeContext extends Context {
    public Label breakLabel = new Label();
    public Label contLabel = new Label();

    public CodeContext(Context ctx, Statement stat) {
	super(ctx, stat);
    }
}
