/*
 * Base for parser extensions that are set up from a rebinding batch parser.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

abstract public class DefSyntaxPlugin extends ParserExtension {
    public abstract DefSyntaxPlugin init(RebindingBatchParser parser);
}
