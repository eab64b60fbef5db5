/*
 * Expands DEF_BINARY_PRIMITIVES_VERBOSE into four field definitions, one each for int, long, float
 * and double. It adds fields built by BinaryPrimitiveFiledDefBuilder to a holder SourceClass and
 * then detaches them. DEF_BINARY_PRIMITIVES_Field reuses this expansion, passing the operator as
 * both operator and name.
 */
package oracle.aurora.ncomp.runtime.eo;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.jvmc.EoType;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A DEF_BINARY_PRIMITIVES_VERBOSE_Field extension class defining a DEF_BINARY_PRIMITIVES_VERBOSE field parsing
 * extension.
 */
class DEF_BINARY_PRIMITIVES_VERBOSE_Field extends ParserExtension
{
  /**
   * Owner whose parser supplies the field map during init.
   */
  EoMacros eomacros;

  /**
   * Creates a DEF_BINARY_PRIMITIVES_VERBOSE_Field instance.
   */
  public DEF_BINARY_PRIMITIVES_VERBOSE_Field()
  {
  }

  /**
   * Creates a DEF_BINARY_PRIMITIVES_VERBOSE_Field instance, and initializes with a preexisting parser extension.
   */
  public DEF_BINARY_PRIMITIVES_VERBOSE_Field(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as DEF_BINARY_PRIMITIVES_VERBOSE in field forms with eomacros.
   */
  public ParserExtension init(String name, EoMacros eomacros)
  {
    this.eomacros = eomacros;

    ParserExtensionMap map = eomacros.getParser().getFieldMap();

    // The extension is initialized against the map before it is bound in it under name, so the map
    // refers to a configured instance.
    init(name, map);

    map.bind(name, this);
    
    return(this);
  }

  /**
   * Macro expands a DEF_BINARY_PRIMITIVES_VERBOSE form at field.
   */
  public Field expand (Identifier PBase, Identifier POp,
		       Identifier PName, Statement PBody)
    {
	// The holder is oracle.aurora.ncomp.runtime.eo.bag, documented as generated, extending
	// java.lang.Object with no interfaces; each nested Identifier.lookup pair joins a qualifier
	// and a simple name. Each add pairs a Java type with its EoType: int with sb4, long with sb8,
	// float with eoFloat and double with eoDouble. detachAllFields yields the Field that expand
	// returns, not the class.
	return new SourceClass
	    (env, 0, 
		new ClassDeclaration
		(Identifier.lookup 
		    (Identifier.lookup 
			(Identifier.lookup 
			    (Identifier.lookup 
				(Identifier.lookup 
				    (Identifier.lookup 
					("oracle"),
				     Identifier.lookup 
					("aurora")), 
				 Identifier.lookup 
				    ("ncomp")), 
			     Identifier.lookup 
				("runtime")), 
			 Identifier.lookup ("eo")), 
		     Identifier.lookup ("bag"))),
		new Documentation ("generated"),
		0,
		new ClassDeclaration
		    (Identifier.lookup 
			(Identifier.lookup 
			    (Identifier.lookup 
				("java"), 
			     Identifier.lookup 
				("lang")), 
			 Identifier.lookup ("Object"))),
		new ClassDeclarationStack (0).toArray (),
		null,
		Identifier.lookup 
		    (Identifier.lookup 
			(Identifier.lookup 
			    (Identifier.lookup 
				(Identifier.lookup 
				    ("oracle"), 
				 Identifier.lookup 
				    ("aurora")), 
			     Identifier.lookup ("ncomp")), 
			 Identifier.lookup ("runtime")), 
		     Identifier.lookup ("eo")))
		    .add (env, BinaryPrimitiveFiledDefBuilder.make 
			(PBase, POp, PName, Type.tInt, EoType.sb4))
		    .add (env, BinaryPrimitiveFiledDefBuilder.make 
			(PBase, POp, PName, Type.tLong, EoType.sb8))
		    .add (env, BinaryPrimitiveFiledDefBuilder.make 
			(PBase, POp, PName, Type.tFloat, EoType.eoFloat))
		    .add (env, BinaryPrimitiveFiledDefBuilder.make 
			(PBase, POp, PName, Type.tDouble, EoType.eoDouble))
		    .detachAllFields ();
    }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    parser.scan();

    // Arguments are read in order: base, operator, name, then a statement, which is consumed from
    // the input here.
    return expand(parser.parseIdentifier(), parser.parseIdentifier(),
		  parser.parseIdentifier(),parser.parseStatement());
  }
}
