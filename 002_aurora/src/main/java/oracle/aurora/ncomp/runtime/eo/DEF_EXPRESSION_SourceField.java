/*
 * Expands DEF_EXPRESSION into one InstructionTargetForm field named by the base identifier. The
 * field is initialized with a new ExpressionInstructionTargetForm built from the parsed tag, class
 * and operator expressions. The extension is registered in the parser's source-field map.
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
 * A DEF_EXPRESSION_SourceField extension class defining a DEF_EXPRESSION sourceField parsing
 * extension.
 */
class DEF_EXPRESSION_SourceField extends ParserExtension
{
  EoMacros eomacros;

  /**
   * Creates a DEF_EXPRESSION_SourceField instance.
   */
  public DEF_EXPRESSION_SourceField()
  {
  }

  /**
   * Creates a DEF_EXPRESSION_SourceField instance, and initializes with a preexisting parser extension.
   */
  public DEF_EXPRESSION_SourceField(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as DEF_EXPRESSION in sourceField forms with eomacros.
   */
  public ParserExtension init(String name, EoMacros eomacros)
  {
    this.eomacros = eomacros;

    // Registers in the source-field map, unlike the DEF_BINARY_PRIMITIVES extensions, which use
    // the field map.
    ParserExtensionMap map = eomacros.getParser().getSourceFieldMap();

    init(name, map);

    map.bind(name, this);
    
    return(this);
  }

  /**
   * Macro expands a DEF_EXPRESSION form at sourceField.
   */
  public SourceField expand(Identifier PBase, 
			    Expression PTag,
			    Expression PClass, 
			    Expression POp,
			    Statement PBody) {
      // Modifier value 8 matches the static bit of java.lang.reflect.Modifier. The constructor
      // takes the tag, the class expression and opNames indexed by the operator expression.
      // DEF_EXPRESSION f T C OP yields a field f of type InstructionTargetForm initialized to new
      // ExpressionInstructionTargetForm(T, C, opNames[OP]).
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
	    new IdentifierExpression (0, Identifier.lookup ("ExpressionInstructionTargetForm")),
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
    parser.scan();

    // Reads one identifier, three expressions and a statement, in that order; the statement is
    // parsed and handed to expand.
    return expand(parser.parseIdentifier(), parser.parseExpression(), parser.parseExpression(),
		  parser.parseExpression(), parser.parseStatement());
  }
}
