/*
 * Parses a source snippet for an owning RebindingBatchParser. Each bind call puts a Reifier under
 * a name into the parser-extension map picked by the bound object's kind. The parse methods then
 * work on the owning parser's state. parseFieldAdd takes the owner's current class when no class
 * is set, and parseTopLevels borrows and then hands back its package, imports and class list.
 */
package oracle.aurora.ncomp.javac;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

/*
** Parses source templates on behalf of another parser;
** names bound in a template are replaced by the given trees.
*/

public
class Template
  extends SharpRebindingBatchParser
{

  RebindingBatchParser parser;

  /**
   * The order of the tests decides the map for an object that is of several kinds. An unknown kind
   * prints a notice and falls back to the identifier map.
   */
  private ParserExtensionMap getMap(Object arg)
  {
    if (arg instanceof Identifier)
      return getIdentifierMap();
    else if (arg instanceof Expression)
      return getExpressionMap();
    else if (arg instanceof Type)
      return getTypeMap();
    else if (arg instanceof Statement)
      return getStatementMap();
    else if (arg instanceof FieldDefinition)
      return getFieldMap();
    else if (arg instanceof ClassDefinition)
      return getTopLevelMap();
    else {
      System.out.println("-- getMap: unknown argument type: " + arg);
      return getIdentifierMap();
    }
  }

  public Template bind(String name, Object obj)
  {
    ParserExtensionMap map = getMap(obj);
    map.bind(name, new Reifier(name, map, obj));
    return this;
  }

  /**
   * Chosen at compile time when the argument's static type is Identifier, and it binds a
   * GentleReifier. An Identifier passed as Object gets a plain Reifier.
   */
  public Template bind(String name, Identifier id)
  {
    ParserExtensionMap map = getMap(id);
    map.bind(name, new GentleReifier(name, map, id));
    return this;
  }

  public Template()
  {
    super();
  }

  public Template(RebindingBatchParser parser, Environment env, InputStream is)
  {
    super();

    // An IOException from initialize is swallowed; the owning parser is still stored.
    try {
      initialize(env, is);
    } catch(IOException e) {
    }
    this.parser = parser;
  }

  public Template(RebindingBatchParser parser, String string)
  {
    this(parser,
         parser.getEnvironment(),
	 new BufferedInputStream(new StringBufferInputStream(string)));
  }

  public Template(RebindingBatchParser parser, FileInputStream stream)
  {
    this(parser,
         parser.getEnvironment(),
         new BufferedInputStream(stream));
  }

  public Template(RebindingBatchParser parser, String string,
  		  String namestr[], Object objstr[])
  {
    this(parser, string);
    // If the arrays differ in length, nothing is bound and no error is raised.
    if (namestr.length == objstr.length) {
      for (int i = 0; i < namestr.length; i++)
        bind(namestr[i], objstr[i]);
    }
  }

  // fields are added to the class the owning parser is currently parsing
  public void parseFieldAdd()
       throws SyntaxError, IOException
  {
    // The owning parser's current class is looked up only once. If it has none, an error is
    // reported, but sourceClass stays null and parsing still goes on.
    if (sourceClass == null) {
      SourceClass clazz = parser.getCurrentClass();
      if (clazz == null) {
        System.out.println("-- parseField: no class: " + clazz);
        env.error(pos, "no.class");
      }
      sourceClass = clazz;
    }
    super.parseFieldAdd();
  }

  // parses all remaining fields and returns the first field
  // of the current class
  public FieldDefinition parseFields()
       throws SyntaxError, IOException
  {
    while (more())
        parseFieldAdd();

    // Returns the current class's first field, which need not be a field parsed from this
    // template.
    return getCurrentClass().getFirstField();
  }

  public Template parseTopLevels()
       throws SyntaxError, IOException
  {
    // The owner's state is copied in, the file is parsed, and the state is copied back, so classes
    // declared in the template end up in the owning parser.
    pkg = parser.pkg;
    imports = parser.imports;
    classes = parser.classes;
    parseFileNoExtensions();
    parser.pkg = pkg;
    parser.imports = imports;
    parser.classes = classes;
    return this;
  }

}
