/*
 * Provides a top-level macro that reads the name of a class transformer and then a top-level
 * declaration, and runs that transformer over the declaration when it is a SourceClass. The
 * declaration itself is returned whether or not it was transformed.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.ClassTransformer;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

public class WITH_CLASS_TRANSFORMER_TopLevel extends ParserExtension {

  TopLevelDefinitions topleveldefinitions;

  public WITH_CLASS_TRANSFORMER_TopLevel () {
  }

  public WITH_CLASS_TRANSFORMER_TopLevel (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, TopLevelDefinitions topleveldefinitions) {
    this.topleveldefinitions = topleveldefinitions;
    ParserExtensionMap topLevelMap 
      = topleveldefinitions.getParser().getTopLevelMap();
    init(key, topLevelMap);
    topLevelMap.bind(key, this);
    return this;
  }

  /**
   * A new transformer is made from the name through env.newClosureInstance on each expansion and
   * must be a ClassTransformer. It is initialized with env and then changes the class in place.
   * For a top level that is not a SourceClass, the name is never looked up.
   */
  public TopLevel expand (Identifier factoryName, TopLevel topLevel) {
    if (topLevel instanceof SourceClass) {
      ClassTransformer factory = (ClassTransformer)
        env.newClosureInstance(factoryName.toString());
      factory.init(env).run((SourceClass) topLevel);
    }

    return topLevel;
  }

  /**
   * Java evaluates arguments from left to right, so the identifier is read before the declaration,
   * matching their order in the source.
   */
  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseIdentifier(), parser.parseTopLevel());
  }
}
