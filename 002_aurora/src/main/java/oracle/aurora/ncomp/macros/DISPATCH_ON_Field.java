package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

/**
A field macro that wraps the current field's body in an instanceof
test: the given statement runs when the expression is an instance of
the class, the original body runs otherwise.

<P>Syntax: <BR>
   "DISPATCH_ON_Field" 
   Expression
   Class_name Identifier
   Statement
*/
class DISPATCH_ON_Field
extends ParserExtension {

  /**
  Creates a new instance of DISPATCH_ON_Field
  */
  public DISPATCH_ON_Field() {
    }

  /**
  Creates a new instance of DISPATCH_ON_Field
  @param previous the previous expander in the chain
  */
  public DISPATCH_ON_Field
  (ParserExtension previous) {
    // Chaining passes on the parser and environment that the IF_INSTANCEOF_Statement expander
    // relies on.
    init (previous);
    }

  /* ------------------------------------------------------------- */
  /* DISPATCH_ON_Field fields                                      */
  /* ------------------------------------------------------------- */

  Control control;

  /* ------------------------------------------------------------- */
  /* DISPATCH_ON_Field methods                                     */
  /* ------------------------------------------------------------- */

  /**
  Initialize the DISPATCH_ON_Field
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
  Expand the DISPATCH_ON_Field macro
  */ 
  public Field expand
  (SourceField                 sourceField,
   Expression                  expression,
   Identifier                  className,
   Identifier                  newVariableName,
   Statement                   statement) {

    // Detach the field from its class and get its existing value:
    sourceField.getClassDefinition().removeField(sourceField);
    // The field is removed from its class before its body is rewritten and returned. The code
    // never adds it back, so what happens to it next depends on the caller. The cast needs the
    // field's value to be a Statement, that is, a method body.
    Statement existingValue = (Statement) sourceField.getValue();

    // Generate a IF_INSTANCEOF_Statement
    // with the existing value as the else
    // clause:
    IfInstanceOfSpec ifInstanceOfSpec = new IfInstanceOfSpec
       (this);
    ifInstanceOfSpec.className        = className;
    ifInstanceOfSpec.localVariable    = newVariableName;  
    ifInstanceOfSpec.expression       = expression;
    ifInstanceOfSpec.ifTrue           = statement;
    // The original body becomes the else branch, so it runs when the expression is not an instance
    // of className. Applying the macro again nests one more test around the earlier result.
    ifInstanceOfSpec.ifFalse          = existingValue;
    IF_INSTANCEOF_Statement ifInstanceOf = 
    new IF_INSTANCEOF_Statement
      (this);
    sourceField.setValue(ifInstanceOf.expand(ifInstanceOfSpec));

    // The modified field:
    return sourceField;
    }

  /**
  Expand/parse the DISPATCH_ON_Field macro
  */
  public Object parse(Identifier name)
  throws IOException,SyntaxError {
    parser.scan();
    // The target is the last field parsed in the current class. After the expression come two bare
    // identifiers, the class name and then the variable name, followed by the statement.
    return expand
       ((SourceField)(getParser().getCurrentClass().getLastField()),
        parser.parseExpression   (),
        parser.parseIdentifier   (),
        parser.parseIdentifier   (),
        parser.parseStatement   ());
    }
  };
