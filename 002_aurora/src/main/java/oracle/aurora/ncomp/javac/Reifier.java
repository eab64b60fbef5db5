package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * The basic extension objects used to reify external state into the
 * semantics (and syntax) of the parser.  The reifier is used to
 * extend the reifier from a list, perhaps derived from forced file
 * environments with non-standard contents.  This provides a basic
 * command line based piggy-bag compiler.
 */
 class Reifier 
   extends ParserExtension 
 {
  /**
   * Encapsulated content.
   */
   private Object value;

   /**
    * Make a reifier. The key is bound, and the value stored.
    */
    public Reifier(String key, ParserExtensionMap into, Object value) {
	// The key is bound into the map before the value is stored, so the map holds this object from
	// construction onward.
	init(key, into);
	this.value = value;
    }

   public Object parse(Identifier self) 
     throws SyntaxError, IOException 
   {
       // The bound identifier token is consumed first, so the parse continues after it, and the
       // stored value stands in for it.
       parser.scan();
       return value;
   }

 }
