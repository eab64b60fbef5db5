package oracle.aurora.ncomp.tree;

/**
 * A scope while checking: the variables assigned at every break out of it.
 */
public class CheckContext extends Context {
    /**
     * -1 has every bit set, so intersecting it with vset leaves vset unchanged when there is no
     * break.
     */
    public long vsBreak = -1;

    /**
     * The variables assigned at every continue of a loop.
     */
    public long vsContinue = -1;

    public CheckContext(Context ctx, Statement stat) {
	super(ctx, stat);
    }
}
