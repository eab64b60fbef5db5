/*
 * Registers the CODE and MAIN top-level macros with the given parser, after super.init, each under
 * a name built by makeName.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Scripting extends ParserExtensionPackage {

  private String CODE_TopLevel;

  private String MAIN_TopLevel;

  public ParserExtensionPackage init (RebindingBatchParser parser) {
    super.init(parser);
    new CODE_TopLevel().init(makeName("CODE"), this);
    new MAIN_TopLevel().init(makeName("MAIN"), this);
    return this;
  }
}
