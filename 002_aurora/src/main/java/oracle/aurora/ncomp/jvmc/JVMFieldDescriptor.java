package oracle.aurora.ncomp.jvmc;

/**
 *   Manipulation of JVM field descriptor strings.
 */

public class JVMFieldDescriptor implements OpcodeConstants {

static String toValueType (char C) {
  switch (C) {
    case 'B': return "i";
    case 'C': return "i";
    case 'D': return "xd";
    case 'F': return "f";
    case 'I': return "i";
    case 'J': return "xl";
    case 'L': return "a";
    case 'S': return "i";
    case 'V': return "";
    case 'Z': return "i";
    case '[':
      return "a";
    // Unknown characters are logged and treated as references.
    default:  System.out.println ("-- toValueType: probably bad sig: " + C);
      return "a";
    }
}

public static String toValueType (String S) {
  return toValueType (S.charAt (0));
}

}
