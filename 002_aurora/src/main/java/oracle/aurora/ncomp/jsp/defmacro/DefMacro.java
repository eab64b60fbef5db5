package oracle.aurora.ncomp.jsp.defmacro;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.jsp.build.SyntaxFormSignature;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Keyword handler bound in the parser's field map, so DEFMACRO and MACRO forms are parsed where
 * class members are expected.
 */
class DefMacro extends ParserExtension
{
  private DefiningMacros feature;

  public ParserExtension init(String expKeyword, DefiningMacros _feature)
  {
    ParserExtensionMap expMap = _feature.getParser().getFieldMap();
    super.init(expKeyword, expMap);
    feature = _feature;
    expMap.bind(expKeyword, this);
    return this;
  }

  public Object parse(Identifier id) throws SyntaxError, IOException
  {
    // Consumes the keyword token before reading the signature and then the body statement.
    parser.scan();
    SyntaxFormSignature form = SyntaxFormSignature.parse(parser);
    Statement body = parser.parseStatement();
    return expand(form, body);
  }

  public Object expand(SyntaxFormSignature form, Statement body) throws SyntaxError, IOException
  {
    Identifier macroClass = (Identifier)feature.newMacro.expand(form, body);
    Identifier macroName = makeMacroName(form);
    feature.addMacro(macroName, macroClass);
    // register the upper-case variant of the macro name as well
    Identifier macroNameUpcased = makeMacroNameUpcased(form);
    // The identity test relies on lookup returning one shared Identifier per name; an
    // all-upper-case name is then registered only once.
    if (macroNameUpcased != macroName)
      feature.addMacro(macroNameUpcased, macroClass);
    // The returned field takes the place of the macro form as the member that the field map
    // receives.
    FieldDefinition macroDecl = makeMacroPackageField(macroName, form.getReturnTypeName());
    return macroDecl;
  }

  protected FieldDefinition makeMacroPackageField(Identifier macroName, Identifier returnType)
  {
    // The field name joins the macro name and return type, e.g. macro "foo" returning "int" gives
    // "foo_int".
    Identifier macroDeclName = Identifier.lookup(""+macroName + '_' + returnType);
    return new SourceField(
      0,              // int where
      null,           // ClassDefinition sourceClass
      null,           // Expression documentation
      2,              // int modifiers
      Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),Identifier.lookup("lang")),Identifier.lookup("String"))),
                      // Type type
      macroDeclName,  // Identifier name
      null,           // Identifier[] argNames
      null,           // Type[] argTypes
      null            // Expression init
    );
  }

  Identifier makeMacroName(SyntaxFormSignature form)
  {
    return Identifier.lookup(""+form.getName().toString());
  }

  /**
  * Provides the upper-case variant of the macro name, registered in addition to the name as written,
  * so that a macro can also be called by its upper-case identifier.
  */
  Identifier makeMacroNameUpcased(SyntaxFormSignature form)
  {
    return Identifier.lookup(""+form.getName().toString().toUpperCase());
  }
}
