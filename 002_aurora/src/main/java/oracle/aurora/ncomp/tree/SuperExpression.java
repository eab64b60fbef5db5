package oracle.aurora.ncomp.tree;

/**
 * super: this object, seen as an instance of its superclass.
 */
public class SuperExpression extends ThisExpression {
    public SuperExpression(int where) {
	// This reuses ThisExpression. The op SUPER makes checkValue give the superclass's type.
	super(SUPER, where);
    }
}
