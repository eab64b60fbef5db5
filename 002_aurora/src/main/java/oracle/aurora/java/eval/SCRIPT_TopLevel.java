/*
 * Top-level parser extension that, once its keyword is scanned, hands parsing of the script to
 * Macros.doScript and returns the TopLevel it builds.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/**<p>
 * registard to parse a transformed source of a script
 * </p>
 */
public class SCRIPT_TopLevel extends ParserExtension {
   Macros macros;
   
   public SCRIPT_TopLevel () {}
   public SCRIPT_TopLevel (ParserExtension ext) { super.init(ext); }

   /**
    * Stores macros and binds this instance under name in the top-level map, so the parser calls
    * parse for that keyword.
    */
   public ParserExtension init(String name, Macros macros) {
      ParserExtensionMap map;
      this.macros = macros;
      init(name, map = macros.getParser().getTopLevelMap());
      map.bind(name,this);
      return this;
   }

   public TopLevel expand() {
      // The casts require env to be an ExtensibleBatchEnvironment and the parser an
      // EvaluatorParser, or a ClassCastException is thrown.
      return Macros.doScript((ExtensibleBatchEnvironment)env,(EvaluatorParser)getParser());
   }

   public Object parse(Identifier id) throws IOException, SyntaxError {
      parser.scan();   
      return expand();
   }
}
