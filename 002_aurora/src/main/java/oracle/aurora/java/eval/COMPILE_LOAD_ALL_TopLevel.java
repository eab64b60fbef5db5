/*
 * Registered by name in the parser's top-level map. It parses a top-level unit, then compiles and
 * loads every pending source class through Bytecodes. If the environment then counts any errors,
 * it prints the unit, reports and flushes the errors, and returns an error EvalValue. Otherwise it
 * returns the unit itself.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

public class COMPILE_LOAD_ALL_TopLevel extends ParserExtension {
  Bytecodes bytecodes;

  public COMPILE_LOAD_ALL_TopLevel() {
    super();
  }

  public COMPILE_LOAD_ALL_TopLevel(ParserExtension myPE) {
    init(myPE);
  }

  public ParserExtension init(String name, Bytecodes b) {
    bytecodes = b;
    ParserExtensionMap pem =  bytecodes.getParser().getTopLevelMap();
    super.init(name, pem);
    pem.bind(name, this);
    return this;
  }

  /**
   * The parsed unit is not compiled directly here; only the classes already pending are. The unit
   * is used just for output and as the result.
   */
  public TopLevel expand(TopLevel tl) {

    ExtensibleBatchEnvironment ebenv = (ExtensibleBatchEnvironment) env;

    // make sure all classes compiled

    Bytecodes.compileAndLoadPendingSourceClasses(ebenv, getParser());

    //fail if there are compile errors
    if (ebenv.getNumberOfErrors() > 0) {
      ebenv.output(Syntax.toString(tl));
      ebenv.reportErrorsAndFlush();
      return new EvalValue("Compile-Load-All had errors");
    } else {
      return tl;
    }

  }

  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseTopLevel());
  }

}
