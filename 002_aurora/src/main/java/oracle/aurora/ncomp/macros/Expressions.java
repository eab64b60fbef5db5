/*
 * Registers the eight expression-position macros with a parser when init is called, and returns
 * this package.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 * This class just initializes and binds various parser
 * extensions in the expression class domain.
 */

public class Expressions extends ParserExtensionPackage
{
  private String OR_Expression, AND_Expression, CONCAT_Expression, NOT_Expression, IS_INSTANCE_Expression, TOPLEVEL_Expression, METHOD_Expression, WITH_FACTORY_Expression;
  public ParserExtensionPackage init(RebindingBatchParser parser)
  {
    // super.init runs first so that this package is tied to the parser before any extension below
    // receives it.
    super.init(parser);
    // Each extension is registered under makeName of its keyword; for example, OR_Expression is
    // registered under makeName("OR").
    new OR_Expression             ().init(makeName("OR"),             this);
    new AND_Expression            ().init(makeName("AND"),            this);
    new CONCAT_Expression         ().init(makeName("CONCAT"),         this);
    new NOT_Expression            ().init(makeName("NOT"),            this);
    new IS_INSTANCE_Expression    ().init(makeName("IS_INSTANCE"),    this);
    new TOPLEVEL_Expression       ().init(makeName("TOPLEVEL"),       this);
    new METHOD_Expression         ().init(makeName("METHOD"),         this);
    new WITH_FACTORY_Expression   ().init(makeName("WITH_FACTORY"),   this);
    return this;
  }
}
