package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.Splicer;

/**
 * Puts what is added to a header file inside its guard, so that the header is read once:
 * #if !defined(GUARD), #define GUARD, the contents, #endif.
 */
public
class GuardedHeaderFileBuilder {

    static public void makeGuardian(GuardedHeaderFile file, Identifier guardian) {
        Splicer contents = new Splicer();
        // The file keeps this splicer, so whatever is added to the file later lands between
        // #define and #endif.
        file.setCPPContents(contents);
        // !defined(GUARD) is built as a call of "defined" on the guard name, at position 0.
        Expression undefined = new NotExpression(0,
            new MethodExpression(0, null, Identifier.lookup("defined"),
                                 new Expression[] {new IdentifierExpression(0, guardian)}));
        file.setGuardian(new If(null, undefined,
                                new Splicer().add(new Define(null, guardian)).add(contents)));
    }
}
