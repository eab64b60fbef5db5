/*
 * Placeholder implementations of the xclass interfaces in which every declared method calls NYI,
 * which throws NotAvailableException("NYI"). A subclass can override just the calls it supports.
 * The member classes are inner, not static, so each instance needs an enclosing XTemplate.
 */
package oracle.aurora.util.xclass;

public class XTemplate {

   /**
    * Extends Type, so kind, typecode and signature throw as well, unlike XClass.Abstract, which
    * answers 0, 'L' and "L" + name + ";".
    */
   public class Class
      extends Type
      implements XClass
   {
      public String name()
      {
	 // This return is never reached, but it is needed because the compiler cannot tell that NYI
	 // always throws.
	 NYI();
	 return null;
      }

      public int modifiers()
      {
	 NYI();
	 return 0;
      }

      public XConstants constants()
      {
	 NYI();
	 return null;
      }

      public XMethods methods()
      {
	 NYI();
	 return null;
      }

      public XFields fields()
      {
	 NYI();
	 return null;
      }

      public XClasses interfaces()
      {
	 NYI();
	 return null;
      }

      public XAttributes attributes()
      {
	 NYI();
	 return null;
      }

      public XAttributes envAttributes()
      {
	 NYI();
	 return null;
      }

      public XFinder finder()
      {
	 NYI();
	 return null;
      }

      public Object domain()
      {
	 NYI();
	 return null;
      }

      public XClass superClass()
      {
	 NYI();
	 return null;
      }

      public XClasses nestedClasses()
      {
	 NYI();
	 return null;
      }

      public XClass outerClass()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * A stub XClasses in which size, get and containing all throw.
    */
   public class Classes
      implements XClasses
   {
      public XClass get(int index)
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XClass containing()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * A stub constant pool in which every accessor throws.
    */
   public class Constants
      implements XConstants
   {
      public XConstant get(int index)
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XClass containing()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * Implements XConstant directly, so toClass throws instead of being derived from toType as it
    * is in XConstant.Abstract.
    */
   public class Constant
      implements XConstant
   {
      public XConstants pool()
      {
	 NYI();
	 return null;
      }

      public int index()
      {
	 NYI();
	 return 0;
      }

      public int kind()
      {
	 NYI();
	 return 0;
      }

      public XType toType()
      {
	 NYI();
	 return null;
      }

      public XClass toClass()
      {
	 NYI();
	 return null;
      }

      public XMethod toMethod()
      {
	 NYI();
	 return null;
      }

      public XField toField()
      {
	 NYI();
	 return null;
      }

      public String getString()
      {
	 NYI();
	 return null;
      }

      public String signature()
      {
	 NYI();
	 return null;
      }

      public long toLong()
      {
	 NYI();
	 return 0;
      }

      public double toDouble()
      {
	 NYI();
	 return 0;
      }

   }
   

   /**
    * Inherits both lookups from XMethods.Abstract. They call size() first, so they also throw
    * unless size and get are overridden.
    */
   public class Methods
      extends XMethods.Abstract
   {
      public XClass containing()
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XMethod get(int index)
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * Like Methods, the inherited name lookup fails at its first size() call.
    */
   public class Fields
      extends XFields.Abstract
   {
      public XClass containing()
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XField get(int index)
      {
	 NYI();
	 return null;
      }
   }
   

   /**
    * A base class for Method and Field. isMethod throws here, so subclasses must override it to
    * answer at all.
    */
   public class Member
      implements XMember
   {
      public XAttributes attributes()
      {
	 NYI();
	 return null;
      }

      public XAttributes envAttributes()
      {
	 NYI();
	 return null;
      }

      public int modifiers()
      {
	 NYI();
	 return 0;
      }

      public String signature()
      {
	 NYI();
	 return null;
      }

      public String name()
      {
	 NYI();
	 return null;
      }

      public XType type()
      {
	 NYI();
	 return null;
      }

      public XClass declaring()
      {
	 NYI();
	 return null;
      }

      public String declaringName()
      {
	 NYI();
	 return null;
      }

      public boolean isMethod()
      {
	 NYI();
	 return false;
      }

   }
   

   /**
    * Inherits the throwing isMethod from Member, unlike XMethod.Abstract, which answers true.
    */
   public class Method
      extends Member
      implements XMethod
   {
      public XType[] exceptionTypes()
      {
	 NYI();
	 return null;
      }

      public XCode code()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * A stub XCode in which bytecodes, stack and locals limits, handlers and attributes all throw.
    */
   public class Code
      implements XCode
   {
      public XBytes bytecodes()
      {
	 NYI();
	 return null;
      }

      public int maxStack()
      {
	 NYI();
	 return 0;
      }

      public int maxLocals()
      {
	 NYI();
	 return 0;
      }

      public XExceptionHandlers exceptionHandlers()
      {
	 NYI();
	 return null;
      }

      public XAttributes attributes()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * A stub handler table in which size, get and containing throw.
    */
   public class ExceptionHandlers
      implements XExceptionHandlers
   {
      public XClass containing()
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XExceptionHandler get(int index)
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * Every handler bound and the exception class throw.
    */
   public class ExceptionHandler
      implements XExceptionHandler
   {
      public int startPc()
      {
	 NYI();
	 return 0;
      }

      public int endPc()
      {
	 NYI();
	 return 0;
      }

      public int handlerPc()
      {
	 NYI();
	 return 0;
      }

      public XClass exceptionClass()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * Adds nothing to Member, so isMethod throws rather than answering false as in XField.Abstract.
    */
   public class Field
      extends Member
      implements XField
   {
   }
   

   /**
    * Declares its own lookup, which throws directly and does not scan as XAttributes.Abstract
    * does.
    */
   public class Attributes
      implements XAttributes
   {
      public XClass containing()
      {
	 NYI();
	 return null;
      }

      public int size()
      {
	 NYI();
	 return 0;
      }

      public XAttribute get(int index)
      {
	 NYI();
	 return null;
      }

      public XAttribute lookup(String name)
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * A stub attribute in which name, value and the u2, u4 and string readers all throw.
    */
   public class Attribute
      implements XAttribute
   {
      public XClass containing()
      {
	 NYI();
	 return null;
      }

      public String name()
      {
	 NYI();
	 return null;
      }

      public XBytes value()
      {
	 NYI();
	 return null;
      }

      public int u2()
      {
	 NYI();
	 return 0;
      }

      public int u4()
      {
	 NYI();
	 return 0;
      }

      public String string()
      {
	 NYI();
	 return null;
      }

   }
   

   /**
    * Unlike XType.Abstract, whose toClass returns null and whose returnType and elementType return
    * this, every accessor here throws.
    */
   public class Type
      implements XType
   {
      public int kind()
      {
	 NYI();
	 return 0;
      }

      public XClass toClass()
      {
	 NYI();
	 return null;
      }

      public XType returnType()
      {
	 NYI();
	 return null;
      }

      public XType[] parameterTypes()
      {
	 NYI();
	 return null;
      }

      public int dim()
      {
	 NYI();
	 return 0;
      }

      public XType elementType()
      {
	 NYI();
	 return null;
      }

      public char typecode()
      {
	 NYI();
	 return '\0';
      }

      public String signature()
      {
	 NYI();
	 return null;
      }

   }
   
   /**
    * A shared static helper that the inner classes call without qualification.
    */
   static void NYI ()
   {
      throw new NotAvailableException ("NYI");
   }
}
