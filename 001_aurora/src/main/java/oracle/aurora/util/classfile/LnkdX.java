/*
 * Wraps one Lnkd.Class and its Dig.Class and exposes them through the X interfaces: class,
 * constant pool, methods, fields, code, exception handlers, attributes and a class finder. The
 * inner classes are non-static, so each one reads this LnkdX's lnkdClass, digClass and the shared
 * Class view. Names, modifiers, descriptors and attribute bytes are read from the dig side. Links
 * to other classes, such as the superclass, interfaces, declaring classes and members named by
 * constants, go through Lnkd objects and their getXClass. Descriptors become XType through myType,
 * which uses a Signature built lazily on the Finder. Most wrappers are created anew on every call,
 * while Class and Constant cache what they look up.
 */
package oracle.aurora.util.classfile;

import oracle.aurora.util.xclass.NotKnownException;
import oracle.aurora.util.xclass.Signature;
import oracle.aurora.util.xclass.XAttribute;
import oracle.aurora.util.xclass.XAttributes;
import oracle.aurora.util.xclass.XBytes;
import oracle.aurora.util.xclass.XClass;
import oracle.aurora.util.xclass.XClasses;
import oracle.aurora.util.xclass.XCode;
import oracle.aurora.util.xclass.XConstant;
import oracle.aurora.util.xclass.XConstants;
import oracle.aurora.util.xclass.XExceptionHandler;
import oracle.aurora.util.xclass.XExceptionHandlers;
import oracle.aurora.util.xclass.XField;
import oracle.aurora.util.xclass.XFields;
import oracle.aurora.util.xclass.XFinder;
import oracle.aurora.util.xclass.XKinds;
import oracle.aurora.util.xclass.XMember;
import oracle.aurora.util.xclass.XMethod;
import oracle.aurora.util.xclass.XMethods;
import oracle.aurora.util.xclass.XType;

/**
 * <p>The LnkdX class mediates between Lnkd structures and X plane abstractions.</p>
 */
public
  class LnkdX
{
  /**
   * Name of the attribute that both code() methods look up to get a method's bytecode.
   */
  private final static String idCode = "Code";

  private Lnkd.Class lnkdClass;
  private Dig.Class digClass;
  private Lnkd.ConstantPool lnkdConstants;
  /**
   * The single XClass view for this LnkdX; every containing() returns it.
   */
  private Class xClass;
  /**
   * Built on first use by getFinder and reused afterwards.
   */
  private XFinder xFinder;
  /**
   * Built on first use by getTypeFactory and reused afterwards.
   */
  private Signature typeFactory;


  /**
   * <p>Create a LnkdX in association with the given Lnkd.Class.</p>
   */
  
  public
    LnkdX(Lnkd.Class lnkdClass)
  {
    this.lnkdClass = lnkdClass;
    // The dig class is fetched once here, and all later name, modifier and constant-pool lookups
    // use this copy.
    digClass = lnkdClass.getDig();

    xClass = new Class();

    lnkdConstants = lnkdClass.getConstants();
  }


  /**
   * <p>Return the lnkd class.</p>
   */
  
  public Lnkd.Class
    getLnkdClass()
  { return lnkdClass; }


  /**
   * Return the dig class.
   */

  Dig.Class
    getDigClass()
  { return digClass; }


  /**
   * Return the X class.
   */

  Class
    getXClass()
  { return xClass; }


  /**
   * Lazily builds a Finder that is labelled with this class's name and wraps the Lnkd's own
   * finder. The type factory is built on this finder, so class names inside descriptors resolve
   * through it.
   */
  XFinder
    getFinder()
  {
    if (xFinder == null) {
      Lnkd.Finder lnkdFinder = getLnkdClass().getLnkd().getFinder();
      xFinder = new Finder(getXClass().name(), lnkdFinder);
    }

    return xFinder;
  }


  /**
   * <p>Return the type factory.</p>
   */

  Signature
    getTypeFactory()
  {
    // The Signature needs the finder, so getFinder runs first. Both objects are made once and
    // shared by every myType call.
    if (typeFactory == null) {
      typeFactory = new Signature(this.getFinder());
    }

    return typeFactory;
  }


  /******************************/
  /**
   * <p>Standard representation.</p>
   */

  public
    class Class
      extends XClass.Abstract
	implements XClass
  {
    /**
     * These four views are built on first request and then reused, so repeated calls return the
     * same object.
     */
    private Constants constants_;
    private MethodDefs methods_;
    private FieldDefs fields_;
    private Classes interfaces_;



    public String
      name()
    { return digClass.getName(); }

    public int
      modifiers()
    { return digClass.getModifiers(); }

    public XConstants
      constants()
    {
      if (constants_ == null) {
	constants_ = new Constants();
      }
      return constants_;
    }

    public XMethods
      methods()
    {
      if (methods_ == null) {
	methods_ = new MethodDefs();
      }
      return methods_;
    }

    public XFields
      fields()
    {
      if (fields_ == null) {
	fields_ = new FieldDefs();
      }
      return fields_;
    }

    public XClasses
      interfaces()
    {
      if (interfaces_ == null) {
	// Classes keeps a reference to the Lnkd interface array and turns each entry into an XClass
	// only when get is called.
	interfaces_ = new Classes(lnkdClass.getInterfaces());
      }
      return interfaces_;
    }

    /**
     * A new Attributes wrapper is made on each call. envAttributes wraps null, so it reports size
     * 0, its get throws and its lookup returns null.
     */
    public XAttributes
      attributes()
    { return new Attributes(digClass.getAttributes()); }

    public XAttributes
      envAttributes()
    { return new Attributes(null); }

    /**
     * NYI always throws NotKnownException, so the return null here and in the other NYI members is
     * never reached.
     */
    public XClasses
      nestedClasses()
    { NYI(); return null; }

    public XClass
      outerClass()
    { NYI(); return null; }

    public XFinder
      finder()
    { return getFinder(); }

    public Object
      domain()
    { return lnkdClass.getLnkd().packageDomain; }

    public XClass
      superClass()
    {
      // A class with no Lnkd superclass gets null rather than an exception.
      Lnkd superClass = lnkdClass.getSuperClass();
      return superClass == null ? null : superClass.getXClass();
    }
  }


  /**
   * <p>X view of an array of Lnkd classes.</p>
   */
  
  public
    class Classes
      implements XClasses
  {
    Lnkd[] lnkds;

    
    Classes(Lnkd[] lnkds)
    {
      this.lnkds = lnkds;
    }

    
    /**
     * The index is not checked here; an out-of-range index fails on the array access.
     */
    public XClass
      get(int index)
    { return lnkds[index].getXClass(); }

    
    public int
      size()
    { return lnkds.length; }

    
    public XClass
      containing()
    { return getXClass(); }
  }


  /**
   * <p>X view of the dig class constant pool.</p>
   */

  public
    class Constants
      implements XConstants
  {
    /**
     * Each call makes a fresh Constant that holds only the index. The pool is not read until one
     * of that Constant's methods is called.
     */
    public XConstant
      get(int index)
    { return new Constant(index); }


    /**
     * The count comes from the dig pool, which is also the pool that kind, getString and signature
     * read.
     */
    public int
      size()
    { return getDigClass().getConstants().size(); }


    public XClass
      containing()
    { return getXClass(); }
  }

  
public class MethodDefs
  extends XMethods.Abstract
    implements XMethods
{
  Lnkd.Methods methods;


  /**
   * The Lnkd method list is taken once, when Class first builds this view.
   */
  MethodDefs()
  { methods = getLnkdClass().getMethods(); }

  
  public XClass
    containing()
  { return getXClass(); }

  
  public int
    size()
  { return methods.count(); }
  
  
  /**
   * Each get wraps the Lnkd member in a new MethodDef.
   */
  public XMethod 
    get(int index)
  { return new MethodDef(methods.get(index)); }
}


public
  class FieldDefs
    extends XFields.Abstract
      implements XFields
{
  Lnkd.Fields fields;


  FieldDefs()
  { fields = getLnkdClass().getFields(); }

  
  public XClass
    containing()
  { return getXClass(); }

  
  public int
    size()
  { return fields.count(); }
  
  
  public XField
    get(int index)
  { return new FieldDef(fields.get(index)); }
}


public class MemberDef
  implements XMember
{
  Lnkd.Member lnkdMember;


  MemberDef(Lnkd.Member lnkdMember)
  { this.lnkdMember = lnkdMember; }

  
  public XAttributes
    attributes()
  { return new Attributes(lnkdMember.getDig().getAttributes()); }

  
  public XAttributes
    envAttributes()
  { return new Attributes(null); }

  
  public int
    modifiers()
  { return lnkdMember.getDig().getModifiers(); }

  
  public String
    name()
  { return lnkdMember.getDig().getName(); }

  
  /**
   * The member's descriptor is turned into a type by myType, so a malformed descriptor raises
   * NotKnownException.
   */
  public XType
    type()
  { return myType(signature()); }

  
  public String
    signature()
  { return lnkdMember.getDig().getDescriptor(); }

  
  /**
   * Goes through the declaring Lnkd class to its X view, whereas declaringName reads the name
   * directly and builds no X view.
   */
  public XClass
    declaring()
  { return lnkdMember.getDeclaring().getLnkd().getXClass(); }
  
  
  public String declaringName()
  { return lnkdMember.getDeclaring().getName(); }

  public boolean
    isMethod()
  { return lnkdMember.getDig().isMethod(); }
}

public
  class MethodDef
    extends MemberDef
      implements XMethod
{
  MethodDef(Lnkd.Member lnkdMember)
  { super(lnkdMember); }


  public XType[]
    exceptionTypes()
  { NYI(); return null; }

  public XCode
    code()
  { 
    // The Code attribute is looked up by its name "Code" and turned into code through the declaring
    // class's dig class.
    Dig.Attribute codeAttr = lnkdMember.getAttributes().get(idCode);
    Dig.Code digCode = lnkdMember.getDeclaring().getDig().makeCode(codeAttr);
    return new Code(digCode);
  }
}

/**
 * <p>Standard pool item.</p>
 */

public
  class Constant
    implements XConstant, XKinds
{
  protected final int
    index;
  /**
   * Both fields cache links to the Lnkd side. They stay null until a lookup succeeds, so a failed
   * lookup is tried again on the next call.
   */
  Lnkd.Constant lnkdConstant;
  Lnkd.Member member_;

  Constant(int index)
  { this.index = index; }

  
  public XConstants
    pool()
  { return getXClass().constants(); }


  public int
    index()
  { return index; }

  
  /**
   * The value is the dig pool's constant type tag. signature() and MemberRef.isMethod compare it
   * against fixed tags.
   */
  public int
    kind()
  { return digPool().getConstantType(index); }

  
  public XType
    toType()
  { return myType(signature()); }

  
  public XClass
    toClass()
  {
    // toClass returns null when the type factory yields no type for this constant's signature.
    XType type = toType();
    return (type == null) ? null : type.toClass();
  }

  
  Lnkd.Member toMember()
  {
    // The member is looked up only when hasLnkd holds, so an entry that is absent or not ok on the
    // Lnkd side gives null.
    if (member_ == null) {
      if (hasLnkd()) {
        member_ = lnkdConstant().getMember();
      }
    }
    return member_;
  }

  
  public XMethod
    toMethod()
  {
    XMethod method = null;

    // A MethodRef is itself an XMethod and is returned as it is. A plain Constant whose linked
    // member is a method is wrapped in a new MethodDef. Any other case gives null.
    if (this instanceof XMethod) {
      method = (XMethod)this;
    } else {
      Lnkd.Member member = toMember();
      if (member != null && member.isMethod()) {
        method = new MethodDef(member);
      }
    }
    return method;
  }

  
  public XField
    toField()
  {
    XField field = null;

    // Mirrors toMethod: a FieldRef returns itself, a linked non-method member becomes a new
    // FieldDef, and anything else gives null.
    if (this instanceof XField) {
      field = (XField)this;
    } else {
      Lnkd.Member member = toMember();
      if (member != null && !member.isMethod()) {
        field = new FieldDef(member);
      }
    }

    return field;
  }

  
  public String
    getString()
  { return digPool().toString(index); }

  
  public String
    signature()
  {
    String s = null;
    Dig.ConstantPool pool = digPool();
    // Member references use their own descriptor. For a class constant whose string is
    // java/lang/Object the result is "Ljava/lang/Object;". Any kind not matched below leaves s as
    // null.
    if (pool.isRef(index)) {
      s = pool.getDescriptorOfRef(index);
    } else if (pool.is(index, 7)) {
      // class constant
      s = "L"+getString()+";";
    } else if (pool.is(index, 8)) {
      // string constant
      s = "Ljava/lang/String;";
    }
    return s;
  }

  
  public long
    toLong()
  { return digPool().getLong(index); }
  
  
  public double
    toDouble()
  { return digPool().getDouble(index); } 

  Dig.ConstantPool digPool() { return getDigClass().getConstants(); }
  
  Lnkd.Constant lnkdConstant()
  {
    // The Lnkd pool entry is fetched on the first call and cached once it is non-null.
    if (lnkdConstant == null) {
      lnkdConstant = getLnkdClass().getConstants().get(index);
    }
    return lnkdConstant;
  }
  
  boolean hasLnkd() {
    Lnkd.Constant c = lnkdConstant();
    // Both toMember and the toMethod/toField conversions depend on this check, which is true only
    // when a Lnkd constant exists and reports ok().
    return c != null && c.ok();
  }
}

/**
 * <p>A member referenced through a constant pool entry.</p>
 */

public
  class MemberRef
    extends Constant
      implements XMember
{
  Dig.Member digMember_;

  MemberRef(int index)
  {
    super(index);
  }


  Dig.Member digMember()
  {
    // Unlike toMember, this does not check hasLnkd first, so it assumes the reference has a linked
    // member.
    if (digMember_ == null) {
      digMember_ = lnkdConstant().getMember().getDig();
    }
    return digMember_;
  }

  
  public XAttributes
    attributes()
  {
    // This reads the linked member again on every call instead of using the digMember cache.
    Dig.Attributes digA = lnkdConstant().getMember().getDig().getAttributes();
    return new Attributes(digA);
  }

  
  public XAttributes
    envAttributes()
  { return new Attributes(null); }

  
  public int
    modifiers()
  { return digMember().getModifiers(); }

  
  /**
   * name, signature and declaringName come straight from the pool entry and need no linking.
   * modifiers, attributes and declaring need the linked member.
   */
  public String
    name()
  { return digPool().getNameOfRef(index); }

  
  public String
    signature()
  { return digPool().getDescriptorOfRef(index); }

  
  public XType
    type()
  { NYI(); return null; }

  
  public XClass
    declaring()
  {
    Lnkd.Class mClass = lnkdConstant().getMember().getDeclaring();
    return mClass.getLnkd().getXClass();
  }

  
  public String
    declaringName()
  { return digPool().getDeclaringClass(index); }

  
  // anything but a field reference counts as a method
  public boolean
    isMethod()
  { return kind() != 9; }
}

public
  class MethodRef
    extends MemberRef
      implements XMethod
{
  MethodRef(int index)
  { super(index); }


  public XType[]
    exceptionTypes()
  { NYI(); return null; }

  public XCode
    code()
  {
    // The Code attribute comes from the referenced member's dig, and the code object is made
    // through the declaring class's dig class.
    Dig.Attribute codeAttr = digMember().getAttributes().get(idCode);
    Dig.Code digCode = lnkdConstant().getMember().getDeclaring().getDig().makeCode(codeAttr);
    return new Code(digCode);
  }
}

public
  class Code
    implements XCode
{
  Dig.Code dig;

  Code(Dig.Code dig)
  {
    this.dig = dig;
  }

  
  /**
   * A new XBytes is made around the dig bytecodes on every call.
   */
  public XBytes
    bytecodes()
  { return new XBytes(dig.getBytecodes()); }

  
  public int
    maxStack()
  { return dig.getMaxStack(); }

  
  public int
    maxLocals()
  { return dig.getMaxLocals(); }
  
  
  public XExceptionHandlers
    exceptionHandlers()
  { return new ExceptionHandlers(dig.getExceptionHandlers()); }

  public XAttributes
    attributes()
  { NYI(); return null; }
}

public
  class ExceptionHandlers
    implements XExceptionHandlers
{
  Dig.ExceptionHandlers dig;


  ExceptionHandlers(Dig.ExceptionHandlers dig)
  { this.dig = dig; }

  
  public XClass
    containing()
  { return getXClass(); }

  
  public int
    size()
  { return dig.getSize(); }
  
  
  public XExceptionHandler
    get(int index)
  { return new ExceptionHandler(dig.get(index)); }
}

public
  class ExceptionHandler
    implements XExceptionHandler
{
  Dig.ExceptionHandler dig;


  ExceptionHandler(Dig.ExceptionHandler dig)
  { this.dig = dig; }

  
  public int
    startPc()
  { return dig.getStartPc(); }

  
  public int
    endPc()
  { return dig.getEndPc(); }

  
  public int
    handlerPc()
  { return dig.getHandlerPc(); }

  
  public XClass
    exceptionClass()
  {
    // The handler's class name is passed to the type factory, so the class is resolved through
    // this LnkdX's Finder.
    return getTypeFactory().makeClass(dig.getExceptionClass()).toClass();
  }
}

/**
 * <p>Standard Field Definition.</p>
 */
  
public
  class FieldDef
    extends MemberDef
      implements XField
{
  FieldDef(Lnkd.Member lnkd)
  { super(lnkd); }
}

public
  class FieldRef
    extends MemberRef
      implements XField
{
  FieldRef(int index) { super(index); }
}

/******************************/
/**
 * <p>Attributes.</p>
 */

public
  class Attributes
    implements XAttributes
{
  Dig.Attributes dig;

  
  Attributes(Dig.Attributes dig)
  { this.dig = dig; }


  public XClass
    containing()
  { return getXClass(); }

  
  /**
   * A null-backed wrapper reports zero attributes, so callers that iterate up to size never call
   * get.
   */
  public int
    size()
  { return dig == null ? 0 : dig.count(); }

  
  public XAttribute
    get(int index)
  {
    // With no dig, every index is out of range, and this throws the same exception an empty array
    // would.
    if (dig == null)
      throw new ArrayIndexOutOfBoundsException();
    return new Attribute(dig.get(index));
  }

  
  public XAttribute
    lookup(String name)
  { return dig == null ? null : new Attribute(dig.get(name)); }
}

public
  class Attribute
    extends XAttribute.Abstract
      implements XAttribute
{
  Dig.Attribute dig;


  Attribute(Dig.Attribute dig)
  { this.dig = dig; }

  
  public XClass
    containing()
  { return getXClass(); }

  
  public String
    name()
  { return dig.getName(); }

  
  public XBytes
    value()
  { return new XBytes(dig.getData()); }
}

/**
 * <p>Finds X classes by name through a Lnkd finder.</p>
 */

public static class Finder
  implements XFinder
{
  String from;
  Lnkd.Finder lnkdFinder;

  Finder(String from, Lnkd.Finder lnkdFinder)
  {
    this.from = from;
    this.lnkdFinder = lnkdFinder;
  }


  public XClass
    find(String name)
      throws ClassNotFoundException
  {
    XClass xClass = null;

    Lnkd lnkd = lnkdFinder.find(name);
    if (lnkd != null) {
      xClass = lnkd.getXClass();
    }

    // Both a null Lnkd and a Lnkd without an X class fail the same way. For example, looking up
    // a/B from c/D throws with the message "a/B from c/D".
    if (xClass == null) {
      throw new ClassNotFoundException(name+" from "+from);
    }

    return xClass;
  }
}

/*******************************/

XType
  myType(String descriptor)
{
  // The checked BadlyFormedException is rethrown as NotKnownException with the same message, so
  // the X interface methods that call this declare no extra exception.
  try {
    return getTypeFactory().make(descriptor);
  } catch (Signature.BadlyFormedException bex) {
    throw new NotKnownException(bex.getMessage());
  }
}


static void NYI()
{
  // This throws on every call; it marks the X members that this bridge does not provide.
  throw new NotKnownException("NYI");
}
}
