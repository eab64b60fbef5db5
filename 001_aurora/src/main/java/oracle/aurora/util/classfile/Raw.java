package oracle.aurora.util.classfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.aurora.util.xclass.XKinds;

/**
 * <p>The records of a class file as its bytes hold them: the constant pool's entries, and the
 * pool indexes that the rest of the file refers through. Dig gives them their meaning.</p>
 */
public
  class Raw
{
  /**
   * <p>A parsed class file.</p>
   */

  public
    static class Class
  {
    /**
     * Read in the file's order: minor version before major.
     */
    int minor, major;
    /** Indexed as the class file's pool: entry 0 and the slot after a long or double are null. */
    Constant[] constants;
    int flags, thisClass, superClass;
    int[] interfaces;
    Member[] fields, methods;
    Attribute[] attributes;


    /**
     * <p>Read a class file from the stream, which is left open.</p>
     */

    public
      Class(InputStream stream)
        throws IOException
    {
      DataInputStream in = new DataInputStream(stream);
      if (in.readInt() != 0xCAFEBABE) {
        throw new IOException("not a class file");
      }
      minor = in.readUnsignedShort();
      major = in.readUnsignedShort();

      // The count is one more than the entries: a count of 5 fills slots 1 to 4, and slot 0 stays
      // null.
      constants = new Constant[in.readUnsignedShort()];
      for (int x = 1; x < constants.length; x++) {
        constants[x] = new Constant(in);
        if (constants[x].tag == XKinds.LONG || constants[x].tag == XKinds.DOUBLE) {
          // A long or double takes two slots. With a long at 3, the next entry read goes to 5 and
          // slot 4 stays null.
          x++;
        }
      }

      // Every read follows the class file layout; changing their order misreads everything after.
      flags = in.readUnsignedShort();
      thisClass = in.readUnsignedShort();
      // 0 here means no superclass, as for java/lang/Object.
      superClass = in.readUnsignedShort();
      interfaces = new int[in.readUnsignedShort()];
      for (int x = 0; x < interfaces.length; x++) {
        interfaces[x] = in.readUnsignedShort();
      }

      fields = new Member[in.readUnsignedShort()];
      for (int x = 0; x < fields.length; x++) {
        fields[x] = new Member(in);
      }
      methods = new Member[in.readUnsignedShort()];
      for (int x = 0; x < methods.length; x++) {
        methods[x] = new Member(in);
      }
      attributes = attributes(in);
    }
  }


  /**
   * <p>A constant pool entry: its tag, its value for a literal or Utf8, and the one or two
   * numbers that follow the tag of any other kind (pool indexes; a method handle's first is its
   * reference kind).</p>
   */

  public
    static class Constant
  {
    final int tag;
    Object value;
    int ref1, ref2;

    Constant(DataInputStream in)
      throws IOException
    {
      tag = in.readUnsignedByte();
      switch (tag) {
      // readUTF takes a two-byte length and modified UTF-8, the form class files use.
      case XKinds.UTF8:    value = in.readUTF();    break;
      case XKinds.INTEGER: value = in.readInt();    break;
      case XKinds.FLOAT:   value = in.readFloat();  break;
      case XKinds.LONG:    value = in.readLong();   break;
      case XKinds.DOUBLE:  value = in.readDouble(); break;
      case XKinds.CLASS: case XKinds.STRING: case XKinds.METHODTYPE:
      case XKinds.MODULE: case XKinds.PACKAGE:
        ref1 = in.readUnsignedShort();
        break;
      case XKinds.METHODHANDLE:
        // A method handle's reference kind is one byte, then a two-byte pool index.
        ref1 = in.readUnsignedByte();
        ref2 = in.readUnsignedShort();
        break;
      case XKinds.FIELDREF: case XKinds.METHODREF: case XKinds.INTERFACEMETHODREF:
      case XKinds.NAMEANDTYPE: case XKinds.DYNAMIC: case XKinds.INVOKEDYNAMIC:
        ref1 = in.readUnsignedShort();
        ref2 = in.readUnsignedShort();
        break;
      default:
        // Entry lengths depend on the tag, so an unknown tag cannot be skipped and ends the read.
        throw new IOException("unknown constant pool tag " + tag);
      }
    }
  }


  /**
   * <p>A field or method: its flags, the pool indexes of its name and descriptor, and its
   * attributes.</p>
   */

  public
    static class Member
  {
    final int flags, name, descriptor;
    final Attribute[] attributes;

    Member(DataInputStream in)
      throws IOException
    {
      flags = in.readUnsignedShort();
      name = in.readUnsignedShort();
      descriptor = in.readUnsignedShort();
      attributes = attributes(in);
    }
  }


  /**
   * <p>An attribute: the pool index of its name and its bytes.</p>
   */

  public
    static class Attribute
  {
    final int name;
    final byte[] data;

    Attribute(DataInputStream in)
      throws IOException
    {
      name = in.readUnsignedShort();
      data = new byte[in.readInt()];
      // readFully throws EOFException when the stream ends before the attribute's length.
      in.readFully(data);
    }
  }


  /**
   * Shared by the class and each member: a two-byte count, then that many attributes.
   */
  static Attribute[]
    attributes(DataInputStream in)
      throws IOException
  {
    Attribute[] attributes = new Attribute[in.readUnsignedShort()];
    for (int x = 0; x < attributes.length; x++) {
      attributes[x] = new Attribute(in);
    }
    return attributes;
  }
}
