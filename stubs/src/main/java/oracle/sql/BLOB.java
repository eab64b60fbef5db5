package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Stand-in for the database driver's BLOB type: a Blob whose bytes are kept in memory. A temporary
 * one is made for a connection and lives as long as this object. Positions count from 1.
 */
public class BLOB implements Blob {
  public static final int DURATION_SESSION = 10;
  private byte[] bytes = new byte[0];

  /**
   * The connection, cache and duration are ignored here; the driver makes the temporary LOB in the
   * database for that duration.
   */
  public static BLOB createTemporary(Connection conn, boolean cache, int duration) {
    return new BLOB();
  }

  public long length() {
    return bytes.length;
  }

  public byte[] getBytes(long pos, int length) throws SQLException {
    int from = start(pos);
    return Arrays.copyOfRange(bytes, from, from + Math.max(0, Math.min(length, bytes.length - from)));
  }

  public InputStream getBinaryStream() {
    return new ByteArrayInputStream(bytes);
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    return new ByteArrayInputStream(getBytes(pos, (int) length));
  }

  public long position(byte[] pattern, long start) throws SQLException {
    for (int x = start(start); x + pattern.length <= bytes.length; x++) {
      if (Arrays.equals(bytes, x, x + pattern.length, pattern, 0, pattern.length))
        return x + 1;
    }
    return -1;
  }

  public long position(Blob pattern, long start) throws SQLException {
    return position(pattern.getBytes(1, (int) pattern.length()), start);
  }

  public int setBytes(long pos, byte[] data) throws SQLException {
    return setBytes(pos, data, 0, data.length);
  }

  public int setBytes(long pos, byte[] data, int offset, int len) throws SQLException {
    int from = start(pos);
    if (from + len > bytes.length)
      bytes = Arrays.copyOf(bytes, from + len);
    System.arraycopy(data, offset, bytes, from, len);
    return len;
  }

  /**
   * A stream that writes from pos on, growing the BLOB as needed.
   */
  public OutputStream setBinaryStream(long pos) throws SQLException {
    final long[] next = {start(pos) + 1};
    return new OutputStream() {
      public void write(int b) throws java.io.IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      public void write(byte[] data, int offset, int len) throws java.io.IOException {
        try {
          next[0] += setBytes(next[0], data, offset, len);
        }
        catch (SQLException ex) {
          throw new java.io.IOException(ex);
        }
      }
    };
  }

  public void truncate(long len) throws SQLException {
    if (len < 0 || len > bytes.length)
      throw new SQLException("cannot truncate a BLOB of " + bytes.length + " bytes to " + len);
    bytes = Arrays.copyOf(bytes, (int) len);
  }

  public void free() {
    // Unlike java.sql.Blob, whose other methods throw after free, this BLOB stays usable, just
    // empty.
    bytes = new byte[0];
  }

  /**
   * The index of position pos, which may be one past the end.
   */
  private int start(long pos) throws SQLException {
    if (pos < 1 || pos > bytes.length + 1)
      throw new SQLException("position " + pos + " is outside a BLOB of " + bytes.length + " bytes");
    return (int) (pos - 1);
  }
}
