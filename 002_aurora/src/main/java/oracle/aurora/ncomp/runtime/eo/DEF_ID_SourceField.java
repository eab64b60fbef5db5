package oracle.aurora.ncomp.runtime.eo;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A DEF_ID_SourceField extension class defining a DEF_ID sourceField parsing
 * extension.
 */
class DEF_ID_SourceField extends ParserExtension
{
  EoMacros eomacros;

  /**
   * Creates a DEF_ID_SourceField instance.
   */
  public DEF_ID_SourceField()
    {
    }

  /**
   * Creates a DEF_ID_SourceField instance, and initializes with a preexisting parser extension.
   */
  public DEF_ID_SourceField(ParserExtension next)
    {
	init(next);
    }

  /**
   * Initializes a parser extension installed as DEF_ID in sourceField forms with eomacros.
   */
  public ParserExtension init(String name, EoMacros eomacros)
    {
	this.eomacros = eomacros;

	ParserExtensionMap map = eomacros.getParser().getSourceFieldMap();

	init(name, map);

	map.bind(name, this);
    
	return(this);
    }

  /**
   * Macro expands a DEF_ID form at sourceField.
   */
    public SourceField expand(Identifier PName, Identifier PId, Statement PStatement) {
	// Modifiers 9 are public and static, so the field becomes an interned Identifier constant.
	return new SourceField 
	    (0, 
	     null,
	     null,
	     9, // modifiers
	     Type.tType ("Loracle/aurora/ncomp/java/Identifier;"),
	     PName,
	     null,
	     null, 
	     new MethodExpression
	     (0,
	      new IdentifierExpression (0, Identifier.lookup ("Identifier")), 
	      Identifier.lookup ("lookup"), 
	      new ExpressionStack (1)
	      .push (Syntax.make (PId.toString ()))
	      .toArray ()));
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
	parser.scan();

	// Reads field name, then identifier text; the trailing statement is ignored.
	return expand(parser.parseIdentifier(), parser.parseIdentifier(), parser.parseStatement());
    }
}
