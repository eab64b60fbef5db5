/*
 * Parser extension that adds generic-function syntax to a RebindingBatchParser. init calls the
 * base init with the parent, then creates six rule objects and registers each with this package
 * under a name from makeName. Two rule objects are registered for each of DEF_GENERIC_FUNCTION,
 * DEFINE_DYNAMIC_METHOD and DEFINE_DYNAMIC_METHODS. The static helpers join strings around
 * separator and make a Variable from a name.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Variable;


public class Macros extends ParserExtensionPackage {

//**************************************************************************
// Declarations
//**************************************************************************

static String
  separator = "";

/**
 * Example: glue(a, b) yields a, then separator, then b.
 */
static String 
  glue(String s1, String s2) { return s1 + separator + s2; }

static Variable name(String s) { return Variable.makeNew(s); }

//**************************************************************************
// Grammar Rules
//**************************************************************************

private String
              DEF_GENERIC_FUNCTION_TopLevel;
  
private String
              DEF_GENERIC_FUNCTION_Statement;
  
private String
              DEFINE_DYNAMIC_METHOD_Statement;

private String
              DEFINE_DYNAMIC_METHOD_Field;

private String
              DEFINE_DYNAMIC_METHODS_Statement;

private String
              DEFINE_DYNAMIC_METHODS_Field;


public ParserExtensionPackage init (RebindingBatchParser parent) {

 super.init(parent);

 // Each of the three names is registered by two different rule objects.
 new DEF_GENERIC_FUNCTION_TopLevel()
      .init(makeName("DEF_GENERIC_FUNCTION"), this);

 new DEF_GENERIC_FUNCTION_Statement()
      .init(makeName("DEF_GENERIC_FUNCTION"), this);

 new DEFINE_DYNAMIC_METHOD_Statement()
      .init(makeName("DEFINE_DYNAMIC_METHOD"), this);

 new DEFINE_DYNAMIC_METHOD_Field()
      .init(makeName("DEFINE_DYNAMIC_METHOD"), this);

 new DEFINE_DYNAMIC_METHODS_Statement()
      .init(makeName("DEFINE_DYNAMIC_METHODS"), this);


 new DEFINE_DYNAMIC_METHODS_Field()
      .init(makeName("DEFINE_DYNAMIC_METHODS"), this);

// Returning this lets the caller use the initialized package directly.
return this;
}


}
