/*
 * Binds itself by name in the parser's top-level map. When invoked, it parses a top-level unit and
 * checks every source class that unit declares against env. A class that throws has its stack
 * trace printed to standard output, and checking goes on with the next class. The unit is returned
 * unchanged, whether or not the checks succeed.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

public class CHECK_TopLevel extends ParserExtension {
  Bytecodes bytecodes;

  public CHECK_TopLevel() {
    super();
  }

  public CHECK_TopLevel(ParserExtension myPE) {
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

    // A null unit skips checking and is returned as is.
    if (tl != null) {
      SourceClass sc[] = tl.getSourceClasses();
      for (int i = 0; i < sc.length; i++) {
        SourceClass thisClass = sc[i];
	// The try is per class, so one failing class never stops the remaining classes from being
	// checked.
	try {
	  if (State.DEBUG) System.out.println("-- CHECKING: " + Syntax.toString(thisClass));
	  // File-name restrictions are relaxed on each class before its check call.
	  thisClass.relaxFileNameRestrictions(true);
	  thisClass.check(env);
	} catch (Exception e) {
	  e.printStackTrace(System.out);
	}
      }
    }
    return tl;
  }


  public Object parse(Identifier nm) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseTopLevel());
  }

}
