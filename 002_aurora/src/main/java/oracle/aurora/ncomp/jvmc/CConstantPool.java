package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.cpp.Include;

/**
 * class CConstantPool
 *
 * This class represents a file that holds constants from more than one class.
 * The constants are Java string constants.
 * 
 */

public class CConstantPool {
    
	/**
	 * items holds the constants in index order, and table maps each constant back to its index.
	 * The two must always change together.
	 */
	private Vector      items;
    private Hashtable   table;
    
    public CConstantPool() {
        setItems(new Vector());
        setTable(Environment.newHashtable());
    }

    public void setItems(Vector v) {
        this.items = v;
    }
    
    public Vector getItems() {
        return this.items;
    }
    
    public void setTable(Hashtable ht) {
        this.table = ht;
    }
    
    public Hashtable getTable() {
        return this.table;
    }

    /**
     * Look up the index in the constant table
     * of the given string.
     * If the string is already in the table, then
     * just return the index. 
     * If the string is not in the table, then add it.
     */

    public int lookup(Object item) {
        // A repeated constant, equal by equals and hashCode, gets its first index back. A new one
        // gets the current size. For example, "a", "b", "a" yields 0, 1, 0. Hashtable rejects a
        // null item.
        Object index = null;
        if ((index = getTable().get(item)) != null) {
            return ((Integer) index).intValue();
        } else {
            int i = getItems().size();
            getItems().addElement(item);
            getTable().put(item, new Integer(i));
            return i;
        }
    }
    
    public String toString() {
    	return this.getItems().toString();
    }
    
    /**
     * translate the cp
     */
    
    public void translate(Translator tor) {
        // The file name is always the fixed identifier global-constants, whatever the items are.
        SourceFile f = new CFile(sourceFileName.toString(),
            "constants common for all translated classes",
            "Contains a code executed at application start-up time.\n" +
                "This code (i)  allocates and (ii) initializes\n" +
                    "a table of Java string constants that are shared by\n" +
                        "all translated classes",
            "init_constants(): initialize shared constant table");
        f.add(new Include("common RTL headers",
                              Application.commonIncludeFileName)).
            add(CConstantPoolBuilder.build(this));
        tor.emit(f);
    }

    public
    static Identifier sourceFileName = Identifier.lookup("global-constants");


    /**
     * main method for test purposes
     */

    public static void main(String [] args) {
        CConstantPool ccp = new CConstantPool();
        // Each argument is added in order, and the same arguments are then used to build the
        // translator.
        for (int i = 0; i < args.length; i++)
            ccp.lookup(args[i]);
        ccp.translate(new Translator(args));
    }
}
