/*
 * Supplies a BatchParser whose hooks for statement, expression, field, top-level, type and
 * identifier-value extensions all return null without reading any input. This means no extension
 * syntax is recognized by this parser.
 */
package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

public class PlainBatchParser extends BatchParser {

    /* act as a no-op */

    protected Statement parseStatementExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }

    protected Expression parseExpressionExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }

    /**
     * The left operand is ignored as well.
     */
    protected Expression parseExpressionExtension(Expression left)
	 throws SyntaxError, IOException
    {
	return null;
    }

    protected FieldDefinition parseFieldExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }

    protected Object parseTopLevelExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }

    protected Type parseTypeExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }
    
    /**
     * Returns null, like the other hooks, and does not scan.
     */
    protected Identifier identifierValueExtension()
	 throws SyntaxError, IOException
    {
	return null;
    }
}
