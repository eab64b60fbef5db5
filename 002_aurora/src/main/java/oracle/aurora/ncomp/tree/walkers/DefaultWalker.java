/*
 * Implements every SyntaxWalker hook as a pass-through: primitives and plain objects come back
 * unchanged, and each non-null tree node is asked to traverse itself with this walker, then
 * returned as is. Subclasses override single follow overloads to inspect or replace nodes. The
 * array overloads call follow per element through virtual dispatch and store the result back, so a
 * replacement returned by a subclass lands in the array.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.SyntaxWalker;

// DefaultWalker understands how to run a SyntaxWalker over the syntax tree.
//
// It relies on the type-dependent "follow" routines which know how to
// traverse types that they know about.
public class DefaultWalker implements SyntaxWalker {
    public Syntax instanceToTraverse(Syntax s) {
	return Syntax.clone(s);
    }
    /**
     * enter and exit do nothing here, so a subclass that needs per-node hooks must override them.
     */
    public void enter (Syntax s) {}
    public void exit  (Syntax s) {}
    public boolean     follow (boolean b) { return b; }
    public int         follow (int i)  { return i; }
    public long follow(long i) { return i; }
    public float follow(float z) { return z; }
    public double follow(double x) { return x; }
    public Object      follow (Object thing) { return thing; }
    public Syntax    follow (Syntax n) { if (n != null) n.traverse(this); return n; }
    public Expression   follow (Expression ex) { if (ex != null) ex.traverse(this); return ex; }
    public Statement    follow (Statement st) { if (st != null) st.traverse(this); return st; }
    public Identifier   follow (Identifier id) { if (id != null) id.traverse(this); return id; }
    public Type follow (Type t) { if (t != null) t.traverse(this); return t; }
    public oracle.aurora.ncomp.java.FieldDefinition follow (oracle.aurora.ncomp.java.FieldDefinition fd) { if (fd != null) fd.traverse(this); return fd; }
    public oracle.aurora.ncomp.java.ClassDefinition    follow (oracle.aurora.ncomp.java.ClassDefinition cd) { if (cd != null) cd.traverse(this); return cd; }
    public oracle.aurora.ncomp.java.ClassDeclaration follow (oracle.aurora.ncomp.java.ClassDeclaration cd) { if (cd != null) cd.traverse(this); return cd; }
    public Expression[] follow (Expression[] ex_arr) {
	if (ex_arr != null)
	    for (int i = 0; i < ex_arr.length; i++) { 
		// Writing the result back is what lets an overriding follow swap an element, for example a
		// NewInstanceExpression turned into a MethodExpression; null slots stay null.
		if (ex_arr[i] != null)  ex_arr[i] = follow(ex_arr[i]);
	    }
	return ex_arr; 
    }
    public Statement[] follow (Statement[] st_arr) {
	// Unlike the Expression[] overload, this one requires a non-null array.
	for (int i = 0; i < st_arr.length; i++) {
	    if (st_arr[i] != null) st_arr[i] = follow(st_arr[i]);
	}
	return st_arr; 
    }
    public Type[] follow (Type[] t_arr) {
	for (int i = 0; i < t_arr.length; i++) {
	    if (t_arr[i] != null) t_arr[i] = follow(t_arr[i]);
	}
	return t_arr; 
    }
}
