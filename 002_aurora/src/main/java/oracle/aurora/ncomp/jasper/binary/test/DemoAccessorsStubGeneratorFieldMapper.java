/*
 * Field inspector that adds a getter and a setter to the generated wrapper class for each variable
 * field it receives; both methods work on the same-named field of the delegee object. The target
 * class is fixed at construction and the environment is set by init. init must be called before
 * run, because every generated method is built and added with that environment. Fields that are
 * not variables produce nothing. Accessor names come from AccessorUtilities, so their spelling
 * follows that class's rules rather than anything here.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.jasper.binary.BinaryFieldInspector;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.macros.AccessorUtilities;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;

class DemoAccessorsStubGeneratorFieldMapper
    implements BinaryFieldInspector
{
    /**
     * The class being generated; every accessor produced here is added to this object, which the
     * builder also returns.
     */
    SourceClass generatedClass;
    Environment env;
    
    DemoAccessorsStubGeneratorFieldMapper(SourceClass generatedClass)
    {
        this.generatedClass = generatedClass;
    }
    
    /**
     * Returns this so construction, init and hand-off can be chained in one expression, as the
     * builder does.
     */
    public BinaryFieldInspector init(Environment env)
    {
        this.env = env;
        return this;
    }
    
    public void run(BinaryField field)
    {
        buildAccessorsIfVariable(field);
    }
    
    private void buildAccessorsIfVariable(BinaryField field)
    {
        // The getter is added before the setter, so each variable field contributes its two
        // methods in that order.
        if (field.isVariable()) 
        {
	    generatedClass.add(env, buildGetter(field));
            generatedClass.add(env, buildSetter(field));
        }
    }

    /**
     * Produces a method that takes no parameters, returns the field's type and has the body return
     * delegee.<field>; for example, a field count of type int yields an int getter returning
     * delegee.count.
     */
    private FieldDefinition buildGetter(FieldDefinition def)
    {
         Type fieldType = def.getType();

         Identifier fieldName = def.getName();
         Identifier getterName = 
             AccessorUtilities.makeGetter(fieldName);

         return new SourceField(
             env,
             null,
             null,
             0,
             Type.tMethod(
                 fieldType,
                 new TypeStack(0)
                     .toArray()
             ),
             getterName,
             new IdentifierStack(0)
                 .toArray(),
             new IdentifierStack(0)
                 .toArray(),
             new CompoundStatement(
                 0, 
                 new StatementStack(1)
                     .push(
                         new ReturnStatement(
                             0, 
                             new FieldExpression(
                                 0, 
                                 new IdentifierExpression(
                                     0, 
                                     Identifier.lookup("delegee")
                                 ), 
                                 fieldName
                             )
                         )
                     )
                     .toArray()
             )
         );
    }

    /**
     * Produces a void method that takes one parameter of the field's type, named value, and has
     * the body delegee.<field> = value; for an int field, the setter therefore takes an int.
     */
    private FieldDefinition buildSetter(FieldDefinition def)
    {
         Type fieldType = def.getType();

         Identifier fieldName = def.getName();
         Identifier setterName = 
             AccessorUtilities.makeSetter(fieldName);

         // The parameter name declared here must match the identifier read on the right-hand side
         // of the body's assignment.
         return new SourceField(
             env,
             null,
             null,
             0,
             Type.tMethod(
                 Type.tType("V"),
                 new TypeStack(1)
                     .push(fieldType)
                     .toArray()
             ),
             setterName,
             new IdentifierStack(1)
                 .push(Identifier.lookup("value"))
                 .toArray(),
             new IdentifierStack(0)
                 .toArray(),
             new CompoundStatement(
                 0, 
                 new StatementStack(1)
                     .push(
                         new ExpressionStatement(
                             0, 
                             new AssignExpression(
                                 0, 
                                 new FieldExpression(
                                     0, 
                                     new IdentifierExpression(
                                         0, 
                                         Identifier.lookup("delegee")
                                     ), 
                                     fieldName
                                 ), 
                                 new IdentifierExpression(
                                     0, 
                                     Identifier.lookup("value")
                                 )
                             )
                         )
                     )
                     .toArray()
             )
         ); 
    }
}
