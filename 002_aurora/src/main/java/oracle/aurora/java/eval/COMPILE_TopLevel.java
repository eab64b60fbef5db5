/*
 * Registered by name in the parser's top-level map. It parses a top-level unit, and for each
 * source class it declares, it finalizes the class with the parser and then compiles it through
 * Bytecodes. The unit is returned unchanged. Nothing is loaded, and the error count is not
 * consulted.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

public class COMPILE_TopLevel extends ParserExtension {
  Bytecodes bytecodes;

  public COMPILE_TopLevel() {
    super();
  }

  public COMPILE_TopLevel(ParserExtension myPE) {
    init(myPE);
  }

  public ParserExtension init(String name, Bytecodes b) {
    bytecodes = b;
    ParserExtensionMap pem =  bytecodes.getParser().getTopLevelMap();
    super.init(name, pem);
    pem.bind(name, this);
    return this;
  }

  public TopLevel expand(TopLevel tl) {

    // A null unit skips compilation; env must be an ExtensibleBatchEnvironment or the cast inside
    // the loop throws.
    if (tl != null) {
      SourceClass sc[] = tl.getSourceClasses();
      for (int i = 0; i < sc.length; i++) {
        SourceClass thisClass = sc[i];
        // Finalizing with the parser comes before compiling, for each class in turn.
        thisClass.finalize(getParser());
        Bytecodes.compileSourceClass(thisClass, (ExtensibleBatchEnvironment) env);
      }
    }
    return tl;
  }


  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseTopLevel());
  }

}
