/*
 * Registers the two closure macro names with a batch parser: init first runs the base setup, then
 * binds one expression handler under makeName of each name and returns this package.
 */
package oracle.aurora.ncomp.lexical.closures;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 * Registers the closure macros with the parser.
 */

public class Macros extends ParserExtensionPackage {
   private    String NAMED_CLOSURE_Expression;
   private    String CLOSURE_Expression;

  // Adds the closure macros to the parser
   public ParserExtensionPackage init(
                RebindingBatchParser batch) {
      super.init(batch);

      final String NAMED_CLOSURE_Macro 
         = "NAMED_CLOSURE"
            ;

      final String CLOSURE_Macro 
         = "CLOSURE"
            ;

      new NAMED_CLOSURE_Expression().init(makeName(  NAMED_CLOSURE_Macro  ), this);

      new CLOSURE_Expression().init(makeName(  CLOSURE_Macro  ), this);
      return this;
   }
}
