package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Statement;

/** 
 * usage: option usage lines from the heap, to be inserted into a 
 * user-defined method's body. Users may thus determine what is legal,
 * and what stands alone, what comes first, and how to break the lines.
 * Defining this method terminates the heap search begun with each
 * "%def-option()".
 * <pre>
 *    %def-usage-info() usage {
 *         %shared-resource(__nluOptions__) usage();
 *    };
 * </pre>
 */

class Def_usage_info_Statement extends ParserExtension 
{

  public Def_usage_info_Statement()
  {
  }

  public Def_usage_info_Statement(ParserExtension old)
  {
    init(old);
  }


  Options options;

  public ParserExtension init(String name, Options options)
  {
    this.options = options;
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);

    return this;
  }


  public Statement expand(Statement action)
  {
    Statement infoPrintOuts[] = options.getUsagePrintOuts().toArray();

    options.setUsagePrintOuts(null);

    return new CompoundStatement(0,new StatementStack(1).push(infoPrintOuts).push(action).toArray());
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    parser.scan();
    Statement action = parser.parseStatement();
    return expand(action);
  }
}
