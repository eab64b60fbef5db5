/*
 * A top-level tree node whose only behaviour is printing the listener's usage text, naming each
 * command word and what it does, to the given source print stream.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.TopLevel;

class ListenerHelpInfo extends TopLevel {

  public void print(SourcePrintStream out) {

    // The columns are aligned with leading spaces, so a longer command word needs the other lines
    // padded to match.
    out.print("Usage: \n"
            + "              HELP : print this text \n"
            + "              EVAL : evaluate java expression\n"
            + "              EXEC : execute java statement or block \n"
            + "              LOAD : load jasper syntax extension plug-in \n"
            + "            IMPORT : import java package into the listener \n"
            + "        EXPRESSION : read java or jasper expression, possibly macroexpand it, print out \n"
            + "         STATEMENT : read java or jasper statement or block, possibly macroexpand it, print out \n"
            + "    REIFY_LISTENER : return this listener as java object \n"
            + " EXAMPLE _feature_ : show examples. For instance you can try EXAMPLE EVAL \n");
  }
}
