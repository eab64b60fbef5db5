package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.AmbiguousClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Builds the source of the delegating stub of the inspected class: a class holding the delegee,
 * with one method per method of the class, each calling the delegee directly or through its
 * method call closure (which the field mapper adds to the environment).
 */
class DemoJavaStubBuilder
{
    Syntax build(DemoJavaStubGenerator gen)
    {
        Environment env = gen.getStubGenerator().getEnv();
        // The stub always goes into this package, whatever the package of the inspected class.
        Identifier pkgName = Identifier.lookup("oracle.aurora.ncomp.jasper.binary.test");

        // Extends java.lang.Object and implements no interfaces, since the stack is empty. Its
        // documentation names the inspected class.
        SourceClass srcClass = new SourceClass(
            env,
            0,
            new ClassDeclaration(Identifier.lookup(pkgName, gen.getStubName())),
            new Documentation(
                "\n\nDelegating stub for " +
                gen.getStubGenerator().getDefinition() +
                "\n\n"
            ),
            0,
            new ClassDeclaration(Identifier.lookup("java.lang.Object")),
            new ClassDeclarationStack(0).toArray(),
            null,
            pkgName
        );

        // The wrapped instance, which every generated method calls.
        srcClass.add(env, new SourceField(
            0,
            null,
            null,
            0,
            Type.tClass(gen.classBaseName()),
            Identifier.lookup("delegee"),
            null,
            null,
            null
        ));

        // The mapper adds one method to srcClass for each method of the inspected class. These
        // methods refer to the delegee field added above.
        gen.forEachField(
            new DemoJavaStubGeneratorFieldMapper(srcClass).init(env)
        );
        // The delegee's class is named by its simple name, so it is imported.
        Imports imports = new Imports();
        try { imports.addClass(gen.getStubGenerator().getDefinition().getName()); }
        catch (AmbiguousClass ex) { /* a first class is never ambiguous */ }
        // Set only after every member is added; the generated code names the delegee's class by
        // its simple name.
        srcClass.setImports(imports);
        return srcClass;
    }
}
