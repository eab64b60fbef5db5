/*
 * Installs the macro keywords into a RebindingBatchParser and, as macros are defined, generates a
 * class member that registers them. init binds MACRO and DEFMACRO to DefMacro, NEW_MACRO to
 * NewMacroExtension and EXPAND_AS_MACRO to ExpandAsMacro. It also sets up names and env, so it
 * must run before any addMacro call. DefMacro reports each defined macro through addMacro, which
 * stacks a registration statement for the class being parsed and replaces that class's generated
 * init method with one holding all of them. spliceBeforeTagSection is a separate string helper for
 * doc comments.
 */
package oracle.aurora.ncomp.jsp.defmacro;

import java.util.Stack;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;

public class DefiningMacros extends ParserExtensionPackage {

  NewMacroExtension newMacro;
  DefMacro defMacro;
  DefMacro macro;

  public ParserExtensionPackage init(RebindingBatchParser _parser)
  {
    super.init(_parser);

    // MACRO and DEFMACRO get separate DefMacro instances that behave the same; DefMacro.init binds
    // both in the field map, so they are read where class members are declared.
    macro = new DefMacro();
    macro.init("MACRO", this);
    defMacro = new DefMacro();
    defMacro.init("DEFMACRO", this);
    // newMacro is kept in a field because DefMacro.expand calls it to generate each macro's class;
    // the ExpandAsMacro instance is only bound and not stored.
    newMacro = new NewMacroExtension();
    newMacro.init("NEW_MACRO", this);
    (new ExpandAsMacro()).init("EXPAND_AS_MACRO", this);

    names = new Stack();
    env = getParser().getFieldMap().getEnvironment();
    return this;
  }

  /**
   * Each call rebuilds the whole init method from all registrations of its class so far; after three
   * macros it holds three registration statements in definition order.
   */
  void addMacro( Identifier macroName, Identifier macroClass)
  {
    // The macros of another package class are registered in an init of its own; the init of the
    // class before stays with it.
    if (initMethod!=null && initMethod.getClassDefinition()!=getParser().getCurrentClass()) {
      names = new Stack();
      initMethod = null;
    }
    names.push(macroInitStmt( macroName, macroClass));
    // The newest init repeats every earlier statement, so the previous one for this class goes
    // through dock(null) before the rebuilt one is added.
    if (initMethod!=null)
      initMethod.dock(null);
    initMethod = buildInitMethod();
    getParser().addField(initMethod);
  }

  /**
   * Registration statements for the class currently being parsed, oldest at the bottom; reset when
   * parsing moves to another class.
   */
  Stack names;

  /**
   * Builds the statement (new MacroClass()).init(makeName(name), this), where name is an
   * expression that Syntax.make builds from the macro name's text.
   */
  Statement macroInitStmt(Identifier macroName, Identifier macroClass)
  {
    Expression nameExpr = Syntax.make(macroName.getName().getName().toString());
    return new ExpressionStatement( 0,
      new MethodExpression( 0,
        new ExprExpression( 0,
          new NewInstanceExpression( 0,
            new IdentifierExpression(0, macroClass),
            (new ExpressionStack( 0)).toArray()
          )),
        Identifier.lookup("init"),
        (new ExpressionStack(2))
          .push(new MethodExpression( 0, null,
                   Identifier.lookup("makeName"),
                   (new ExpressionStack( 1))
                    .push(nameExpr)
                   .toArray()))
          .push(new ThisExpression(0))
        .toArray()
      )
    );
  }

  /**
   * Environment taken from the parser's field map in init and handed to every generated init
   * method.
   */
  Environment env;

  /**
   * The init method last added to the current class; null before the first macro and after a class
   * change.
   */
  SourceField initMethod;

  SourceField buildInitMethod()
  {
    // The stack is copied into an array, so each built method holds the registrations present at
    // the time of the call.
    Statement[] statementArray = new Statement[names.size()];
    names.copyInto(statementArray);

    // Produces init(RebindingBatchParser parser) returning ParserExtensionPackage, with the body
    // super.init(parser); { registrations in order } return this;, which mirrors the init above.
    return new SourceField
    (
      env,                                  // Environment  env
      null,                                 // ClassDefinition sourceClass
      null,                                 // Expression documentation
      1,                                    // int              modifiers
      Type.tMethod( Type.tType( Identifier.lookup(
                                Identifier.lookup(
                                Identifier.lookup(
                                Identifier.lookup(
                                Identifier.lookup("oracle"),
                                                  Identifier.lookup("aurora")),
                                                  Identifier.lookup("ncomp")),
                                                  Identifier.lookup("javac")),
                                                  Identifier.lookup("ParserExtensionPackage"))),
                    (new TypeStack( 1))
                      .push(Type.tType( Identifier.lookup(
                                        Identifier.lookup(
                                        Identifier.lookup(
                                        Identifier.lookup(
                                        Identifier.lookup("oracle"),
                                                          Identifier.lookup("aurora")),
                                                          Identifier.lookup("ncomp")),
                                                          Identifier.lookup("javac")),
                                                          Identifier.lookup("RebindingBatchParser"))))
                    .toArray()),                        // Type         type
        Identifier.lookup("init"),          // Identifier   name
        (new IdentifierStack( 1))
          .push(Identifier.lookup("parser")).toArray(),            // Identifier[] argNames
        (new IdentifierStack( 0)).toArray(),
      new CompoundStatement( 0,             // Statement    body
        (new StatementStack( 3))
          .push(new ExpressionStatement( 0,
            new MethodExpression( 0,
              new SuperExpression( 0),
              Identifier.lookup("init"),
              (new ExpressionStack( 1))
                .push(new IdentifierExpression(0, Identifier.lookup("parser")))
                .toArray()
              )))
          .push(new CompoundStatement( 0,
                   (new StatementStack( 1))
                   .push(statementArray)
                   .toArray()
              ))
          .push(new ReturnStatement( 0,
                  new ThisExpression( 0)
              ))
          .toArray()
      )
    );
  }

  /**
  * Inserts a paragraph into a doc string before its tag section (the first of @see, @return, @param, @author,
  * @since or @exception found), or at the end if there is no tag. Returns the string containing the paragraph addition.
  *
  * @param  str          the doc string to parse
  * @param  name         the paragraph to insert
  * @return              the new String that also contains the inserted paragraph
  */
  static String spliceBeforeTagSection( String str, String name)
    { if (name==null)
        return str;
      else
      { String result;
        // A null name returns str unchanged; a null str yields just name.
        if (str==null)
          result = name;
        else
        { int where = -1;
          Object before = null;
          Object after = null;
          // Tags are tried in the listed order, not by position, and the first one whose index is
          // above zero is used; a tag at index 0 counts as absent, so a string starting with its
          // only tag gets name appended at the end.
          if ((where = str.indexOf( "@see")) <= 0
           && (where = str.indexOf( "@return")) <= 0
           && (where = str.indexOf( "@param")) <= 0
           && (where = str.indexOf( "@author")) <= 0
           && (where = str.indexOf( "@since")) <= 0
           && (where = str.indexOf( "@exception")) <= 0)
            // no tags!! just concatenate at end
            return str + name;
          // For example, "Does it. @return r" with name "Extra. " finds @return at 9 and gives
          // "Does it. Extra. @return r".
          before = str.substring(0,where);
          after = str.substring(where);
          result = (String) before + name + (String) after;
        }
        return result;
      }
    }



}
