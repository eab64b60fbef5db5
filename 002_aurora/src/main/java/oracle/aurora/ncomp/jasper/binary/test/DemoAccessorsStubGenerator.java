/*
 * Stub driver for the accessor wrapper: build hands off to a new DemoAccessorsStubBuilder each
 * time, and the stub name is the class base name followed by Accessor.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;

class DemoAccessorsStubGenerator
    extends DemoStubGeneratorDriver
{
    DemoAccessorsStubGenerator(DemoStubGenerator stubGen)
    {
        super(stubGen);
    }
    
    //-------------------------------------------------------------------------
    // Stub building. This builds the source code for the stub.
    //-------------------------------------------------------------------------

    Syntax build()
    {
        return (new DemoAccessorsStubBuilder()).build(this);
    }

    protected Identifier computeStubName()
    {
        // The leading empty string makes the expression string concatenation, so a base name of
        // Foo gives the identifier FooAccessor.
        return Identifier.lookup("" + classBaseName() + "Accessor");
    }
}
