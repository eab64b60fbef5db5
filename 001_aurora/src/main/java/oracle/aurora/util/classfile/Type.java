package oracle.aurora.util.classfile;

import java.util.Vector;

/**
 * <p>A type as a class file's descriptor writes it: a primitive code, "L" name ";", '[' before
 * an element type, or a method's "(" parameters ")" return type. Class names are in slash form.</p>
 */
public
  class Type
{
  /**
   * primitives and primitiveNames are in the same order, so a code's index in one is its name's
   * index in the other: 'J' is long and 'Z' is boolean.
   */
  private final static String primitives = "BCDFIJSZV";
  private final static String[] primitiveNames =
    { "byte", "char", "double", "float", "int", "long", "short", "boolean", "void" };

  private final String descriptor;


  public
    Type(String descriptor)
  { this.descriptor = descriptor; }


  /**
   * <p>Return the descriptor's first character: a primitive code, 'L', '[' or '('.</p>
   */

  public char
    getKind()
  { return descriptor.charAt(0); }


  /**
   * <p>Is this the primitive type, or void, of the given code?</p>
   */

  public boolean
    isPrimitive(char code)
  { return getKind() == code && primitives.indexOf(code) >= 0; }


  public boolean
    isArray()
  { return getKind() == '['; }


  /**
   * <p>Return the number of dimensions, 0 for a type that is not an array.</p>
   */

  public int
    dim()
  {
    // "[[I" gives 2 and "I" gives 0.
    int dim = 0;
    while (descriptor.charAt(dim) == '[') {
      dim++;
    }
    return dim;
  }


  /**
   * <p>Return the element type of an array: "[[I" has the element type I.</p>
   */

  public Type
    elem()
  { return new Type(descriptor.substring(dim())); }


  /**
   * <p>Return the name of a class type in slash form, such as "java/lang/String", or null.</p>
   */

  public String
    getClassName()
  { return getKind() == 'L' ? descriptor.substring(1, descriptor.length() - 1) : null; }


  /**
   * <p>Return the parameter types of a method type.</p>
   */

  public Type[]
    params()
  {
    Vector<Type> params = new Vector<Type>();
    // Starts past '('. "(I[Ljava/lang/String;J)V" gives I, [Ljava/lang/String; and J.
    for (int at = 1; descriptor.charAt(at) != ')'; ) {
      int end = end(at);
      params.addElement(new Type(descriptor.substring(at, end)));
      at = end;
    }
    return params.toArray(new Type[params.size()]);
  }


  public Type
    returnType()
  { return new Type(descriptor.substring(descriptor.indexOf(')') + 1)); }


  /**
   * <p>Return a field, parameter or return type as Java source declares it, such as
   * "java.lang.String[]" or "int".</p>
   */

  public String
    declaration()
  {
    switch (getKind()) {
    case 'L': return getClassName().replace('/', '.');
    // elem() strips every '[', so the element is never an array: "[[Ljava/lang/String;" gives
    // "java.lang.String[][]".
    case '[': return elem().declaration() + "[]".repeat(dim());
    // Only primitive codes, void included, reach this branch for a field, parameter or return
    // type.
    default:  return primitiveNames[primitives.indexOf(getKind())];
    }
  }


  /**
   * <p>Return the end of the type that starts at the given index of a method descriptor.</p>
   */

  private int
    end(int at)
  {
    // Array prefixes belong to the type, and a class type runs through its ';': "[[I" at 1 ends at
    // 4.
    while (descriptor.charAt(at) == '[') {
      at++;
    }
    return descriptor.charAt(at) == 'L' ? descriptor.indexOf(';', at) + 1 : at + 1;
  }
}
