package oracle.aurora.ncomp.jvmc;

/**
 * Flattens qualified Java names into the names of the generated code: C function and variable
 * names, preprocessor macro names, and Scheme (Moss) symbols. The package separators and every
 * other character that such a name cannot hold become the target's separator, so
 * "java.lang.Object" gives "java_lang_Object" for C and "java-lang-Object" for Scheme.
 */
public class JavaName {

    private static final NameFlattener flattener = new TrivialNameFlattener();

    /**
     * A C identifier: letters, digits and underscores.
     */
    public static String toC(String name) {
	return flatten(name, '_');
    }

    /**
     * A preprocessor macro name, which follows the rules of a C identifier.
     */
    public static String toCPP(String name) {
	return flatten(name, '_');
    }

    /**
     * A Scheme symbol, whose words are joined by dashes.
     */
    public static String toScheme(String name) {
	// Underscores survive flatten, so they become dashes only here: "a_b.c" gives "a-b-c".
	return flatten(name, '-').replace('_', '-');
    }

    private static String flatten(String name, char separator) {
	char[] chars = flattener.transform(name, separator).toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    // Every character but a letter, digit or underscore becomes the separator, including any
	    // dot left by the flattener. Character.isLetterOrDigit also admits non-ASCII letters.
	    if (!Character.isLetterOrDigit(chars[i]) && chars[i] != '_')
		chars[i] = separator;
	}
	return new String(chars);
    }
}
