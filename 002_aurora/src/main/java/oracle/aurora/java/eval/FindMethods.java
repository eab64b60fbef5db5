/*
 * Adds the three find implementations to Find; the initialized flag makes any later init call do
 * nothing.
 */
package oracle.aurora.java.eval;

class FindMethods {
    static boolean initialized = false;
    static void init() {
	if (initialized) return;
	Find.add(new FindObjectCallable());
	Find.add(new FindCollectionCallable());
	Find.add(new FindMapCallable());
	initialized = true; }

    public static void main(String[] args) {
	init();
    }
}
