/*
 * Holds shared Identifier constants, each made once at class load from a fixed hyphenated name
 * such as define-object or abstract?.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class Symbol extends MossName {

	static Identifier define_object = make("define-object");
	static Identifier isa = make("isa");
	static Identifier superId = make("super");
	static Identifier desc = make("desc");
	static Identifier joe_obj = make("joe-obj");
	static Identifier slots = make("slots");
	static Identifier abstract_qm = make("abstract?");
}
