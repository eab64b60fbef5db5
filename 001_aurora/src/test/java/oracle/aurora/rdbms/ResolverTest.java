package oracle.aurora.rdbms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import oracle.aurora.vm.Directory;

class ResolverTest {

    @Test
    void aResolverIsAListOfPatternsAndSchemas() throws Exception {
	Directory.add("RESOLVED", false);
	// Spacing is normalized in toString, and "-" is a valid schema.
	assertEquals("((com/acme/* RESOLVED) (* PUBLIC) (x/Y -))",
		     new Resolver(" ( (com/acme/* RESOLVED)(* PUBLIC) ( x/Y  -) ) ").toString());
	assertEquals("()", new Resolver("()").toString());
	// The list needs its outer parentheses; '*' stands alone or ends a pattern; each entry has a
	// pattern and a schema; nothing may follow.
	for (String bad : new String[] {"(* PUBLIC)", "((* PUBLIC)", "((a*b PUBLIC))", "((* PUBLIC) junk)", "((*))", "(( PUBLIC))"})
	    assertThrows(InvalidResolverPatternException.class, () -> new Resolver(bad), bad);
	// Every schema named must exist.
	assertThrows(SchemaNotFoundException.class, () -> new Resolver("((* NOBODY))"));
    }
}
