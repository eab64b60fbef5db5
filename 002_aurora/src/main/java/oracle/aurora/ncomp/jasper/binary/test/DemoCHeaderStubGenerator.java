/*
 * Stub driver for the C header: build hands off to a new DemoCHeaderStubBuilder each time, and the
 * driver reports .h as its file extension.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.tree.Syntax;

class DemoCHeaderStubGenerator
    extends DemoStubGeneratorDriver
{
    DemoCHeaderStubGenerator(DemoStubGenerator stubGen)
    {
        super(stubGen);
    }
    
    //-------------------------------------------------------------------------
    // Stub building. This builds the source code for the stub.
    //-------------------------------------------------------------------------

    Syntax build()
    {
        return (new DemoCHeaderStubBuilder()).build(this);
    }
    
    String fileExtension()
    {
        return ".h";
    }
}
