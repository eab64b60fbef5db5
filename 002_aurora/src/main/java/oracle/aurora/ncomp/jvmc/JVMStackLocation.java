package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;

/**
 *   Manipulation and conversion of JVM stack and field-type descriptor strings.
 *
 */


public class JVMStackLocation { 

public static Type typeToJavaType (char stackType) {
  switch (stackType) {
  case 'a': return Type.tObject;
  case 'd': return Type.tDouble;
  case 'f': return Type.tFloat;
  case 'i': return Type.tInt;
  case 'l': return Type.tLong;
  default: return Type.tError;
  }
}

public static Type stackTypeToJavaType (String stackType) {
  // Uses the last character, so "xl" and "xd" map through 'l' and 'd'.
  return typeToJavaType (stackType.charAt (stackType.length() - 1));
}

public static String javaTypeToStackTypeString (Type T) {
/*
 * null here means 'the .class file\'s fault -- you executed an instruction
 * that consumes or produces stack values of inconsistent or undefined type.' 
 */
  if (T == null)
      return ".";

  switch (T.getTypeCode()) {
  case 0:
  case 1:
  case 2:
  case 3:
  // Codes 0 to 4 are the int-like types that widen to int on the JVM stack.
  case 4: return "i";
  case 5: return "xl";
  case 6: return "f";
  case 7: return "xd";
  case 9:
  case 10: return "a";
  case 11:
  // Void and similar types produce an empty string, which callers read as "nothing pushed".
  case 13: return "";
  default:  return "."; 
  }
}
}
