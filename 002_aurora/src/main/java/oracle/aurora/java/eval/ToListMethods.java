/*
 * Registers the twelve toList conversion methods with ToList exactly once. The initialized flag
 * makes later calls to init return at once, and main only runs the registration.
 */
package oracle.aurora.java.eval;

class ToListMethods {

    static boolean initialized = false;
    
    static void init() {
	if (initialized) return;
	
	ToList.add(new ToListObject());
	ToList.add(new ToListCollection());
	ToList.add(new ToListString());
	ToList.add(new ToListObject__());
	ToList.add(new ToListint__());
	ToList.add(new ToListchar__());
	ToList.add(new ToListbyte__());
	ToList.add(new ToListlong__());
	ToList.add(new ToListfloat__());
	ToList.add(new ToListdouble__());
	ToList.add(new ToListshort__());
	ToList.add(new ToListboolean__());
	
	initialized = true;
    }

    public static void main(String args[]) {
	init();
    }
}
