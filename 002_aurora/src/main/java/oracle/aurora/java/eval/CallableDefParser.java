/*
 * Parses and prints a function definition made of parameter names followed by a body statement.
 * parse reads one identifier per loop until the parser's current token is 138, then parses a
 * single statement as the body. print writes FUN, the names and the body, or {} when body is null.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Parser;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

class CallableDefParser extends Expression {

    Identifier parameters[];
    Statement body;

    CallableDefParser() {
        super(56, 0, Type.tError);
    }

    /**
     * Before each name checkToken(60) must succeed; names are kept in the order read and turned
     * into the parameters array once the closing token is seen. Returns this.
     */
    public CallableDefParser parse(Parser p) throws SyntaxError, IOException {
        IdentifierStack pars = new IdentifierStack(5);
        for (;;) {
            int tok = p.currentToken();
            switch(tok) {
            case 138:
                this.parameters = pars.toArray();
                if (tok == 138) {
                    body = p.parseStatement();
                }
                return this;
            default: {
                p.checkToken(60);
                Identifier param = p.parseIdentifier(false);
                pars.push(param);
            }
            }
        }
    }

    /**
     * Requires parse to have run first, since parameters is only assigned there.
     */
    public void print(SourcePrintStream out) {
        out.print("FUN");
        for (int i = 0; i < parameters.length; i++) {
            out.print(" " + parameters[i]);
        }
        if (body != null) {
            out.print(" ");
            body.print(out);
        } else {
            out.print(" {}");
        }
    }
}
