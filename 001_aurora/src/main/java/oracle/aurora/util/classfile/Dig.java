package oracle.aurora.util.classfile;

import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

import oracle.aurora.util.xclass.XKinds;

/**
 * <p>The digested view of one class file: the names, modifiers, members, attributes and code
 * that its Raw records hold, with the constant pool's indexes followed. Class names are in the
 * class file's slash form, such as "java/lang/String".</p>
 */
public
  class Dig
{
  private Raw.Class raw;
  private ConstantPool constants;
  private Class clazz;


  public
    Dig(Raw.Class raw)
  {
    this.raw = raw;
    constants = new ConstantPool();
    // Built last, because the Class fields resolve member and attribute names through raw and
    // constants.
    clazz = new Class();
  }


  public Class
    getClazz()
  { return clazz; }


  /******************************/
  /**
   * <p>The class.</p>
   */

  public
    class Class
  {
    /**
     * Made with the Class, so a bad name index fails while Dig is being constructed.
     */
    final Member[] fields = members(raw.fields, false);
    final Member[] methods = members(raw.methods, true);
    private Attributes attributes = new Attributes(raw.attributes);


    public String
      getName()
    { return constants.toString(raw.thisClass); }

    /**
     * <p>Return the superclass's name, null for java/lang/Object.</p>
     */
    public String
      getSuperName()
    { return raw.superClass == 0 ? null : constants.toString(raw.superClass); }

    public String[]
      getInterfaceNames()
    {
      String[] names = new String[raw.interfaces.length];
      for (int x = 0; x < names.length; x++) {
        // Each entry is a Class index; toString follows it to the name.
        names[x] = constants.toString(raw.interfaces[x]);
      }
      return names;
    }

    public int
      getModifiers()
    { return raw.flags; }

    public boolean
      isPublic()
    { return Modifier.isPublic(raw.flags); }

    public Attributes
      getAttributes()
    { return attributes; }

    public ConstantPool
      getConstants()
    { return constants; }

    public Methods
      getMethods()
    { return new Methods(methods); }

    /**
     * <p>Return the code that a Code attribute holds, null for no attribute (an abstract or
     * native method).</p>
     */
    public Code
      makeCode(Attribute codeAttr)
    { return codeAttr == null ? null : new Code(codeAttr.getData()); }
  }


  /**
   * <p>The constant pool, by the class file's indexes.</p>
   */

  public
    class ConstantPool
  {
    public int
      size()
    { return raw.constants.length; }

    /**
     * <p>Return the entry's tag, 0 for index 0 and the slot after a long or double.</p>
     */
    public int
      getConstantType(int index)
    { return raw.constants[index] == null ? 0 : raw.constants[index].tag; }

    public boolean
      is(int index, int tag)
    { return getConstantType(index) == tag; }

    /**
     * <p>Is the entry a field, method or interface method reference?</p>
     */
    public boolean
      isRef(int index)
    {
      int tag = getConstantType(index);
      return tag == XKinds.FIELDREF || tag == XKinds.METHODREF || tag == XKinds.INTERFACEMETHODREF;
    }

    /**
     * The reference's ref1 is its Class entry and ref2 its NameAndType entry, whose ref1 is the
     * name and ref2 the descriptor.
     */
    public String
      getDeclaringClass(int index)
    { return toString(raw.constants[index].ref1); }

    public String
      getNameOfRef(int index)
    { return toString(raw.constants[raw.constants[index].ref2].ref1); }

    public String
      getDescriptorOfRef(int index)
    { return toString(raw.constants[raw.constants[index].ref2].ref2); }

    /**
     * <p>Return the text of a Utf8 entry, of the Utf8 entry that a Class, String, MethodType,
     * Module or Package entry names, or a literal's value.</p>
     */
    public String
      toString(int index)
    {
      Raw.Constant c = raw.constants[index];
      // An entry without a value is followed through ref1, e.g. from a Class to its Utf8 name.
      // Index 0 has no entry, so callers check for it, as getSuperName does.
      return c.value != null ? c.value.toString() : toString(c.ref1);
    }

    public long
      getLong(int index)
    { return ((Number)raw.constants[index].value).longValue(); }

    public double
      getDouble(int index)
    { return ((Number)raw.constants[index].value).doubleValue(); }
  }


  /**
   * <p>A field or method.</p>
   */

  public
    class Member
  {
    private Raw.Member raw;
    private boolean isMethod;
    private Attributes attributes;

    Member(Raw.Member raw, boolean isMethod)
    {
      this.raw = raw;
      this.isMethod = isMethod;
      attributes = new Attributes(raw.attributes);
    }

    public String
      getName()
    { return constants.toString(raw.name); }

    public String
      getDescriptor()
    { return constants.toString(raw.descriptor); }

    public Type
      getType()
    { return new Type(getDescriptor()); }

    public int
      getModifiers()
    { return raw.flags; }

    public boolean
      isStatic()
    { return Modifier.isStatic(raw.flags); }

    public boolean
      isPublic()
    { return Modifier.isPublic(raw.flags); }

    public boolean
      isMethod()
    { return isMethod; }

    public Attributes
      getAttributes()
    { return attributes; }

    public Class
      containingClass()
    { return clazz; }
  }


  public
    class Methods
  {
    private Member[] methods;

    Methods(Member[] methods)
    { this.methods = methods; }

    public int
      count()
    { return methods.length; }

    public Member
      get(int index)
    { return methods[index]; }
  }


  /**
   * <p>The attributes of a class, field or method, by their class file names.</p>
   */

  public
    class Attributes
  {
    private Attribute[] attributes;

    Attributes(Raw.Attribute[] raws)
    {
      attributes = new Attribute[raws.length];
      for (int x = 0; x < raws.length; x++) {
        attributes[x] = new Attribute(constants.toString(raws[x].name), raws[x].data);
      }
    }

    public int
      count()
    { return attributes.length; }

    public Attribute
      get(int index)
    { return attributes[index]; }

    /**
     * <p>Return the first attribute of the given name, or null.</p>
     */
    public Attribute
      get(String name)
    {
      for (int x = 0; x < attributes.length; x++) {
        if (attributes[x].getName().equals(name)) {
          return attributes[x];
        }
      }
      return null;
    }
  }


  public
    static class Attribute
  {
    private String name;
    private byte[] data;

    Attribute(String name, byte[] data)
    {
      this.name = name;
      this.data = data;
    }

    public String
      getName()
    { return name; }

    public byte[]
      getData()
    { return data; }
  }


  /**
   * <p>The contents of a Code attribute: its limits, bytecodes and exception table. The
   * attributes that follow the table are not read.</p>
   */

  public
    class Code
  {
    private int maxStack, maxLocals;
    private byte[] bytecodes;
    private ExceptionHandlers handlers;

    Code(byte[] data)
    {
      // data starts at max_stack: u2 max_stack, u2 max_locals, u4 code_length, the code, a u2
      // table length, then four u2 per handler. ByteBuffer reads big-endian, the class file's
      // order.
      ByteBuffer in = ByteBuffer.wrap(data);
      maxStack = u2(in);
      maxLocals = u2(in);
      bytecodes = new byte[in.getInt()];
      in.get(bytecodes);
      ExceptionHandler[] table = new ExceptionHandler[u2(in)];
      for (int x = 0; x < table.length; x++) {
        // Java evaluates arguments left to right, so the four u2 go to start_pc, end_pc,
        // handler_pc and catch_type in file order.
        table[x] = new ExceptionHandler(u2(in), u2(in), u2(in), u2(in));
      }
      handlers = new ExceptionHandlers(table);
    }

    public byte[]
      getBytecodes()
    { return bytecodes; }

    public int
      getMaxStack()
    { return maxStack; }

    public int
      getMaxLocals()
    { return maxLocals; }

    public ExceptionHandlers
      getExceptionHandlers()
    { return handlers; }
  }


  public
    static class ExceptionHandlers
  {
    private ExceptionHandler[] table;

    ExceptionHandlers(ExceptionHandler[] table)
    { this.table = table; }

    public int
      getSize()
    { return table.length; }

    public ExceptionHandler
      get(int index)
    { return table[index]; }
  }


  /**
   * <p>An entry of the exception table.</p>
   */

  public
    class ExceptionHandler
  {
    private int startPc, endPc, handlerPc, catchType;

    ExceptionHandler(int startPc, int endPc, int handlerPc, int catchType)
    {
      this.startPc = startPc;
      this.endPc = endPc;
      this.handlerPc = handlerPc;
      this.catchType = catchType;
    }

    public int
      getStartPc()
    { return startPc; }

    /**
     * As in the class file, endPc is exclusive: the handler covers startPc up to but not including
     * it.
     */
    public int
      getEndPc()
    { return endPc; }

    public int
      getHandlerPc()
    { return handlerPc; }

    /**
     * <p>Return the name of the class caught, null for a handler that catches all (finally).</p>
     */
    public String
      getExceptionClass()
    { return catchType == 0 ? null : constants.toString(catchType); }
  }


  /*******************************/

  Member[]
    members(Raw.Member[] raws, boolean isMethod)
  {
    Member[] members = new Member[raws.length];
    for (int x = 0; x < raws.length; x++) {
      members[x] = new Member(raws[x], isMethod);
    }
    return members;
  }


  static int
    u2(ByteBuffer in)
  { return in.getShort() & 0xffff; }
}
