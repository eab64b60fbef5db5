package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Generates a typed stack whose single-value push parameter uses the fixed name
 * Constants.idValueOf. The work is delegated to the preamble macro.
 */
public
class DEF_TYPED_STACK_SourceClass
extends ParserExtension {

  /**
  Creates a new instance of DEF_TYPED_STACK_SourceClass
  */
  public DEF_TYPED_STACK_SourceClass() {
    }

  /**
  Creates a new instance of DEF_TYPED_STACK_SourceClass
  @param previous the previous expander in the chain
  */
  public DEF_TYPED_STACK_SourceClass
  (ParserExtension previous) {
    init (previous);
    }

  /* ------------------------------------------------------------- */
  /* DEF_TYPED_STACK_SourceClass fields                            */
  /* ------------------------------------------------------------- */

  Containers containers;

  /* ------------------------------------------------------------- */
  /* DEF_TYPED_STACK_SourceClass methods                           */
  /* ------------------------------------------------------------- */

  /**
  Initialize the DEF_TYPED_STACK_SourceClass
  and bind it in the parser's source class map
  */
  public ParserExtension init
  (String          name,
   Containers      containers) {
    // This must run before parse, because parse relies on the parser found through containers.
    this.containers = containers;
    ParserExtensionMap parserExtensionMap = containers.
      getParser().getSourceClassMap();
    init (name,parserExtensionMap);
    parserExtensionMap.bind(name,this);
    return this;
    }

  /**
  Expand the DEF_TYPED_STACK_SourceClass macro
  */
  public SourceClass expand
  (Type                containedType,
   Statement           checkCapacity) {
    // Chaining to this instance lets the helper expander share this expander's parser and
    // environment. The check statement must refer to the value parameter by the idValueOf name.
    return
      new DEF_TYPED_STACK_PUSH_PREAMBLE_SourceClass
      (this).
      expand(containedType,
         Constants.idValueOf,
         checkCapacity);
    }

  /**
  Expand/parse the DEF_TYPED_STACK_SourceClass macro
  */
  public Object parse(Identifier name)
  throws IOException,SyntaxError {
    // The argument order is fixed: the element type first, then the check statement.
    parser.scan();
    return
      expand(parser.parseType(),
         parser.parseStatement());
    }
  };
