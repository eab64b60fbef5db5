package oracle.aurora.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Copies streams, and converts between bytes and characters in one encoding: the one given, or the
 * JVM's default one.
 */
public class IOCopy {
  private String encoding;

  public IOCopy() {
    this(null);
  }

  public IOCopy(String encoding) {
    this.encoding = encoding;
  }

  Charset charset() throws IOException {
    try {
      // The charset is looked up on each use, so an unknown encoding fails at the first
      // conversion, not in the constructor.
      return encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
    }
    catch (IllegalCharsetNameException | UnsupportedCharsetException ex) {
      throw new IOException("unsupported encoding " + encoding, ex);
    }
  }

  /**
   * The stream, buffered; null stays null.
   */
  public InputStream toBuffered(InputStream in) {
    return in == null || in instanceof BufferedInputStream ? in : new BufferedInputStream(in);
  }

  /**
   * The characters of bytes, named name in the error when they are not valid in the encoding.
   */
  public Reader toReader(byte[] bytes, String name) throws IOException {
    try {
      // REPORT makes invalid bytes throw instead of being replaced, as the InputStreamReader of
      // the other toReader does.
      return new StringReader(charset().newDecoder()
                              .onMalformedInput(CodingErrorAction.REPORT)
                              .onUnmappableCharacter(CodingErrorAction.REPORT)
                              .decode(ByteBuffer.wrap(bytes)).toString());
    }
    catch (CharacterCodingException ex) {
      throw new IOException(name + " is not in encoding " + charset().name(), ex);
    }
  }

  public Reader toReader(InputStream in) throws IOException {
    return new InputStreamReader(in, charset());
  }

  /**
   * All the characters of the reader, as bytes in the encoding.
   */
  public byte[] toEncoded(Reader in) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buf = new char[8192];
    // The whole reader is read into memory first; it is not closed.
    for (int n = in.read(buf); n >= 0; n = in.read(buf))
      text.append(buf, 0, n);
    // The encoder reports unmappable characters as a CharacterCodingException, which is an
    // IOException.
    ByteBuffer bytes = charset().newEncoder().encode(CharBuffer.wrap(text));
    byte[] result = new byte[bytes.remaining()];
    bytes.get(result);
    return result;
  }

  /**
   * Copies what is left of in to out.
   */
  public void copy(OutputStream out, InputStream in) throws IOException {
    byte[] buf = new byte[8192];
    // Neither stream is closed; out is flushed once at the end.
    for (int n = in.read(buf); n >= 0; n = in.read(buf))
      out.write(buf, 0, n);
    out.flush();
  }
}
