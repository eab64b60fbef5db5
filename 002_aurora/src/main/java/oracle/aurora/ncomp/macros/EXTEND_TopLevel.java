/*
 * Handles a top-level directive that names a parser extension. parse reads the name and one
 * statement. expand applies the extension to the running parser and returns a splicer labeled
 * "extension " plus the name as the top-level result.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.TopLevelSplicer;

/** 
 * Extends the parser with the named extension and leaves a splicer
 * marking the extension in the top level.
 */

public class EXTEND_TopLevel extends ParserExtension 
{

  public EXTEND_TopLevel()
  {
  }

  public EXTEND_TopLevel(ParserExtension old)
  {
    init(old);
  }


  TopLevelDefinitions topleveldefinitions;

  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;
    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();
    init(name, map);
    map.bind(name, this);

    return this;
  }


  public TopLevel expand(Identifier extName,Statement action)
  {
    // The parser changes as a side effect of parsing this directive, so the returned splicer
    // carries only a label, such as "extension foo".
    getParser().extend(extName.toString());
    return new TopLevelSplicer("extension "+extName);
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    parser.scan();
    Identifier extName = parser.parseIdentifier();
    Statement action = parser.parseStatement();
    return expand(extName, action);
  }
}
