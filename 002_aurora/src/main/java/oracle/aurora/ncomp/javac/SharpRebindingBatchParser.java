package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A Modified parser that understands the # operator. We can use the
 * parser infrastructure to build these, since no normal keywords will
 * be introduced here. The IdentifierGlueReifier is used as a
 * placeholder and some kind of recursive structure. Alas, it won't
 * recurse below the # operator, but that <it></it> only seems fair.
 */

 public class SharpRebindingBatchParser 
   extends RebindingBatchParser {

     protected void scanIdentifier() throws IOException {
	 super.scanIdentifier();
	 // Glue is attempted only when a '#' directly follows the identifier; otherwise this is an
	 // ordinary identifier.
	 if (ch == '#') {
	     continueScanIdentifierAddGlue();
	 }
     }

     
     /**
      * We fall back into this next function conditionally, when the
      * next lexical element is truly a super-identifier.
      */
     private void continueScanIdentifierAddGlue() throws IOException {
	 // This is like a pre-scan fall through.
	 IdentifierStack    stack = new IdentifierStack(2);
	 Identifier        entry = idValue;
	 stack.push(entry);
	 while (ch == '#') {
	     // The '#' is consumed before scanning the next part, so a chain a#b#c pushes a, b and c
	     // in that order.
	     ch = in.read();
	     super.scanIdentifier();
	     entry = idValue;
	     stack.push(entry);
	 }
	 idValue = new IdentifierGlueReifier(stack);
	 // The token type comes from the glued identifier, so later rules see it as one identifier.
	 token   = idValue.getType();
     }
}
