/*
 * Provides a top-level macro that parses a declaration and, when it is a SourceClass, runs a
 * ClosureNewTransformer over each of its fields in declaration order. The class is changed in
 * place and the same object is returned.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.closures.ClosureNewTransformer;
import oracle.aurora.ncomp.tree.TopLevel;

public class WITH_CLOSURES_TopLevel extends ParserExtension {

  TopLevelDefinitions topleveldefinitions;

  public WITH_CLOSURES_TopLevel () {
  }

  public WITH_CLOSURES_TopLevel (ParserExtension parserExtension) {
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
   * One transformer is shared by all fields and is re-initialized with env before each run. The
   * field list is walked until getNextField returns null, so a class with no fields passes through
   * unchanged. Each field is cast to SourceField.
   */
  public TopLevel expand (TopLevel topLevel) {
    if (topLevel instanceof SourceClass) {
      SourceClass c = (SourceClass) topLevel;

      FieldTransformer ft = new ClosureNewTransformer();

      for (FieldDefinition f = c.getFirstField();f != null;f = f.getNextField())
        ft.init(env).run((SourceField) f);
    }

    return topLevel;
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseTopLevel());
  }
}
