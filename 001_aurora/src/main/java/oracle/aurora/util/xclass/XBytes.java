package oracle.aurora.util.xclass;

/**
 * Read-only view of bytes from a class file, with the class file's big-endian readers.
 */
public class XBytes
{
   private final byte[] bytes;

   public XBytes (byte[] bytes)
   {
      // The array is not copied, so changes to it by its owner show through this view.
      this.bytes = bytes;
   }

   public int length ()
   {
      return bytes.length;
   }

   public int u1 (int offset)
   {
      // The mask makes the byte unsigned, 0 to 255.
      return bytes[offset] & 0xff;
   }

   public int u2 (int offset)
   {
      return (u1 (offset) << 8) | u1 (offset + 1);
   }

   public int u4 (int offset)
   {
      // Four bytes fill an int, so values from 2^31 up come out negative: FF FF FF FF gives -1.
      return (u2 (offset) << 16) | u2 (offset + 2);
   }

   public byte[] toByteArray ()
   {
      // A copy, so callers cannot change the viewed bytes.
      return bytes.clone();
   }
}
