package oracle.aurora.util.classfile;

import java.util.HashMap;
import java.util.Map;

import oracle.aurora.util.xclass.XClass;

/**
 * <p>The linked unit for one class: its Dig class, with the classes and members that it names
 * found through its Finder on first use.</p>
 */
public
  class Lnkd
{
  /**
   * The domain of the class's package: the Finder that holds it, so that one name in two finders
   * stands for two classes.
   */
  Object packageDomain;

  /**
   * Set once by the constructor and never replaced; the inner classes read it through Lnkd.this.
   */
  private Finder finder;
  private Class clazz;
  private XClass xClass;


  /**
   * Finder.add makes a Lnkd and stores it under its class's name; the finder is also the package
   * domain, so a name in another finder is another class.
   */
  Lnkd(Dig.Class dig, Finder finder)
  {
    this.finder = finder;
    packageDomain = finder;
    clazz = new Class(dig);
  }


  public Finder
    getFinder()
  { return finder; }


  /**
   * <p>Return the X view of the class, made on first use and kept.</p>
   */

  public XClass
    getXClass()
  {
    if (xClass == null) {
      xClass = new LnkdX(clazz).getXClass();
    }
    return xClass;
  }


  /******************************/
  /**
   * <p>The linked class.</p>
   */

  public
    class Class
  {
    private Dig.Class dig;
    private ConstantPool constants;
    private Methods methods;
    private Fields fields;

    Class(Dig.Class dig)
    {
      this.dig = dig;
      constants = new ConstantPool(dig.getConstants());
      methods = new Methods(dig.methods);
      fields = new Fields(dig.fields);
    }

    public Dig.Class
      getDig()
    { return dig; }

    public Lnkd
      getLnkd()
    { return Lnkd.this; }

    public String
      getName()
    { return dig.getName(); }

    /**
     * <p>Return the superclass, null for java/lang/Object or a class the finder does not know.</p>
     */
    public Lnkd
      getSuperClass()
    {
      String name = dig.getSuperName();
      // A null super name means no superclass, so null is returned without asking the finder.
      return name == null ? null : finder.find(name);
    }

    /**
     * <p>Return the interfaces, with null for one the finder does not know.</p>
     */
    public Lnkd[]
      getInterfaces()
    {
      String[] names = dig.getInterfaceNames();
      // One slot per declared interface in declaration order; a name the finder lacks leaves null
      // in its slot rather than shortening the array.
      Lnkd[] interfaces = new Lnkd[names.length];
      for (int x = 0; x < names.length; x++) {
        interfaces[x] = finder.find(names[x]);
      }
      return interfaces;
    }

    public ConstantPool
      getConstants()
    { return constants; }

    public Methods
      getMethods()
    { return methods; }

    public Fields
      getFields()
    { return fields; }

    /**
     * <p>Find a member by name and descriptor in this class, then in its superclasses and
     * interfaces.</p>
     */
    Member
      lookup(String name, String descriptor)
    {
      // Only method descriptors start with '(', as in "(I)V" against "I", so a method is never
      // matched against fields or the reverse.
      Members own = descriptor.startsWith("(") ? getMethods() : getFields();
      // The first member in declaration order with both name and descriptor equal wins.
      for (int x = 0; x < own.count(); x++) {
        Dig.Member dig = own.get(x).getDig();
        if (dig.getName().equals(name) && dig.getDescriptor().equals(descriptor)) {
          return own.get(x);
        }
      }
      Lnkd up = getSuperClass();
      // The whole superclass chain is searched before any interface, and interfaces only while
      // nothing is found; unknown interfaces are skipped.
      Member found = up == null ? null : up.clazz.lookup(name, descriptor);
      Lnkd[] interfaces = getInterfaces();
      for (int x = 0; found == null && x < interfaces.length; x++) {
        if (interfaces[x] != null) {
          found = interfaces[x].clazz.lookup(name, descriptor);
        }
      }
      return found;
    }
  }


  /**
   * <p>The links of the constant pool, by the Dig pool's indexes: an entry for each field,
   * method and interface method reference, null for any other.</p>
   */

  public
    class ConstantPool
  {
    private Dig.ConstantPool pool;
    private Constant[] constants;

    ConstantPool(Dig.ConstantPool pool)
    {
      this.pool = pool;
      // Sized as the Dig pool so indexes line up; entries are made on first get.
      constants = new Constant[pool.size()];
    }

    public Constant
      get(int index)
    {
      // Entries that are not references are never stored, so they come back null on every call.
      if (constants[index] == null && pool.isRef(index)) {
        constants[index] = new Constant(index);
      }
      return constants[index];
    }
  }


  /**
   * <p>A member reference, linked to the member it names on first use.</p>
   */

  public
    class Constant
  {
    private int index;
    private Member member;

    Constant(int index)
    { this.index = index; }

    /**
     * <p>Has the reference found its member?</p>
     */
    public boolean
      ok()
    { return getMember() != null; }

    /**
     * <p>Return the member, null while its class is not known or does not hold it.</p>
     */
    public Member
      getMember()
    {
      if (member == null) {
        Dig.ConstantPool pool = clazz.dig.getConstants();
        // The declaring class is looked up in this Lnkd's finder. On a miss nothing is kept, so a
        // later call looks again and finds a class added since.
        Lnkd declaring = finder.find(pool.getDeclaringClass(index));
        if (declaring != null) {
          // Lookup also walks supertypes, so an inherited member resolves to the Member of the
          // class that declares it.
          member = declaring.clazz.lookup(pool.getNameOfRef(index), pool.getDescriptorOfRef(index));
        }
      }
      return member;
    }
  }


  public
    class Members
  {
    private Member[] members;

    Members(Dig.Member[] digs)
    {
      // Members keep the Dig order, so index x here is index x there.
      members = new Member[digs.length];
      for (int x = 0; x < digs.length; x++) {
        members[x] = new Member(digs[x]);
      }
    }

    public int
      count()
    { return members.length; }

    public Member
      get(int index)
    { return members[index]; }
  }


  public
    class Methods
      extends Members
  {
    Methods(Dig.Member[] digs)
    { super(digs); }
  }


  public
    class Fields
      extends Members
  {
    Fields(Dig.Member[] digs)
    { super(digs); }
  }


  /**
   * <p>A field or method of the class.</p>
   */

  public
    class Member
  {
    private Dig.Member dig;

    Member(Dig.Member dig)
    { this.dig = dig; }

    public Dig.Member
      getDig()
    { return dig; }

    /**
     * The class of the Lnkd that built this member.
     */
    public Class
      getDeclaring()
    { return clazz; }

    public boolean
      isMethod()
    { return dig.isMethod(); }

    public Dig.Attributes
      getAttributes()
    { return dig.getAttributes(); }
  }


  /**
   * <p>Holds the linked classes by their slash-form names.</p>
   */

  public
    static class Finder
  {
    private Map<String, Lnkd> lnkds = new HashMap<String, Lnkd>();

    /**
     * <p>Add a class read from a class file, and return its Lnkd.</p>
     */
    public Lnkd
      add(Dig dig)
    {
      Lnkd lnkd = new Lnkd(dig.getClazz(), this);
      // A second class of the same name replaces the first here; Lnkds already made keep their own
      // links.
      lnkds.put(lnkd.clazz.getName(), lnkd);
      return lnkd;
    }

    /**
     * <p>Return the class of the given name, null when it was not added.</p>
     */
    public Lnkd
      find(String name)
    { return lnkds.get(name); }
  }
}
