/*
 * Builds a C header as spliced syntax. Three include directives come first, then a field mapper
 * appends a macro for each method of the generator's class, and the same splicer is returned as
 * the result.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.Include;
import oracle.aurora.ncomp.tree.cpp.IncludeSystem;

class DemoCHeaderStubBuilder
{
    /**
     * Created on first use and then reused, so repeated build calls on one builder append to the
     * same splicer.
     */
    private Splicer splicer = null;
    public Splicer getSplicer() 
    {
	if (splicer == null)
	    splicer = computeSplicer();

	return splicer;
    }

    protected Splicer computeSplicer() { return new Splicer(); }


    Syntax build(DemoCHeaderStubGenerator gen)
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
            new DemoCHeaderStubGeneratorFieldMapper(
		getSplicer()
            ).init(env)
        );

        return getSplicer();
    }
}
