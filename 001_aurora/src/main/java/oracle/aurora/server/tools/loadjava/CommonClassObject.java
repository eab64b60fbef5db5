package oracle.aurora.server.tools.loadjava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.util.classfile.Dig;
import oracle.aurora.util.classfile.Raw;
import oracle.aurora.util.msg.Msg;
import oracle.aurora.util.tools.ToolException;
import oracle.aurora.util.xclass.XKinds;

/**
 * What a class object of either kind, in the database or over JDBC, reads from its class file:
 * its name, the classes it refers to, and its methods to publish.
 */
class CommonClassObject
{
  private Msg mkMsg = MkMsg.mkMsg;
  private SchemaObject object;

  CommonClassObject(SchemaObject object)
  {
    this.object = object;
  }

  /**
   * The class file's view, or null, reported, when the bytes are not a class file.
   */
  Dig.Class getClazz()
  {
    try
    {
      return new Dig(new Raw.Class(object.getRepeatableInputStream())).getClazz();
    }
    catch (IOException | RuntimeException ex)
    {
      object.err(ex, mkMsg.m("reading class {0}", object.getExternalName()));
      return null;
    }
  }

  /**
   * The name of the class, with slashes, from its class file.
   */
  String getClassName()
  {
    Dig.Class clazz = getClazz();
    return clazz == null ? null : clazz.getName();
  }

  /**
   * Generates and loads an empty public class for each class this one refers to that neither
   * the schema nor the system's classes hold (-genmissing).
   */
  boolean genMissing()
  {
    // A class without bytes at hand has nothing to scan, and counts as done.
    if (object.getBytes() == null)
      return true;
    Dig.Class clazz = getClazz();
    if (clazz == null)
      return false;
    boolean ok = true;
    Dig.ConstantPool constants = clazz.getConstants();
    // Entry 0 of a constant pool is unused, so the scan starts at 1.
    for (int x = 1; x < constants.size(); x++)
    {
      if (!constants.is(x, XKinds.CLASS))
        continue;
      String name = constants.toString(x);
      // Array descriptors, the class itself, and classes the system loader can find are not
      // missing.
      if (name.startsWith("[") || name.equals(clazz.getName()) ||
          ClassLoader.getSystemResource(name + ".class") != null)
        continue;
      SchemaObject missing = SchemaObject.mk(29, object.getState(), object.getOpts(), null, name);
      // This first object, made without a stream, only looks the class up; a class is generated
      // only when the schema does not hold it (status 3).
      if (missing.status() != 3)
        continue;
      missing = SchemaObject.mk(29, object.getState(), object.getOpts(),
                                new ByteArrayInputStream(emptyClass(name)), name);
      object.msg(mkMsg.m("generating: {0}", missing.toString()));
      // ok stays on the right, so every missing class is still tried after one fails.
      ok = missing.create() && ok;
    }
    return ok;
  }

  /**
   * The class file of a public class of that name that extends Object and has no members.
   */
  static byte[] emptyClass(String name)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(0xCAFEBABE);
      out.writeShort(0);
      // Minor version 0, major version 49.
      out.writeShort(49);
      // The constant pool count is one more than its entries: 1 the name, 2 its class, 3
      // "java/lang/Object", 4 that class.
      out.writeShort(5);
      out.writeByte(XKinds.UTF8);
      // writeUTF writes a two-byte length and modified UTF-8, the form a class file's UTF8 entries
      // take.
      out.writeUTF(name);
      out.writeByte(XKinds.CLASS);
      out.writeShort(1);
      out.writeByte(XKinds.UTF8);
      out.writeUTF("java/lang/Object");
      out.writeByte(XKinds.CLASS);
      out.writeShort(3);
      // Public and super flags; this class is entry 2, and its superclass is entry 4.
      out.writeShort(0x21);
      out.writeShort(2);
      out.writeShort(4);
      // No interfaces, fields, methods or attributes.
      for (int x = 0; x < 4; x++)
        out.writeShort(0);
      return bytes.toByteArray();
    }
    catch (IOException ex)
    {
      throw new SchemaObject.SchemaObjectError(ex.toString());
    }
  }

  /**
   * Adds the class to the packages that its options publish (-publish). A class compiled from a
   * source in the database has no class file at hand, and is not published.
   */
  boolean addPublish()
  {
    if (object.getBytes() == null)
    {
      object.getState().warn(mkMsg.m("not publishing {0}: its class file is not at hand",
                                     object.toString()));
      return true;
    }
    try
    {
      object.getState().getPublish().add(object.getRepeatableInputStream(), object.getOpts());
      return true;
    }
    catch (IOException | ToolException ex)
    {
      object.err(ex, mkMsg.m("publishing {0}", object.toString()));
      return false;
    }
  }
}
