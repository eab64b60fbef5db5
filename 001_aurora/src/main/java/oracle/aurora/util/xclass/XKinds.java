/*
 * The constant pool tags as the class file gives them; Raw.Constant reads each of these and throws
 * an IOException for any other tag.
 */
package oracle.aurora.util.xclass;

/**
 * The kinds of constants, as XConstant.kind() gives them: the class file's constant pool tags.
 */
public interface XKinds
{
   public static final int UTF8 = 1;
   public static final int INTEGER = 3;
   public static final int FLOAT = 4;
   /**
    * A LONG or DOUBLE entry takes two pool slots, so Raw.Class skips the index after one and
    * leaves it null.
    */
   public static final int LONG = 5;
   public static final int DOUBLE = 6;
   public static final int CLASS = 7;
   public static final int STRING = 8;
   public static final int FIELDREF = 9;
   public static final int METHODREF = 10;
   public static final int INTERFACEMETHODREF = 11;
   public static final int NAMEANDTYPE = 12;
   public static final int METHODHANDLE = 15;
   public static final int METHODTYPE = 16;
   public static final int DYNAMIC = 17;
   public static final int INVOKEDYNAMIC = 18;
   public static final int MODULE = 19;
   public static final int PACKAGE = 20;
}
