/*
 * A field-level macro that, after its keyword, reads an element type, a class name and a statement
 * and returns a method named `ToList`. `ToList` copies an array of that type into a new list,
 * wrapping each element in an instance of the named class. `init` binds the keyword into the
 * parser's field map. `parse` supplies the three parsed pieces to `expand`, which builds the
 * method as a syntax tree without compiling it.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

/** BUILT IN - LANGUAGE EXPANSION **/
public class DEF_DM_TO_LIST_PRIM_ARRAY_Field extends ParserExtension
{
  // hook back.
  JSLMacros jslmacros;

  public DEF_DM_TO_LIST_PRIM_ARRAY_Field ()
  {
  }

  public DEF_DM_TO_LIST_PRIM_ARRAY_Field (ParserExtension forwarder)
  {
    init(forwarder);
  }

  /**
   * Stores the `JSLMacros` hook and registers this extension under the keyword in the field map.
   */
  public ParserExtension init(String keyword, JSLMacros macros)
  {
    this.jslmacros = macros;
    ParserExtensionMap map = (ParserExtensionMap) macros.getParser().getFieldMap();
    init(keyword, map);
    map.bind (keyword, this);
    return this;
  }


  public Field expand(Type type, Identifier name, Statement body)
  {
    // This is the message the generated method prints when `State.DEBUG` is true; it embeds the
    // element type, for example `-- ToList int[Number]`.
    Expression startexpr = Syntax.make("-- ToList " +type+ "[Number]");

    // The generated body has five statements: a debug print guarded by `State.DEBUG`, `int size =
    // array.length`, `List list = new ArrayList(size)`, a counted loop adding `new
    // <name>(array[i])`, and a return of `list`. For type `int` and name `Integer`, an array `{3,
    // 5}` gives a list of `new Integer(3)` and `new Integer(5)` in index order. The list's initial
    // capacity equals the element count. An empty array yields an empty list, and a null array
    // throws at `array.length`. The return type is fully qualified, but `List` and `ArrayList` in
    // the body are unqualified, so they resolve only where `java.util` is imported.
    return new SourceField(env,null, null, 0, Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),Identifier.lookup("util")),Identifier.lookup("List")))
        , new TypeStack(1).push(Type.tArray(type)).toArray()),Identifier.lookup("ToList")
        , new IdentifierStack(1).push(Identifier.lookup("array")).toArray()
        , new IdentifierStack(0).toArray()
        , new CompoundStatement(0, new StatementStack(5)
          .push(new IfStatement(0
                                  , new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("State")), Identifier.lookup("DEBUG"))
                                  , new ExpressionStatement(0,new MethodExpression(0, new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("System")), Identifier.lookup("out")),Identifier.lookup("println"),new ExpressionStack(1).push(startexpr).toArray())),null))
          .push(new DeclarationStatement(0, 0, new TypeExpression(0,Type.tType("I")), new ExpressionStack(1).push(new AssignExpression(0, new IdentifierExpression(0, Identifier.lookup("size")), new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("array")), Identifier.lookup("length")))).toArray()))
          .push(new DeclarationStatement(0, 0, new IdentifierExpression(0, Identifier.lookup("List")), new ExpressionStack(1).push(new AssignExpression(0, new IdentifierExpression(0, Identifier.lookup("list")), new NewInstanceExpression(0,new IdentifierExpression(0, Identifier.lookup("ArrayList")), new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("size"))).toArray()))).toArray()))
          .push(new ForStatement(0, new DeclarationStatement(0, 0, new TypeExpression(0,Type.tType("I")), new ExpressionStack(1).push(new AssignExpression(0, new IdentifierExpression(0, Identifier.lookup("i")), new IntExpression(0))).toArray())
                                    , new LessExpression(0, new IdentifierExpression(0, Identifier.lookup("i")), new IdentifierExpression(0, Identifier.lookup("size")))
                                    , new PostIncExpression(0, new IdentifierExpression(0, Identifier.lookup("i")))
                                    , new ExpressionStatement(0
                                           ,new MethodExpression(0
                                              , new IdentifierExpression(0, Identifier.lookup("list"))
                                              , Identifier.lookup("add")
                                              ,new ExpressionStack(1).push(new NewInstanceExpression(0,new IdentifierExpression(0, name), new ExpressionStack(1).push(new ArrayAccessExpression(0,new IdentifierExpression(0, Identifier.lookup("array")),new IdentifierExpression(0, Identifier.lookup("i")))).toArray())).toArray())
                                    )))
          .push(new ReturnStatement(0, new IdentifierExpression(0, Identifier.lookup("list")))).toArray()));
  }

  public Object parse(Identifier identifier) throws IOException, SyntaxError {
    parser.scan();
    // The arguments are evaluated left to right, so the input must give the type, then the wrapper
    // class name, then the statement.
    return expand(parser.parseType(), parser.parseIdentifier(), parser.parseStatement());
  }
}
