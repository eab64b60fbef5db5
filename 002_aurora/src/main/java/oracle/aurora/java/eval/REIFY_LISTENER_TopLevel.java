/*
 * Parser extension bound in the top-level map; when its keyword is met, it yields a
 * ReifiedListener, whose evaluation wraps the running listener in an object expression instead of
 * executing code.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public class REIFY_LISTENER_TopLevel extends ParserExtension {
   Macros macros;
   public REIFY_LISTENER_TopLevel () {};
   public REIFY_LISTENER_TopLevel (ParserExtension ext) { super.init(ext); };
   /**
    * Call before any parsing: it stores macros and binds this instance under name, so the parser
    * dispatches that keyword here.
    */
   public ParserExtension init(String name, Macros macros) {
      ParserExtensionMap map;
      this.macros = macros;
      init(name, map = macros.getParser().getTopLevelMap());
      map.bind(name,this);
      return this;
   }

   public TopLevel expand() {
      return new ReifiedListener();
   }
      

  public Object parse (Identifier ident) throws IOException, SyntaxError {
      // One scan call, then the result is built without parsing any further input.
      parser.scan();   
      return expand();
   }
}
