package oracle.aurora.server.tools.shell;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Reads the shell's commands, one a line, and splits each into words. Blanks separate words; text
 * in double or single quotes belongs to one word, and a quote left open goes on to the next line,
 * prompted with "> " on the prompt stream when there is one. In a script, $n stands for its n-th
 * argument ($0 is the script itself), except in single quotes. An unquoted > sends the command's
 * output to the file that the next word names.
 */
public class CommandLineParser {
  private BufferedReader in;
  private PrintStream prompt;
  private String[] scriptArgs;
  private String redirected;

  public CommandLineParser(BufferedReader in, PrintStream prompt) {
    this(in, prompt, null);
  }

  public CommandLineParser(BufferedReader in, PrintStream prompt, String[] scriptArgs) {
    this.in = in;
    this.prompt = prompt;
    this.scriptArgs = scriptArgs;
  }

  /**
   * The words of the next command; at the end of the input an EOFException.
   */
  public String[] tokens() throws IOException {
    String line = readLine();
    Vector words = new Vector();
    StringBuilder word = null;
    boolean toFile = false;
    char quote = 0;
    // Cleared for each command, so a redirection does not carry over to the next.
    redirected = null;
    // While a quote is open, the loop runs past the line's end and appends the next line.
    for (int x = 0; x < line.length() || quote != 0; x++) {
      if (x == line.length()) {
        if (prompt != null)
          prompt.print("> ");
        // The newline is kept inside the quoted word.
        line = line + "\n" + readLine();
      }
      char c = line.charAt(x);
      if (quote != 0 && c == quote)
        quote = 0;
      else if (quote == 0 && (c == '"' || c == '\'')) {
        quote = c;
        // An empty pair of quotes still makes a word, an empty one.
        if (word == null)
          word = new StringBuilder();
      }
      else if (quote != '\'' && scriptArgs != null && c == '$' &&
               x + 1 < line.length() && Character.isDigit(line.charAt(x + 1))) {
        int end = x + 1;
        while (end < line.length() && Character.isDigit(line.charAt(end)))
          end++;
        // All the digits count, so $12 is argument 12. A number past the last argument adds
        // nothing, not even an empty word.
        int n = Integer.parseInt(line.substring(x + 1, end));
        if (n < scriptArgs.length)
          (word == null ? word = new StringBuilder() : word).append(scriptArgs[n]);
        // The loop's x++ then moves to the first character after the digits.
        x = end - 1;
      }
      else if (quote == 0 && (Character.isWhitespace(c) || c == '>')) {
        addWord(words, word, toFile);
        word = null;
        // toFile stays on. Only the first word after it names the file; later words go back to the
        // command.
        toFile |= c == '>';
      }
      else
        (word == null ? word = new StringBuilder() : word).append(c);
    }
    addWord(words, word, toFile);
    String[] result = new String[words.size()];
    words.copyInto(result);
    return result;
  }

  /**
   * The file that the last command's output goes to, or null.
   */
  public String fileRedirected() {
    return redirected;
  }

  /**
   * A word after > names the file, once; the others are the command's.
   */
  private void addWord(Vector words, StringBuilder word, boolean toFile) {
    if (word != null && toFile && redirected == null)
      redirected = word.toString();
    else if (word != null)
      words.addElement(word.toString());
  }

  private String readLine() throws IOException {
    String line = in.readLine();
    if (line == null)
      throw new EOFException();
    return line;
  }
}
