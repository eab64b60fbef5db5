package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

class LetExtension extends BuildExtension {
    /**
     * Parses a let form through a new LetExpander.
     */
    public Object parse(Identifier name) throws SyntaxError, IOException {
        // Each let form gets a fresh expander, so no state is carried from one let into the next.
        return new LetExpander().init(name,feature).parse(name);
    }
}
