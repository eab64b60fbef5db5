/*
 * Groups loop macros: init registers the FOR_EACH statement extension with the parser, and
 * callCount hands out increasing numbers for use as uniquifiers.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Loops extends ParserExtensionPackage {
    private String FOR_EACH_Statement;

    // uniquifier handed out by callCount()
    private static int count = 0;

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        super.init(parser);

        new For_Each_Statement().init(makeName("FOR_EACH"),this);

        return this;
    }

    static int callCount() {
        // Post-increment returns the old value, so successive calls give 0, 1, 2 and so on.
        return count++;
    }
}
// end of Loops
