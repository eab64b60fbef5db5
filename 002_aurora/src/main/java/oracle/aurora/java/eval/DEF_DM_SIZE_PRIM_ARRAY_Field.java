/*
 * A field-level macro that, after its keyword, reads a type and a statement and returns a method
 * named `Size`. `Size` takes an array of that type and returns its `length` as an `int`. `init`
 * binds the keyword into the parser's field map, and `parse` feeds the parsed pieces to `expand`.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/** BUILT IN - LANGUAGE EXPANSION **/
public class DEF_DM_SIZE_PRIM_ARRAY_Field extends ParserExtension
{
  // hook back.
  JSLMacros jslmacros;

  public DEF_DM_SIZE_PRIM_ARRAY_Field ()
  {
  }

  public DEF_DM_SIZE_PRIM_ARRAY_Field (ParserExtension forwarder)
  {
    init(forwarder);
  }

  /**
   * Stores the `JSLMacros` hook and registers this extension under the keyword in the field map,
   * so the keyword is recognised where members are declared.
   */
  public ParserExtension init(String keyword, JSLMacros macros)
  {
    this.jslmacros = macros;
    ParserExtensionMap map = (ParserExtensionMap) macros.getParser().getFieldMap();
    init(keyword, map);
    map.bind (keyword, this);
    return this;
  }


  public Field expand(Type type, Statement body)
  {
    Syntax.make("-- Size " +type+ "[Number]");


    // For type `int`, the generated member reads `int Size(int[] array) { return array.length; }`.
    // A null array argument throws `NullPointerException` when the generated code runs.
    return new SourceField(env,null, null, 0, Type.tMethod(Type.tType("I")
        , new TypeStack(1).push(Type.tArray(type)).toArray()),Identifier.lookup("Size")
        , new IdentifierStack(1).push(Identifier.lookup("array")).toArray()
        , new IdentifierStack(0).toArray()
        , new CompoundStatement(0, new StatementStack(1).push(new ReturnStatement(0, new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("array")), Identifier.lookup("length")))).toArray()));
 }

  public Object parse(Identifier identifier) throws IOException, SyntaxError {
    parser.scan();
    // The type is parsed before the statement because of left-to-right argument evaluation.
    return expand(parser.parseType(), parser.parseStatement());
  }
}
