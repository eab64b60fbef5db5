package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.ParameterList;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
A field macro that adds an instanceof test on the first argument
of the current method to the beginning of its body.

<P>Syntax: <BR>
"DISPATCH_ON_1_ARG_Field" 
ParameterList
Statement
<P>Only the first entry of the ParameterList is used.

*/
class DISPATCH_ON_1_ARG_Field extends ParserExtension {

  /**
  Creates a new instance of DISPATCH_ON_1_ARG_Field
  */
  public DISPATCH_ON_1_ARG_Field() {
   }

  /**
  Creates a new instance of DISPATCH_ON_1_ARG_Field
  @param previous the previous expander in the chain
  */
  public DISPATCH_ON_1_ARG_Field
  (ParserExtension previous) {
    // The previous expander passes on its parser and environment. This instance is then also
    // passed to the DISPATCH_ON_Field helper.
    init (previous);
   }

  /* ------------------------------------------------------------- */
  /* DISPATCH_ON_1_ARG_Field fields                                */
  /* ------------------------------------------------------------- */

  Control control;

  /* ------------------------------------------------------------- */
  /* DISPATCH_ON_1_ARG_Field methods                               */
  /* ------------------------------------------------------------- */

  /**
  Initialize the DISPATCH_ON_1_ARG_Field
  and bind it in the parser's field map
  */
  public ParserExtension init
  (String  name,
   Control control) {
    // The control object must be set before the field map is reached through it.
    this.control = control;
    ParserExtensionMap parserExtensionMap = control.
      getParser().getFieldMap();
    init (name,parserExtensionMap);
    // Now bind to the parserExtensionMap:
    parserExtensionMap.bind
      (name,this);
    return this;
   }

  /**
  Expand the DISPATCH_ON_1_ARG_Field macro
  @param sourceField  the Field created by the parser
  @param parameterList the parameter list for the statement
  @param statement     the statement to expand
  */
  public Field expand
  (SourceField  sourceField,
   ParameterList parameterList,
   Statement    statement) {

    // Get the first argument name:
    Identifier[] arguments = sourceField.getArgumentNames();
    // The method must have at least one argument, since index 0 is read without a check. A method
    // with no arguments fails here.
    IdentifierExpression expression = new IdentifierExpression
        (0,arguments[0]);

    // We infer the type name from the first parameter
    // to the parameter list:
    Identifier className = Identifier.lookup(""+parameterList.getTypes()[0].getName());

    // And get the variable name:
    Identifier newVariableName = parameterList.
      getNames()[0];

    // Hand off to DISPATCH_ON_Field to do the work:
    DISPATCH_ON_Field helper =
    new DISPATCH_ON_Field
        (this);

    return helper.expand
      (sourceField,expression,className,newVariableName,statement);
    }

  /**
  Expand/parse the DISPATCH_ON_1_ARG_Field macro
  */
  public Object parse(Identifier name)
  throws IOException,SyntaxError {
    parser.scan();
    // The target is the last field the parser added to the current class. The macro must therefore
    // follow the method it modifies, and that field must be a SourceField.
    return
      expand
         ((SourceField)(getParser().getCurrentClass().getLastField()),
          parser.parseParameterList(),
          parser.parseStatement());
   }
  };
