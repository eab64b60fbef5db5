/*
 * Parses an argument list, then, while the current token is 138, reads a run of trailing bodies.
 * These are field definitions when the mode is SyntaxFactory.ARGS_NEW and statements otherwise.
 * The bodies are kept in arrays that callers read and replace through the getters and setters.
 */
package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.util.Stack;

import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SyntaxFactory;

public class ArgumentListTrailingBodies extends ArgumentList {
	public ArgumentListTrailingBodies() {}

	public ArgumentListTrailingBodies(int n) {
		mode = n;
	}

	/**
	 * Chooses what parse reads after the arguments; the no-argument constructor leaves it 0.
	 */
	int mode;

	public void setFieldChains(FieldDefinition[] vec) {
                fieldChains = vec;
	}

	public FieldDefinition[] getFieldChains() {
		return fieldChains;
	}

	private FieldDefinition[] fieldChains;

	public void setStatements(Statement[] vec) {
		statements = vec;
	}

	public Statement[] getStatements() {
		return statements;
	}

	private Statement[] statements;

	public ArgumentList parse(Parser scan) throws SyntaxError, IOException {
		scan.parseExpressionList(this, 140, 141);

		Stack stack = new Stack();

		if (mode == SyntaxFactory.ARGS_NEW) { // new args, so parse trailing fields
		    while ( scan.currentToken() == 138 ) {
			FieldDefinition nf = parseFields(scan);
			stack.push(nf);
		    }

		    // The arrays stay null, not empty, when no body follows the arguments.
		    if ( stack.size() > 0 ) {
			fieldChains = new FieldDefinition[stack.size()];
			stack.copyInto(fieldChains);
		    }
		} else { // otherwise parse trailing statements
		    while ( scan.currentToken() == 138 ) {
			Statement ns = scan.parseStatement();
			stack.push(ns);
		    }

		    if ( stack.size() > 0 ) {
			statements = new Statement[stack.size()];
			stack.copyInto(statements);
		    }
		}

		return this;
	}

	public String toString() {
		// The arrays are concatenated directly, so their identity strings appear rather than their
		// contents.
		return super.toString() + " args: " + getArguments() + " fields: "
			+ fieldChains + " statements: " + statements;
	}
}
