/*
 * Handles %defname in field position. parse reads the cache name, the identifier text and one
 * statement, and expand turns them into members of a generated class named bag in
 * oracle.aurora.ncomp.macros. The four members are two private static caches and two public static
 * final getters. The Expression getter calls the Identifier getter, so its first call fills both
 * caches. expand returns whatever detachAllFields gives back for that class, and that result
 * stands in for the macro in the parsed source.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

// Generates parallel fields in a helper class: a cached Identifier and a cached
// IdentifierExpression for the given name, each with a lazily initializing getter.
// This stands in for a fluid (dynamic) binding of the identifier; the parts that
// carry that binding are tagged with '%FLUID_CONTEXT_REFERENCES'.


/** 
 * Usage:
 * <pre>
 *      %defname(ndx) ndxString ...
 *      ... the getters for ndx return its Identifier and IdentifierExpression ...
 * </pre>
 */

class Defname_Field extends ParserExtension 
{
  
  public Defname_Field() {}
  
  /**
   * Sets up through the inherited init(old). Only the two-argument init records runtimemacros and
   * binds the name.
   */
  public Defname_Field(ParserExtension old) { init(old); }
  
  
  /**
   * Supplies the parser whose field map this extension is bound into.
   */
  RuntimeMacros runtimemacros;
  
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    // Binding into the field map, not the statement map, lets %defname appear where a class member
    // is expected. init returns this for chaining.
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }
  
  
  public Field expand(Identifier id, Identifier identString, Statement specializer) {
    // Both getter names start from AccessorUtilities.makeGetter(id) and add a suffix: "Name" for
    // the Identifier getter and "Expression" for the IdentifierExpression getter.
    Identifier name = Identifier.lookup(""+AccessorUtilities.makeGetter(id)+"Name");
    Identifier expression = Identifier.lookup(""+AccessorUtilities.makeGetter(id)+"Expression") ;
    // The identifier text becomes an expression through Syntax.make. The generated Name getter
    // passes it as the second argument to JTCRuntime.make.
    Expression identString2 = Syntax.make(identString.toString()) ;//%FLUID_CONTEXT_REFERENCES
    // Cache field for the expression. For id ndx this field is ndxExpression, while the Identifier
    // cache field is named ndx itself.
    Identifier expressionField = Identifier.lookup(""+id+"Expression") ;//%FLUID_CONTEXT_REFERENCES
    
    // Class bag extends java.lang.Object with no interfaces and carries the documentation
    // "generated". Members are added in order: Identifier cache, Expression cache, Name getter,
    // Expression getter. Modifier 10 is private(2)|static(8), and 25 is
    // public(1)|static(8)|final(16). Both caches start null. The Name getter assigns
    // JTCRuntime.make("", text) on its first call and returns the cached value after that. The
    // Expression getter builds new IdentifierExpression(0, the Name getter's result) once. The
    // simple names Identifier, Expression, JTCRuntime and IdentifierExpression must resolve
    // wherever the generated code is compiled.
    return new SourceClass(env,
                           0,
                           new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),Identifier.lookup("aurora")),Identifier.lookup("ncomp")),Identifier.lookup("macros")),Identifier.lookup("bag"))),
                           new Documentation("generated"),
                           0,
                           new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),Identifier.lookup("lang")),Identifier.lookup("Object"))),
                           new ClassDeclarationStack(0).toArray(),
                           null,
                           Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),Identifier.lookup("aurora")),Identifier.lookup("ncomp")),Identifier.lookup("macros"))
                          ).add(env,new SourceField(0,
                                                    null,
                                                    null,
                                                    10, // private static
                                                    Type.tType("LIdentifier;"),
                                                    id,
                                                    null,
                                                    null,
                                                   new NullExpression(0)
                                                  ) //%FLUID_CONTEXT_REFERENCES
                ).add(env,new SourceField(0,
                                                    null,
                                                    null,
                                                    10, // private static
                                                    Type.tType("LExpression;"),
                                                    expressionField,
                                                    null,
                                                    null,
                                                   new NullExpression(0)
                                                  ) //%FLUID_CONTEXT_REFERENCES
                ).add(env,new SourceField(env,
                                                    null,
                                                    null,
                                                    25, // public static final
                                                    Type.tMethod(Type.tType("LIdentifier;"), new TypeStack(0).toArray()),
                                                    name,
                                                   new IdentifierStack(0).toArray(),
                                                   new IdentifierStack(0).toArray(),
new CompoundStatement(0, new StatementStack(2).
                      push(new IfStatement(0,
                                           new EqualExpression(0,new IdentifierExpression(0,id),new NullExpression(0)), //the condition: (id==null)
                                           new ExpressionStatement(0,new AssignExpression(0,new IdentifierExpression(0,id), new MethodExpression(0, new IdentifierExpression(0,  Identifier.lookup("JTCRuntime") ), Identifier.lookup("make") , new ExpressionStack(2).push(new StringExpression(0,"")).push(identString2).toArray()))), //the consequent: id=JTCRuntime.make("",identString);
                                           null) //the else
                          ).
                      push(new ReturnStatement(0,new IdentifierExpression(0,id))). //the termination of the getter
                      toArray()
                     )
                                                  )               ).add(env,new SourceField(env,
                                                    null,
                                                    null,
                                                    25, // public static final
                                                    Type.tMethod(Type.tType("LExpression;"), new TypeStack(0).toArray()),
                                                    expression,
                                                   new IdentifierStack(0).toArray(),
                                                   new IdentifierStack(0).toArray(),
new CompoundStatement(0, new StatementStack(2).
                      push(new IfStatement(0,
                                           new EqualExpression(0,new IdentifierExpression(0,expressionField),new NullExpression(0)), //the condition: (expressionField==null)
                                           new ExpressionStatement(0,new AssignExpression(0,new IdentifierExpression(0,expressionField), new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("IdentifierExpression")), new ExpressionStack(2).push(new IntExpression(0)).push( new MethodExpression(0, null, name, new ExpressionStack(0).toArray())).toArray()))), //the consequent: expressionField=new IdentifierExpression(0,getName());
                                           null) //the else 
                          ).
                      push(new ReturnStatement(0,new IdentifierExpression(0,expressionField))). //the termination of the getter
                      toArray()
                     )
                                                  )
                          ).detachAllFields();
  }
  
  
  
  
  public Object parse(Identifier token) throws IOException, SyntaxError {
    // After one scan, reads the cache name, then the identifier text, then one statement, and
    // passes all three to expand in that order.
    parser.scan();
    Identifier id = parser.parseIdentifier();
    Identifier name = parser.parseIdentifier();
    Statement initializer = parser.parseStatement();
    return expand(id, name, initializer);
  }
  
}
