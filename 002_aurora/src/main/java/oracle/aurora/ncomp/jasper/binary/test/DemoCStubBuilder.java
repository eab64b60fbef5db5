/*
 * Builds a C source stub as spliced syntax. It starts with the same three include directives as
 * the header builder, then DemoCStubGeneratorFieldMapper adds what it produces for each field, and
 * the splicer itself is returned as the result.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.Include;
import oracle.aurora.ncomp.tree.cpp.IncludeSystem;

class DemoCStubBuilder
{

    /**
     * Created on first use and kept, so a second build on the same builder appends to the output
     * of the first.
     */
    private Splicer splicer = null;
    public Splicer getSplicer() 
    {
	if (splicer == null)
	    splicer = computeSplicer();

	return splicer;
    }

    protected Splicer computeSplicer() { return new Splicer(); }

    Syntax build(DemoCStubGenerator gen)
    {
        Environment env = gen.getStubGenerator().getEnv();
        
        getSplicer()
	    .add(new IncludeSystem(
		"standard include",
		"stdio"
	    ))
	    .add(
		new Include("CORBA IIOP", "iiop_defs")
	    )
	    .add(
	        new Include("real stuff", "myapis")
	    )
	;

        gen.forEachField(
            new DemoCStubGeneratorFieldMapper(
		getSplicer()
            ).init(env)
        );

        return getSplicer();
    }
}
