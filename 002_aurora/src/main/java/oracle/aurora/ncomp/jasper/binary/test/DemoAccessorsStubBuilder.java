/*
 * Builds, as a syntax tree, the source of a wrapper class that holds an instance of the inspected
 * class in a field named delegee and exposes getters and setters for that class's variables. build
 * first creates the class shell with its field, a constructor and an initAttributes method. It
 * then lets a field mapper add two accessors for each variable field. Last, it collects imports
 * from the class references in the inspected binary's constant pool. The stub generator passed to
 * build supplies the environment, the binary definition, the stub name and the base class name.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import java.util.Stack;

import oracle.aurora.ncomp.java.AmbiguousClass;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class DemoAccessorsStubBuilder
{
    /**
     * Both fields are assigned only by build, yet getClassDeclarations is public and reads them,
     * so build must run before it.
     */
    Environment env;
    DemoAccessorsStubGenerator gen;
    
    Syntax build(DemoAccessorsStubGenerator stubGen)
    {
        gen = stubGen;
        env = stubGen.getStubGenerator().getEnv();
        // The class must exist before the field mapper runs, since the mapper adds its accessor
        // methods to this same object.
        SourceClass srcClass = buildClass();
        // The mapper receives the wrapped definition's fields and adds methods only for the
        // variable ones.
        stubGen.forEachField(
            new DemoAccessorsStubGeneratorFieldMapper(srcClass).init(env)
        );
        
        //---------------------------------------------------------------------
        // Build imports for the generated class.
        //---------------------------------------------------------------------

        Imports imports = new Imports();
        // Each class the binary refers to is offered as an import; one that raises AmbiguousClass
        // is left out, and the loop continues with the rest.
        ClassDeclaration [] classNames = getClassDeclarations();
        for (int idx = 0; idx < classNames.length; idx++) 
        {
            ClassDeclaration className = classNames[idx];
            try { imports.addClass(className.getName()); } 
            catch (AmbiguousClass ex) 
            { /* ambiguous classes are not imported */ }
        }

        srcClass.setImports(imports);
        return srcClass;
    }
    
    //-------------------------------------------------------------------------
    // Find the class references in the definition's constant pool, one by 
    // one.
    //-------------------------------------------------------------------------

    public ClassDeclaration [] getClassDeclarations()
    {
        // The cast requires the generator's definition to be a BinaryClass; any other definition
        // kind throws ClassCastException here.
        BinaryConstantPool cpool = 
            ((BinaryClass) (gen.getStubGenerator().getDefinition())).
                getConstants();
        
        int n = cpool.size();
        // The Stack serves only as a growable list; copyInto then yields the declarations in
        // constant-pool index order.
        Stack stk = new Stack();

        // Example: if only entries 3 and 9 carry the class tag, the result has two elements, entry
        // 3's declaration followed by entry 9's.
        for (int i = 0; i < n; i++) 
        {
            // 7 is the constant pool tag of a class reference
            if (cpool.getConstantType(i) == 7)
                stk.push(cpool.getConstant(i, env));
        }

        ClassDeclaration [] classNames = new ClassDeclaration[stk.size()];
        stk.copyInto(classNames);
        return classNames;
    }
 
    private SourceClass buildClass() 
    {        
        //=====================================================================
        // Elements of the class definition.
        //=====================================================================
        
        Type delegeeType = buildDelegeeType();

	Identifier stubName = gen.getStubName();

        int ctx = 0;
        int mod = 0;
        // The generated class gets the stub name inside the oracle.aurora.ncomp.jasper.binary.test
        // package, for example FooAccessor when the base name is Foo.
        ClassDeclaration decl = 
            new ClassDeclaration(
                Identifier.lookup(
                    Identifier.lookup(
                        Identifier.lookup(
                            Identifier.lookup(
                                Identifier.lookup(
                                    Identifier.lookup(
                                        Identifier.lookup(
                                            "oracle"
                                        ), 
                                        Identifier.lookup("aurora")
                                    ), 
                                    Identifier.lookup("ncomp")
                                ), 
                                Identifier.lookup("jasper")
                            ), 
                            Identifier.lookup("binary")
                        ), 
                        Identifier.lookup("test")
                    ), 
                    stubName
                )
            );
        
        // The class comment names the wrapped definition, with blank lines before and after it.
        Documentation doc = 
            new Documentation(
		"\n\nAccessor-wrapper for " +
		gen.getStubGenerator().getDefinition() +
		"\n\n"
	    );
        // The superclass is java.lang.Object, and the interface list built just below is empty.
        ClassDeclaration superClass = 
            new ClassDeclaration(
                Identifier.lookup(
                    Identifier.lookup(
                        Identifier.lookup("java"), 
                        Identifier.lookup("lang")
                    ), 
                    Identifier.lookup("Object")
                )
            );
         
        ClassDeclarationStack superInterfaces = 
            new ClassDeclarationStack(0);

        // This must name the same package as the qualified name given to decl above; changing one
        // without the other makes them disagree.
        Identifier pkgName =
            Identifier.lookup(
                Identifier.lookup(
                    Identifier.lookup(
                        Identifier.lookup(
                            Identifier.lookup(
                                Identifier.lookup("oracle"), 
                                Identifier.lookup("aurora")
                            ), 
                            Identifier.lookup("ncomp")
                        ), 
                        Identifier.lookup("jasper")
                    ), 
                    Identifier.lookup("binary")
                ), 
                Identifier.lookup("test")
            );
        
        //=====================================================================
        // Fill-in data members and methods.
        //=====================================================================
                   
        SourceClass srcClass = new SourceClass(
            env,
            mod,
            decl,
            doc,
            ctx,
            superClass,
            superInterfaces.toArray(),
            null,
            pkgName
        );
        
        //---------------------------------------------------------------------
        // Data members
        //---------------------------------------------------------------------

        //---------------------------------------------------------------------
        // The private delegee field.
        //---------------------------------------------------------------------

        srcClass.add(env, new SourceField(
		ctx, 
		null, 
		null,
		2,
		delegeeType,
		Identifier.lookup("delegee"),
		null,
		null,
		null
        ));

        //---------------------------------------------------------------------
        // Methods.
        //---------------------------------------------------------------------
        
        //---------------------------------------------------------------------
        // Constructor.
        //---------------------------------------------------------------------

        srcClass.add(env, new SourceField(
            env, 
            null, 
            null,
            0,
            Type.tMethod(
                Type.tType(stubName),
                new TypeStack(1)
                    .push(Type.tType(Identifier.lookup("MethodCombination")))
                    .toArray()
            ),
            Constants.idInit,
            new IdentifierStack(1)
                .push(Identifier.lookup("mcomb"))
                .toArray(),
            new IdentifierStack(0).toArray(),
            new CompoundStatement(
                0, 
                new StatementStack(1)
                    .push(new ExpressionStatement(0,
                        new AssignExpression(
                            0, 
                            new FieldExpression(
                                0, 
                                new ThisExpression(0), 
                                Identifier.lookup("mcomb")
                            ), 
                            new IdentifierExpression(
                                0, 
                                Identifier.lookup("mcomb")
                            )
                        )
                    ))
                    .toArray()
            )
        ));

        //---------------------------------------------------------------------
        // Public initAttributes() method.
        //---------------------------------------------------------------------

        srcClass.add(env, new SourceField(
            env, 
            null, 
            null,
            1,
            Type.tMethod(
                Type.tType("V"),
                new TypeStack(0).toArray()
            ),
            Identifier.lookup("initAttributes"),
            new IdentifierStack(0).toArray(),
            new IdentifierStack(0).toArray(),
            new CompoundStatement(
		0,
		new StatementStack(1)
		    .push(
			new ExpressionStatement(
			    0, 
			    new MethodExpression(
				0,
				new SuperExpression(0),
				Identifier.lookup("toString_Attributes"),
				new ExpressionStack(1)
				    .push(new IdentifierExpression(
					0,
					Identifier.lookup("buf"))
				    )
				    .toArray()
			    )
			)
		    )
		    .toArray()
	    )
        ));

        // At this point the class holds the delegee field, the constructor and initAttributes; the
        // per-field accessors are added afterwards, in build.
        return srcClass;
    }
    
    //-------------------------------------------------------------------------
    // Type of the delegee field: the wrapped class.
    //-------------------------------------------------------------------------

    private Type buildDelegeeType()
    {
        // For example, a base name of Foo yields class type Foo, which the generated getters and
        // setters read and write through delegee.
        Identifier clsName = gen.classBaseName();
        return Type.tClass(clsName);
    }
}
