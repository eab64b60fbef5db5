/*
 * A top-level parser extension that reads an identifier after its tag and asks the parser to
 * extend itself with the package of that name. It reports the outcome as an EvalValue message. It
 * registers in the top-level map the same way the bytecode-loading extension does, keeping the
 * Macros package.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public
class LOAD_TopLevel extends ParserExtension {

  public LOAD_TopLevel() {}

  public LOAD_TopLevel(ParserExtension e) { init(e); }

  Macros macros;

  public ParserExtension init(String name, Macros macros) {
    this.macros = macros;

    ParserExtensionMap topLevelMap = macros.getParser().getTopLevelMap();
    init(name, topLevelMap);
    topLevelMap.bind(name, this);

    return this;
  }

  public TopLevel expand(Identifier id) {
    // Any exception from extend gives the cannot-find message, not only a missing package; the
    // listener evaluates this EvalValue and prints its text.
    try {
      getParser().extend(id.toString());

    }
    catch (Exception e) { return new EvalValue("can not find extension package " + id); }
    return new EvalValue("loaded");
  }

  public Object parse(Identifier tag)
    throws IOException, SyntaxError
  {
    parser.scan();

    return expand(parser.parseIdentifier());
  }


}
