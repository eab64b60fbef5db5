/*
 * Stub driver for the C source: build hands off to a new DemoCStubBuilder each time, and the
 * driver reports .c as its file extension.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.tree.Syntax;

class DemoCStubGenerator
    extends DemoStubGeneratorDriver
{
    DemoCStubGenerator(DemoStubGenerator stubGen)
    {
        super(stubGen);
    }
    
    //-------------------------------------------------------------------------
    // Stub building. This builds the source code for the stub.
    //-------------------------------------------------------------------------

    Syntax build()
    {
        return (new DemoCStubBuilder()).build(this);
    }

    String fileExtension()
    {
        return ".c";
    }
}
