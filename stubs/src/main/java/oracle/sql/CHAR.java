package oracle.sql;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Stand-in for the database driver's CHAR: text in the database's character set. Here it holds
 * the text as a String; two CHARs are equal when their text is.
 */
public final class CHAR {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private final String text;

    public CHAR(String text, Charset charset) throws SQLException {
        // The charset is ignored; the driver's CHAR encodes the text in it.
        this.text = text;
    }

    public boolean equals(Object other) {
        return other instanceof CHAR && java.util.Objects.equals(text, ((CHAR) other).text);
    }

    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    public String toString() {
        return text;
    }
}
