/*
 * Expands DEF_STATEMENT into one InstructionTargetForm field. It has the same shape as
 * DEF_EXPRESSION_SourceField, except that the initializer constructs
 * StatementInstructionTargetForm. The extension binds itself under its name in the parser's
 * source-field map.
 */
package oracle.aurora.ncomp.runtime.eo;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A DEF_STATEMENT_SourceField extension class defining a DEF_STATEMENT sourceField parsing
 * extension.
 */
class DEF_STATEMENT_SourceField extends ParserExtension
{
  /**
   * Owner whose parser provides the source-field map during init.
   */
  EoMacros eomacros;

  /**
   * Creates a DEF_STATEMENT_SourceField instance.
   */
  public DEF_STATEMENT_SourceField()
    {
    }

  /**
   * Creates a DEF_STATEMENT_SourceField instance, and initializes with a preexisting parser extension.
   */
  public DEF_STATEMENT_SourceField(ParserExtension next)
    {
	init(next);
    }

  /**
   * Initializes a parser extension installed as DEF_STATEMENT in sourceField forms with eomacros.
   */
  public ParserExtension init(String name, EoMacros eomacros)
    {
	this.eomacros = eomacros;

	ParserExtensionMap map = eomacros.getParser().getSourceFieldMap();

	// The map is attached to this extension before the name is bound in it.
	init(name, map);

	map.bind(name, this);
    
	return(this);
    }

  /**
   * Macro expands a DEF_STATEMENT form at sourceField.
   */
  public SourceField expand(Identifier PBase, 
			    Expression PTag,
			    Expression PClass, 
			    Expression POp,
			    Statement PBody) {
      // With tag T, class C and operator OP, DEF_STATEMENT g T C OP yields a field g of type
      // InstructionTargetForm initialized to new StatementInstructionTargetForm(T, C,
      // opNames[OP]). Modifier 8 is the static bit in java.lang.reflect.Modifier terms.
      return new SourceField 
	  (0, 
	   null,
	   null,
	   8, // modifiers
	   Type.tType ("Loracle/aurora/ncomp/runtime/eo/InstructionTargetForm;"),
	   PBase,
	   null,
	   null, 
	   new NewInstanceExpression 
	   (0,
	    new IdentifierExpression (0, Identifier.lookup ("StatementInstructionTargetForm")),
	    new ExpressionStack (3)
	    .push (PTag)
	    .push (PClass)
	    .push (new ArrayAccessExpression 
		   (0, 
		    new IdentifierExpression 
		    (0, Identifier.lookup ("opNames")),
		    POp))
	    .toArray ()));
  }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    // Moves past the current token, then reads the base identifier, three expressions and a
    // trailing statement, in that order.
    parser.scan();

    return expand(parser.parseIdentifier(), parser.parseExpression(), parser.parseExpression(),
		  parser.parseExpression(), parser.parseStatement());
  }
}
