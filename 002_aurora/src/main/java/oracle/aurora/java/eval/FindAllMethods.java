/*
 * Adds the three find-all implementations to FindAll; the initialized flag makes any later init
 * call do nothing.
 */
package oracle.aurora.java.eval;

class FindAllMethods {
    static boolean initialized = false;
    static void init() {
	if (initialized) return;
	FindAll.add(new FindAllObjectCallable());
	FindAll.add(new FindAllCollectionCallable());
	FindAll.add(new FindAllMapCallable());
	initialized = true; }

    public static void main(String[] args) {
	init();
    }
}
