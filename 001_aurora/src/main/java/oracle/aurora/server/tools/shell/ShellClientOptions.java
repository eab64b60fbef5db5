package oracle.aurora.server.tools.shell;

import java.util.Vector;

import oracle.aurora.server.tools.loadjava.Options;

/**
 * The shell client's own options: -fileout file, -c or -command cmd, -batch, -echo, -oschema
 * schema, -verbose and -debug; -runjava with an optional mode (on when none is given), and -jdwp
 * port [host], whose value is an array of the option name, the port and the host.
 */
public class ShellClientOptions extends Options {
  public ShellClientOptions() {
    super(oneList, twoList, substList, null, null);
  }

  public String[] parseArgs(String[] argv) {
    // -runjava and -jdwp take a varying number of values, so they are taken out here; the rest go
    // to Options.parseArgs.
    Vector rest = new Vector();
    for (int x = 0; x < argv.length; x++) {
      if (argv[x].equals("-runjava"))
        set("-runjava", isValue(argv, x + 1) ? argv[++x] : "on");
      else if (argv[x].equals("-jdwp")) {
        Vector jdwp = new Vector();
        jdwp.addElement(argv[x]);
        // At most two values are taken: "-jdwp 4000 -echo" gives {"-jdwp", "4000"}.
        for (int n = 0; n < 2 && isValue(argv, x + 1); n++)
          jdwp.addElement(argv[++x]);
        String[] value = new String[jdwp.size()];
        jdwp.copyInto(value);
        set("-jdwp", value);
      }
      else
        rest.addElement(argv[x]);
    }
    String[] others = new String[rest.size()];
    rest.copyInto(others);
    return super.parseArgs(others);
  }

  /**
   * Whether argv[x] is there and is neither an option nor a script.
   */
  static boolean isValue(String[] argv, int x) {
    // A word starting with - or @ ends the values, so it can never be one itself.
    return x < argv.length && !argv[x].startsWith("-") && !argv[x].startsWith("@");
  }

  private static final String[] oneList = {"-batch", "-echo", "-verbose", "-debug", null};
  private static final String[] twoList = {"-fileout", "-command", "-oschema", null};
  private static final String[] substList = {"-c", "-command", null};
}
