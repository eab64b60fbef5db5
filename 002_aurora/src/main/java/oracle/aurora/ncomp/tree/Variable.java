package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Variable Object used for creating a new after inlining already checked Methods.
 */
public
class Variable extends Identifier {
    /**
     * Entries are keyed on the timestamp in decimal text form, and nothing is ever removed, so
     * every instance stays reachable.
     */
    static Hashtable variables = new Hashtable();	//key = String.valueOf(timestamp)

    static int instanceCount=0;
    public static int getInstanceCount(){
	return instanceCount;
    }

    /**
     * placeholder for the timestamp.
     */
    private long timestamp;
    private String baseName;
    private int suffix;

    private Variable(String instance) {
        // Variables made in the same millisecond get the next free timestamp, so each keeps its
        // own entry in the table.
        this(uniqueTimestamp(),instance);
    }

    private static synchronized long uniqueTimestamp() {
        long t = System.currentTimeMillis();
        while (variables.containsKey(t+""))
            t++;
        return t;
    }

    private Variable(long timestamp,String instance){
        super(instance);
	this.baseName	 = instance;
	this.timestamp	 = timestamp;
	variables.put(timestamp+"",this);
	instanceCount++;
    }

    /**
     * Return the public identifier for me.
     */
    public Identifier publicName() {
        // Looks up by the current name, so the result changes after changeName.
        return Identifier.lookup(toString());
    }

    public void changeName(){
        suffix++;
	// Always builds from baseName, never from the current name, so repeated calls give x_1, x_2
	// and so on, not x_1_2.
	name		 = baseName+"_"+suffix;
    }

    public static Variable makeNew(String instance) {
        return new Variable(instance);
    }

    public static Variable lookup(long timestamp, String instance) {
        Variable v = (Variable)variables.get(timestamp+"");
	if (v != null)
	    return v;
        // If there is no entry, a new variable is created and registered under the given
        // timestamp.
        return new Variable(timestamp,instance);
    }

    /**
     * Generate a constructor for this Syntax instance.
     */
    public Expression constructor() {
        // The generated call passes the current, possibly suffixed, name; a lookup that misses
        // creates a variable with that name as its base.
        Expression args[] = new Expression[2];
	args[0] = Syntax.make(timestamp);
	args[1] = new StringExpression(name);
        return new MethodExpression(0, new IdentifierExpression("Variable"),
				    Identifier.lookup("lookup") , args);
    }
}
