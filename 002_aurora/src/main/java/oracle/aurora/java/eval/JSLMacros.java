/*
 * Registers seven named parser extensions with a parser. init first runs the parent setup with the
 * parser, then creates one extension object per name and initialises it with that name and this
 * package. It returns this package so the result can be used where a ParserExtensionPackage is
 * expected.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public
class JSLMacros extends ParserExtensionPackage {

  private String DEF_GET_AT_NUMBER_Field;
  private String DEF_PUT_AT_NUMERIC_ARRAY_Field;
  private String DEF_DM_TO_LIST_PRIM_ARRAY_Field;
  private String DEF_DM_SIZE_PRIM_ARRAY_Field;
  private String DEF_GET_AT_COLLECTION_Field;
  private String DEF_EACH_METHOD_ARRAY_TYPE_Field;
  private String DEF_TOLIST_METHOD_ARRAY_TYPE_Field;

  public ParserExtensionPackage init(RebindingBatchParser parser) {
    // The parent setup with the parser runs before any of the extensions is given this package.
    super.init(parser);
    new DEF_GET_AT_NUMBER_Field().init(makeName("DEF_GET_AT_NUMBER"), this);
    new DEF_PUT_AT_NUMERIC_ARRAY_Field().init(makeName("DEF_PUT_AT_NUMERIC_ARRAY"), this);
    new DEF_DM_TO_LIST_PRIM_ARRAY_Field().init(makeName("DEF_DM_TO_LIST_PRIM_ARRAY"), this);
    new DEF_DM_SIZE_PRIM_ARRAY_Field().init(makeName("DEF_DM_SIZE_PRIM_ARRAY"), this);
    new DEF_GET_AT_COLLECTION_Field().init(makeName("DEF_GET_AT_COLLECTION"), this);
    new DEF_EACH_METHOD_ARRAY_TYPE_Field().init(makeName("DEF_EACH_METHOD_ARRAY_TYPE"), this);
    new DEF_TOLIST_METHOD_ARRAY_TYPE_Field().init(makeName("DEF_TOLIST_METHOD_ARRAY_TYPE"), this);
    return this;
  }

}
