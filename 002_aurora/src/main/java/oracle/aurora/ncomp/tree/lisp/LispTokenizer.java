package oracle.aurora.ncomp.tree.lisp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Reads the tokens of a Lisp file: symbols and numbers are words, "..." are strings,
 * parentheses and quotes are single characters, and ; starts a comment up to the line's end.
 */
public
class LispTokenizer {

    public static StreamTokenizer openFile(String fileName) throws IOException {
        StreamTokenizer tk =
            new StreamTokenizer(new BufferedReader(new FileReader(fileName)));
        // resetSyntax drops the default number parsing, so numbers come back as words, like
        // symbols.
        tk.resetSyntax();
        tk.wordChars('!', '~');
        // Control characters and the space separate tokens.
        tk.whitespaceChars(0, ' ');
        // These later calls take the characters back out of the word set that wordChars gave them.
        tk.ordinaryChars('(', ')');
        tk.ordinaryChar('\'');
        tk.ordinaryChar('`');
        tk.ordinaryChar(',');
        tk.quoteChar('"');
        tk.commentChar(';');
        return tk;
    }
}
