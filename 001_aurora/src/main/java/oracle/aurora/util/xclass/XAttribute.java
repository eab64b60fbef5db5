package oracle.aurora.util.xclass;

public interface XAttribute
{
   public XClass containing ();
   public String name ();
   public XBytes value ();
   /** The value's first two bytes, as an unsigned big-endian number. */
   public int u2 ();
   /** The value's first four bytes, as a big-endian number. */
   public int u4 ();
   /** The constant pool string at index u2(), as for SourceFile. */
   public String string ();


   /**
    * Reads the fixed-size values of an attribute from its bytes.
    */
   public abstract class Abstract implements XAttribute {
      public int u2 ()
      {
	 // Offsets count from the value's start; a value shorter than two bytes makes the read throw.
	 return value().u2 (0);
      }

      public int u4 ()
      {
	 return value().u4 (0);
      }

      public String string ()
      {
	 // The index counts in the pool of the containing class, so the attribute must come from that
	 // class's file.
	 return containing().constants().get (u2()).getString();
      }
   }
}
