/*
 * A descriptor type whose kind number picks its form: 0 class, 1 array, 2 primitive, 3 method.
 * Abstract gives defaults that fit non-method, non-array types, derives the signature through
 * Signature.toSignature, and hashes and compares according to the kind.
 */
package oracle.aurora.util.xclass;

public interface XType
{
   public int kind ();
   public XClass toClass ();
   public XType returnType ();
   public XType[] parameterTypes ();
   public int dim ();
   public XType elementType ();
   public char typecode ();
   public String signature ();


   public abstract class Abstract implements XType {
      public XClass toClass ()
      {
	 return null;
      }

      public XType returnType ()
      {
	 // Non-method types report themselves as their return type.
	 return this;
      }

      public XType[] parameterTypes ()
      {
	 // A new empty array on each call, so callers cannot share or change a common instance.
	 XType[] types = {};
	 return types;
      }

      public int dim ()
      {
	 return 0;
      }

      public XType elementType ()
      {
	 // Non-array types report themselves as their element type.
	 return this;
      }

      public String signature ()
      {
	 return Signature.toSignature (this);
      }

      public int hashCode () {
	 // Types with equal signatures hash alike. For example, two parsed "[I" arrays give the same
	 // hash.
	 return signature().hashCode();
      }

      public boolean equals (Object other)
      {
	 boolean e = false;
	 if (other instanceof XType) {
	    XType oType = (XType)other;
	    switch (kind()) {
	       case 0: { // class
		  XClass clazz = toClass();
		  XClass oClass = oType.toClass();
		  // oClass is null when the other type is not a class, which makes the result false.
		  e =    oClass != null
		     && clazz.name().equals(oClass.name())
		     && clazz.domain().equals(oClass.domain());
		  break;
	       }
	       case 1: { // array
		  e =    dim() == oType.dim()
		     &&  elementType().equals (oType.elementType());
		  break;
	       }
	       case 2: { // primitive
		  e = typecode() == oType.typecode();
		  break;
	       }
	       case 3: { // method
		  // The return types must be equal, then the parameter counts, then each parameter in
		  // order. The loop stops at the first mismatch.
		  e =   returnType().equals(oType.returnType());
		  XType[] params = parameterTypes();
		  XType[] oParams = oType.parameterTypes();

		  e = e && (params.length == oParams.length);
		  for (int xParam = 0; e && xParam < params.length; xParam++)
		     e = e && params[xParam].equals(oParams[xParam]);
		  break;
	       }
	    }
	 }
	 return e;
      }
   }
}
