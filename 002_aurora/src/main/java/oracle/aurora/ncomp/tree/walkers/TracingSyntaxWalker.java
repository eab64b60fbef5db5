/*
 * Prints each visited node as its short class name, plus a name or value when one is at hand,
 * indented two characters per nesting level, and delegates the walking to DefaultWalker. Each
 * traceIn raises the depth and its matching traceOut lowers it. Null inputs return before either
 * call, so the depth stays balanced.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

// TracingSyntaxWalker just prints out a parse tree with minimal effort.
//
// Every "follow" prints the class of the node it visits, indented by depth.
public class TracingSyntaxWalker extends DefaultWalker {

    public Syntax      follow (Syntax n) {
		if (n==null) return n;
		// Function definitions also print their name.
		if (n instanceof FunctionDefinition) traceIn(n.getClass(), ((FunctionDefinition) n).getName().toString());
		else traceIn(n.getClass());
		Syntax result = super.follow(n); 
		traceOut();
		return result;
	}
    public Expression   follow (Expression ex) {
		if (ex  == null) return ex;
		// Expressions show the string form of their value, or nothing when the value is null.
		Object val = ex.getValue();
		traceIn(ex.getClass(), (val == null)?"":val.toString());
		Expression result = super.follow(ex); 
		traceOut();
		return result;
	}
    public Statement    follow (Statement st) {
		if (st == null) return st;
		traceIn(st.getClass());
		Statement result = super.follow(st); 
		traceOut();
		return result;
	}
    public Identifier   follow (Identifier id) {
		if (id == null) return id;
		traceIn(id.getClass(), id.toString());
		Identifier result = super.follow(id); 
		traceOut();
		return result;
	}
    public Type follow (Type t) {
		if (t == null) return t;
		traceIn(t.getClass());
		Type result = super.follow(t); 
		traceOut();
		return result;
	}
    public oracle.aurora.ncomp.java.FieldDefinition follow (oracle.aurora.ncomp.java.FieldDefinition fd) { 
		if (fd == null) return fd;
		traceIn(fd.getClass(), fd.toString());
		// Walks just the field's name and value rather than asking the field to traverse itself.
		follow(fd.getName());
		follow(fd.getValue());
		traceOut();
		return fd; }


	public oracle.aurora.ncomp.java.ClassDefinition follow (oracle.aurora.ncomp.java.ClassDefinition cd, boolean isd) { 
		// With isd false this is the plain ClassDefinition trace; with isd true it walks the
		// class's fields through the getFirstField and getNextField chain instead of using the
		// class's own traversal.
		if (! isd) return follow(cd);
		
		if (cd == null) return cd;
				System.out.println( "-- arg: " + cd); 
		traceIn(cd.getClass());
  
		FieldDefinition f0 = cd.getFirstField();
		for (FieldDefinition f=f0; f != null; f = f.getNextField()) {
			follow(f);
		}
		traceOut();
		
		return cd; }

    public oracle.aurora.ncomp.java.ClassDefinition    follow (oracle.aurora.ncomp.java.ClassDefinition cd) { 
		if (cd == null) return cd;
		System.out.println( "-- arg: " + cd); 
		traceIn(cd.getClass());
		ClassDefinition result = super.follow(cd); 
		traceOut();
		return result;
	}


    public oracle.aurora.ncomp.java.ClassDeclaration follow (oracle.aurora.ncomp.java.ClassDeclaration cd) {
		if (cd == null) return cd;
		traceIn(cd.getClass());
		ClassDeclaration result = super.follow(cd); 
		traceOut();
		return result;
	}
    public Expression[] follow (Expression[] ex_arr) { 
		if (ex_arr == null) return ex_arr; 
		traceIn(ex_arr.getClass());
		Expression[] result = super.follow(ex_arr); 
		traceOut();
		return result;
	}
    public Statement[] follow (Statement[] st_arr) {
		if (st_arr == null) return st_arr; 
		traceIn(st_arr.getClass());
		Statement[] result = super.follow(st_arr); 
		traceOut();
		return result;
	}

private int indentLevel = 0;
/**
 * Each depth level uses two characters of pad, so the usable depth is half its length.
 */
static String pad = ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . ";
	private void traceIn(Class cls) {traceIn(cls, ""); }
	
	private static String classToString(Class cls) {
		// Class.toString puts "class " before the name, and that prefix is cut off here.
		String names = cls.toString().substring("class ".length());
		// An array type such as "[Loracle.aurora.ncomp.tree.Expression;" is cut between the "L"
		// after the last '[' and the trailing ';', giving "oracle.aurora.ncomp.tree.Expression".
		if (cls.isArray()) names = names.substring(2+names.lastIndexOf('['),names.length()-1);
		// Keeps the text after the last dot, so "oracle.aurora.ncomp.tree.Expression" becomes
		// "Expression", which is printed as "array of Expression" in the array case.
		String ma = names.substring(1+names.lastIndexOf('.'));
		if (cls.isArray()) ma = "array of " + ma;
                return ma;
	}
	private void traceIn(Class cls, String state) {
                String name = classToString(cls) + " " + state;
                System.out.println(pad.substring(0,2*indentLevel) + name);
                indentLevel++;
	}
	private void traceOut() { indentLevel--; }

}
