/*
 * Walks a parsed tree and rebinds class references through a RebindingBatchParser, so that types
 * and class declarations point at whatever the parser now resolves their names to. Array and
 * method types are rebuilt from their re-resolved parts, and class types are replaced by the
 * parser's lookup. All other types go to the default walker. Each field is walked once per walker,
 * and the arguments of a method field are walked as well.
 */
package oracle.aurora.java.eval;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ArrayType;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.MethodType;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

public class TypeReResolvingWalker extends DefaultWalker {

    RebindingBatchParser parser;
    Environment env;
    
    public TypeReResolvingWalker(RebindingBatchParser parser,Environment env) {
	this.parser = parser;
	this.env = env;
    }
    
    /**
     * Resolves the declaration's name through the parser and fetches the declaration the
     * environment holds for that name. A null declaration is returned as null.
     */
    public ClassDeclaration follow(ClassDeclaration cd) {
	if (cd != null) {
	    cd = env.getClassDeclaration(parser.resolveClass(cd.getName()));
	}
	return cd;
    }
    
    public Type follow(Type t) {
	if (t != null) {
	    switch (t.getTypeCode()) {
	    case 9 : // array
		// Recurses on the element type, so String[][] rebuilds String[] first and then String.
		return Type.tArray(follow(((ArrayType) t).getElementType()));
	    case 10 : { // class
		Identifier id = t.getClassName();
		t = parser.findType(id);
		Identifier id2 = t.getClassName();
		return t;
	    }
	    case 12 : // method
		return Type.tMethod(follow(((MethodType) t).getReturnType()),
				    follow(((MethodType) t).getArgumentTypes()));
	    }
	}
	return super.follow(t);
    }
    
    /**
     * Records the fields this walker has already visited. The table lasts as long as the walker,
     * so a field met again, including through a cycle, is returned untouched.
     */
    private Hashtable visitedFields = new Hashtable();
    public SourceClass follow(SourceClass sc) {
	if (sc != null) {
	    for (FieldDefinition fd = sc.getFirstField(); fd != null; fd = fd.getNextField()) {
		follow(fd);
	    }
	}
	return sc;
    }
    
    public FieldDefinition follow(FieldDefinition fd) {
	if (fd != null) {
	    if (visitedFields.get(fd) != null)
		return fd;
	    visitedFields.put(fd,fd);
	    fd = super.follow(fd);
	    // A method's arguments, as local variables, may have been made before: they are
	    // re-resolved too.
	    if (fd instanceof SourceField && fd.isMethod()) {
		for (Enumeration e = ((SourceField) fd).getArgs().elements(); e.hasMoreElements(); ) {
		    follow((FieldDefinition) e.nextElement());
		}
	    }
	}
	return fd;
    }
}
