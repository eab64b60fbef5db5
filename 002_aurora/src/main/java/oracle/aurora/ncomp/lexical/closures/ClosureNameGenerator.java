package oracle.aurora.ncomp.lexical.closures;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceField;

class ClosureNameGenerator {

/* names handed out so far */
private static Hashtable hashtable = null;
public static Hashtable getHashtable() {
	if (hashtable == null) {
		hashtable = computeHashtable();
	}
	return hashtable;
}

protected static Hashtable
computeHashtable() {
	return new Hashtable();
}

/*
 * returns a unique identifier built from the current class name
 * (or "Closure" outside a class) and the given id, with a numeric
 * suffix appended when the name is already taken.
 */
static Identifier getName(RebindingBatchParser parser, SourceField b, Identifier id) {
	// For class Foo and id bar the name is Foo__bar. Later requests get Foo__bar_1, Foo__bar_2 and
	// so on.
	Identifier name = Identifier.lookup("" +
			(parser.getCurrentClass() == null
				? Identifier.lookup("Closure")
				: parser.getCurrentClass().getName().getName()
			) +
		 	"__" + id);
	Identifier non = name;
	int n = 1;
	while (getHashtable().get(non) != null) {
		non = Identifier.lookup("" + name + "_" + n);
		n++;
	}

	// The table is static and never cleared, so names stay unique for the whole process.
	getHashtable().put(non, non);
	return non;
}

}
