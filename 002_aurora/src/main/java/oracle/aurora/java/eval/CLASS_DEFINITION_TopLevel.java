/*
 * Registered by name in the parser's top-level map. It parses a single identifier and returns the
 * class definition that env holds for it, as a top-level tree.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public class CLASS_DEFINITION_TopLevel extends ParserExtension {
  Macros macros;


  public CLASS_DEFINITION_TopLevel() {
    super();
  }

  public CLASS_DEFINITION_TopLevel(ParserExtension myPE) {
    init(myPE);
  }

  public ParserExtension init(String name, Macros macs) {
    macros = macs;
    ParserExtensionMap pem =  macros.getParser().getTopLevelMap();
    super.init(name, pem);
    pem.bind(name, this);
    return this;
  }

  /**
   * Any exception from the lookup is swallowed and turned into null, so callers must handle a null
   * result rather than an error.
   */
  public TopLevel expand (Identifier clIden) {
    try {
      TopLevel classDef =  env.getClassDefinition(clIden);
      return classDef;
    } catch (Exception e) {
      return null;
    }
  }


  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    // The identifier is read after one scan, and only that identifier is consumed.
    return expand(parser.parseIdentifier());
  }



}
