package oracle.aurora.ncomp.jvmc;

/** A very trivial name flattener
 */
final class TrivialNameFlattener extends NameFlattener {
  
  /**
   * @param n The full dot-qualified name to transform
   * @param seperator The target separator char replacing each dot
   */ 
  final String transform(String n, char seperator){
      // Example: "java.lang.Object" with '_' gives "java_lang_Object".
      return n.replace('.', seperator);
  };
    
};
