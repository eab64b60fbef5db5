package oracle.aurora.ncomp.runtime;

import oracle.aurora.ncomp.java.Identifier;

/**
 * JTCRuntime manufactures identifiers, and identifier prefixes, used by
 * the macro and JVMC invocation translation componentry.
 */
public class JTCRuntime
{
  
  /**
   * the prefix separator
   */
  static public final String prefixSeparator = "_";
    
  /**
   * the interface/publicly-visible namespace
   */
  static public final String cppNamespace = "JTC";
  
  /**
   * the private namespace
   */
  static public final String cppPrivateNamespace = "JVMC";
    
  /**
   * the prefix for interface/publicly-visible names
   */
  static public final String runtimePrefix = cppNamespace + prefixSeparator;
    
  /**
   * the prefix for private names
   */
  static public final String runtimePrefixPrivate = cppPrivateNamespace + prefixSeparator;
  
  /**
   * Produces a new public name
   */
  static public Identifier make (String PName) {
    // A public name is the name with "JTC_" in front.
    return (make(runtimePrefix, PName));
  }

  /**
   * Produces a new public name
   */
  static public Identifier make (Identifier PName) {
    return (make(PName.toString()));
  }

  /**
   * makes bad name error
   */
  static public Identifier makeError (String PName) {
    // The error prefix already carries its trailing separator, so "x" yields JTC_BAD_NAME_x.
    return (make("JTC_BAD_NAME_", PName));
  }
    
  /**
   * Produces a new identifier given the prefix and name in the second argument
   */
  static public Identifier make (String PPrefix, String PName) {
    // Plain concatenation with no separator is added: make("JTC_", "foo") gives JTC_foo.
    return Identifier.lookup (PPrefix +PName);
  }
    
  /**
   * Produces a new identifier given the prefix and number in the second argument
   */
  static public Identifier make (String PPrefix, int PNumber) {
    // The number is appended in decimal, so make("T", 3) gives T3.
    return Identifier.lookup (PPrefix + PNumber);
  }

  /**
   * Produces a new prefix
   */
  static public String prefix (String PName) {
    // Both ends get separators: prefix("Foo") gives "JTC_Foo_", ready for a name or number to be
    // appended.
    return (runtimePrefix + PName + prefixSeparator);
  }
  
} /* JTCRuntime */
