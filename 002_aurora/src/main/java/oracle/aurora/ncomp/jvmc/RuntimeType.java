/*
 * Builds the Type objects for the translator runtime's C types by prefixing names with "jtc_"
 * under a fixed class-name path. It also derives function-pointer type names from C type strings.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

final class RuntimeType implements Constants {

  static Type make(String s) {
    // For example, make("object") gives the type for "Ltranslator/rtl/types/jtc_object;".
    return Type.tType("Ltranslator/rtl/types/" + productPrefix + s + ";");
  }  
  static Type make(Identifier id) { return make(id.toString()); }

  /**
   * Static fields initialize in textual order, and make reads productPrefix, so these two must
   * stay above every Type field built with make. Moved below, the prefix would still be null when
   * make ran.
   */
  public static String prefixSeparator = "_";
  public static String productPrefix = 
    "jtc" + prefixSeparator;
  public static Type  
    object = make("object"), 
    context = make("context"), 
    tClass = make("class"), 
    clint = make("clint"), 
    frame = make("frame"), 
    method = make("method"), 
    cpool = make("cpool"), 
    environment = make("environment"), 
    jni_environment = make("jni_env") ;
  
  public static Type fptr_jtc_object = make("fptr_jtc_object");
  public static Type fptr_eosb1 = make("fptr_eosb1");
  public static Type fptr_eosb2 = make("fptr_eosb2");
  public static Type fptr_eosb4 = make("fptr_eosb4");
  public static Type fptr_eosb8 = make("fptr_eosb8");
  public static Type fptr_eodouble = make("fptr_eodouble");
  public static Type fptr_eofloat = make("fptr_eofloat");  
  
  /**
   * Derives the function-pointer type name from the C type string, giving "jtc_fptr_" plus that
   * string less the "*" of a pointer.
   */
  public static Identifier toFunctionPointerTypeName(Type typ) {
    return Identifier.lookup("jtc_fptr_" + typ.typeString("",true,true).replace("*", ""));
  }
  
  public static Type ub2 = make("ub2");
}
