package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * A WITH_FIELD_TRANSFORMER_TopLevel extension class defining a WITH_FIELD_TRANSFORMER top level parsing
 * extension.
 */
public
class WITH_FIELD_TRANSFORMER_TopLevel extends ParserExtension
{
  TopLevelDefinitions topleveldefinitions;

  /**
   * Creates a WITH_FIELD_TRANSFORMER_TopLevel instance.
   */
  public WITH_FIELD_TRANSFORMER_TopLevel()
  {
  }

  /**
   * Creates a WITH_FIELD_TRANSFORMER_TopLevel instance, and initializes with a preexisting parser extension.
   */
  public WITH_FIELD_TRANSFORMER_TopLevel(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as WITH_FIELD_TRANSFORMER in top level forms with topleveldefinitions.
   */
  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;

    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();

    init(name, map);

    map.bind(name, this);
    
    return(this);
  }

  /**
   * Macro expands a WITH_FIELD_TRANSFORMER form at top level.
   */
  public TopLevel expand(Identifier field_transformer, TopLevel top)
  {
    // Forms that are not classes pass through unchanged, and so do classes with no fields.
    if (top instanceof SourceClass) {
      SourceClass sc = (SourceClass) top;
      // The closure named by the identifier must be a FieldTransformer; any other class fails this
      // cast with a ClassCastException.
      FieldTransformer ft = (FieldTransformer) env.newClosureInstance(field_transformer.toString());
      // One transformer instance serves every field, re-initialised with env before each one;
      // fields are reached by walking the linked chain from the first field until null.
      for (FieldDefinition f = sc.getFirstField(); f != null; f = f.getNextField()) {
	// Every field is cast to SourceField, so a class holding any other FieldDefinition fails here.
	ft.init(env).run((SourceField) f);
      }
    }
    return(top);
  }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    parser.scan();

    // The transformer name must come before the form it applies to, since arguments are evaluated
    // left to right.
    return expand(parser.parseIdentifier(), parser.parseTopLevel());
  }
}
