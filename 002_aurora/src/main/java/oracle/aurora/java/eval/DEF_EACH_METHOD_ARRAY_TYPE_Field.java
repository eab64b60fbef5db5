/*
 * A field-level macro that, after its keyword, reads an element type, a name and a statement and
 * returns a method named `Each`. `Each` passes every element of an array of that type, in index
 * order, to the `call` method of an `oracle.aurora.java.eval.Callable`. Depending on the name, the
 * element is passed as-is or wrapped in a new object. `init` binds the keyword into the parser's
 * field map, and `parse` feeds the parsed pieces to `expand`.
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
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.UnaryExpression;

public class DEF_EACH_METHOD_ARRAY_TYPE_Field extends ParserExtension
{
  // hook back.
  JSLMacros jslmacros;

  public DEF_EACH_METHOD_ARRAY_TYPE_Field ()
  {
  }

  public DEF_EACH_METHOD_ARRAY_TYPE_Field (ParserExtension forwarder)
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
    // This is the text printed when `State.DEBUG` is true at run time of the generated method, for
    // example `-- Each for int[]`.
    Expression startexpr = Syntax.make("-- Each for " +type+ "[]");
    // Starts as the plain element access `array[i]`; the loop variable `i` and parameter `array`
    // declared below must keep these names for it to resolve.
    UnaryExpression expr = new ArrayAccessExpression(0,new IdentifierExpression(0, Identifier.lookup("array")),new IdentifierExpression(0, Identifier.lookup("i")));
    // "_" passes the element itself; any other name wraps it in a new instance of that class
    if (!name.toString().equals("_"))
    {
      // For example, name `Integer` turns the argument into `new Integer(array[i])`. The resulting
      // expression object becomes the single argument of `closure.call` in the loop.
      expr = new NewInstanceExpression(0,new IdentifierExpression(0, name), new ExpressionStack(1).push(expr).toArray());
    }

    // Generates `void Each(type[] array, Callable closure)` with a debug print and a loop from 0
    // while `i < array.length`. The bound is read from `array.length` on every pass rather than
    // cached. An empty array makes no calls, so a null closure is only dereferenced when there is
    // at least one element. A null array throws at `array.length`.
    return new SourceField(env,null, null, 0, Type.tMethod(Type.tType("V")
        , new TypeStack(2).push(Type.tArray(type)).push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),Identifier.lookup("aurora")),Identifier.lookup("java")),Identifier.lookup("eval")),Identifier.lookup("Callable")))).toArray()),Identifier.lookup("Each")
        , new IdentifierStack(2).push(Identifier.lookup("array")).push(Identifier.lookup("closure")).toArray()
        , new IdentifierStack(0).toArray()
        , new CompoundStatement(0, new StatementStack(2)
          .push(new IfStatement(0
                                  , new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("State")), Identifier.lookup("DEBUG"))
                                  , new ExpressionStatement(0,new MethodExpression(0, new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("System")), Identifier.lookup("out")),Identifier.lookup("println"),new ExpressionStack(1).push(startexpr).toArray())),null))
          .push(new ForStatement(0, new DeclarationStatement(0, 0, new TypeExpression(0,Type.tType("I")), new ExpressionStack(1).push(new AssignExpression(0, new IdentifierExpression(0, Identifier.lookup("i")), new IntExpression(0))).toArray())
                                    , new LessExpression(0, new IdentifierExpression(0, Identifier.lookup("i")), new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("array")),Identifier.lookup("length") ))
                                    , new PostIncExpression(0, new IdentifierExpression(0, Identifier.lookup("i")))
                                    , new CompoundStatement(0,new StatementStack(1).push(new ExpressionStatement(0
                                           ,new MethodExpression(0
                                              , new IdentifierExpression(0, Identifier.lookup("closure"))
                                              , Identifier.lookup("call")
                                              ,new ExpressionStack(1).push(expr).toArray())
                                    )).toArray()))).toArray()));
  }

  public Object parse(Identifier identifier) throws IOException, SyntaxError {
    parser.scan();
    // Left-to-right evaluation fixes the input order: type, then name (`_` or a class), then
    // statement.
    return expand(parser.parseType(), parser.parseIdentifier(), parser.parseStatement());
  }
}
