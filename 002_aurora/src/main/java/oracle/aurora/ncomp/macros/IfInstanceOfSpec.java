/*
 * Holds the parsed parts of an instance-of test: the tested expression, the class name, the local
 * variable name, the true branch and an optional false branch. They are read through the parent
 * extension's parser. Each instance takes a tag from a static counter, so toString can give it a
 * distinct generated name.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

class IfInstanceOfSpec {
    // counter used to make up unique names
    static int count = 0;
    int tag;

    RebindingBatchParser parser;

    Expression expression;
    Identifier className;

    Identifier localVariable;
    Statement ifTrue;
    Statement ifFalse;

    IfInstanceOfSpec(ParserExtension parent) {
        parser = parent.getParser();
        // The tag is the counter value before the increment, so the first instance gets 0 and the
        // next gets 1.
        tag = count;
        count++;
    }
    static IfInstanceOfSpec parse(ParserExtension parent)
        throws SyntaxError,IOException
    {
        return new IfInstanceOfSpec(parent).parse();
    }

    IfInstanceOfSpec parse() throws SyntaxError,IOException {
        // The parts must appear in source in this order: expression, class name, variable name,
        // then the true statement.
        expression = parser.parseExpression();
        className = parser.parseIdentifier();
        localVariable = parser.parseIdentifier();
        ifTrue = parser.parseStatement();
        // 91 is the else token
        if(parser.currentToken() == 91) {
            parser.scan();
            ifFalse = parser.parseStatement();
        }
        return this;
    }

    // made-up unique name
    public String toString() {
        // For example, class Foo, variable x and tag 3 give "_isa_Foo_x_3".
        return "_isa_"+className+"_"+localVariable+"_"+tag;
    }
}
// end of IfInstanceOfSpec
