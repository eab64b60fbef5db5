/*
 * A top-level parser extension: when its tag is met, it reads the following top-level unit and
 * passes each class that unit declares to Bytecodes.loadClassBytecodes along with this extension's
 * environment. The unit itself is returned unchanged. init keeps the Bytecodes package, then
 * initialises and binds this extension under the given name in that parser's top-level map.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

public
class LOAD_BYTECODES_TopLevel extends ParserExtension {

  public LOAD_BYTECODES_TopLevel() {}

  public LOAD_BYTECODES_TopLevel(ParserExtension e) { init(e); }

  Bytecodes bytecodes;

  public ParserExtension init(String name, Bytecodes bytecodes) {
    this.bytecodes = bytecodes;

    ParserExtensionMap topLevelMap = bytecodes.getParser().getTopLevelMap();
    init(name, topLevelMap);
    topLevelMap.bind(name, this);

    return this;
  }

  public TopLevel expand(TopLevel tl) {
    // A null parse is passed through without loading anything.
    if (tl != null) {
      SourceClass[] ka = tl.getSourceClasses();
      for (int i = 0; i < ka.length; i++)
        Bytecodes.loadClassBytecodes(ka[i], env);
    }
    return tl;
  }

  public Object parse(Identifier tag)
    throws IOException, SyntaxError
  {
    // The scan comes before parseTopLevel so that parsing starts after the tag.
    parser.scan();

    return expand(parser.parseTopLevel());
  }


}
