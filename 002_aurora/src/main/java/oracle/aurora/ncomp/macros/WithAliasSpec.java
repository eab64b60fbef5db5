/*
 * Parses a WITH_ALIAS form in three grammatical positions. Each helper reads two identifiers and
 * installs an IdentifierAlias on the parser's identifier map. It then parses exactly one following
 * top-level form, expression or statement, and unbinds the alias, so the binding covers only that
 * one nested form.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * Class WithAliasSpec - parser support for
 *	WITH_ALIAS name1 name2 ...
 * This sequence binds name1 to name2 while the following form is parsed.
 */

class WithAliasSpec
{
  /**
   * Reading order is fixed: name1, then name2, then the form. For WITH_ALIAS a b class C {...}, a
   * is bound to b while class C is parsed.
   */
  static TopLevel parseTopLevel(ParserExtension extension)
  throws SyntaxError, IOException
  {
    RebindingBatchParser parser = extension.getParser();
    Identifier name1 = parser.parseIdentifier();
    Identifier name2 = parser.parseIdentifier();
    IdentifierAlias alias = new IdentifierAlias(name1, name2, parser.getIdentifierMap());
    TopLevel result = parser.parseTopLevel();
    // Ends the binding so that forms after this one are parsed without the alias.
    alias.unbind();
    return result;
  }

  
  static Expression parseExpression(ParserExtension extension)
  throws SyntaxError, IOException
  {
    RebindingBatchParser parser = extension.getParser();
    Identifier name1 = parser.parseIdentifier();
    Identifier name2 = parser.parseIdentifier();
    IdentifierAlias alias = new IdentifierAlias(name1, name2, parser.getIdentifierMap());
    Expression result = parser.parseExpression();
    alias.unbind();
    return result;
  }

  static Statement parseStatement(ParserExtension extension)
  throws SyntaxError, IOException
  {
    RebindingBatchParser parser = extension.getParser();
    Identifier name1 = parser.parseIdentifier();
    Identifier name2 = parser.parseIdentifier();
    IdentifierAlias alias = new IdentifierAlias(name1, name2, parser.getIdentifierMap());
    Statement result = parser.parseStatement();
    alias.unbind();
    return result;
  }

}
