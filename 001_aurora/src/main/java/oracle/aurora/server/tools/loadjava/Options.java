package oracle.aurora.server.tools.loadjava;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A table of options, filled from command-line arguments. The four lists, each ending with null,
 * define the options: oneList holds flags, which are set to Boolean.TRUE; twoList holds options
 * that take the next argument as their value; substList holds pairs of a short form and its long
 * form; expandList holds triples of an alias, the option it sets and the value, such as -nogrant,
 * which sets -grant to null. An option that is not set here is looked up in the defaults.
 */
public class Options implements Cloneable {
  private String[] oneList;
  private String[] twoList;
  private String[] substList;
  private Object[] expandList;
  private Options defaults;
  private HashMap values = new HashMap();
  private OptionFile optionFile;

  /**
   * Options without lists: an argument followed by another takes it as its value, and a last
   * argument is a flag, so {opt} is a flag and {opt, val} an option with a value.
   */
  public Options() {
    this(null, null, null, null, null);
  }

  public Options(String[] oneList, String[] twoList, String[] substList,
                 Object[] expandList, Options defaults) {
    this.oneList = oneList;
    this.twoList = twoList;
    this.substList = substList;
    this.expandList = expandList;
    this.defaults = defaults;
  }

  /**
   * The value set here, even when it is null, else the value of the defaults.
   */
  public Object get(String option) {
    // containsKey lets a value set to null, as -nogrant does, hide the default's value.
    if (values.containsKey(option))
      return values.get(option);
    return defaults == null ? null : defaults.get(option);
  }

  public String getString(String option) {
    Object value = get(option);
    return value instanceof String ? (String) value : null;
  }

  /**
   * True for a flag that is set, and for an option that has a value.
   */
  public boolean getBoolean(String option) {
    Object value = get(option);
    // A String value such as "x" for -grant counts as true; Boolean.FALSE and null count as false.
    return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null;
  }

  public void set(String option) {
    set(option, Boolean.TRUE);
  }

  public void set(String option, Object value) {
    values.put(option, value);
  }

  public void clear() {
    values.clear();
  }

  /**
   * A copy with the same lists and values, falling back to defaults.
   */
  public Options clone(Options defaults) {
    try {
      Options copy = (Options) super.clone();
      // The values are copied, so setting an option on the copy leaves this table alone; the lists
      // are shared.
      copy.values = new HashMap(values);
      copy.defaults = defaults;
      return copy;
    }
    catch (CloneNotSupportedException ex) {
      throw new InternalError(ex);
    }
  }

  /**
   * The option file whose lines getOptionsFor lays over these options; null for none.
   */
  public void setOptionFile(OptionFile optionFile) {
    this.optionFile = optionFile;
  }

  /**
   * These options as the option file's lines for className modify them.
   */
  public Options getOptionsFor(String className) {
    OptionFile file = getOptionFile();
    return file == null ? this : file.getOptionsFor(className, this);
  }

  /**
   * The option file set here, else that of the defaults.
   */
  OptionFile getOptionFile() {
    return optionFile != null || defaults == null ? optionFile : defaults.getOptionFile();
  }

  /**
   * Parses argv and returns the arguments that are not options of this table.
   */
  public String[] parseArgs(String[] argv) {
    Args args = new Args(argv);
    parseArgs(args);
    return args.unused();
  }

  /**
   * Sets the options found among the arguments not used yet, and marks them used.
   */
  public void parseArgs(Args args) {
    String[] argv = args.argv;
    for (int x = 0; x < argv.length; x++) {
      if (args.used[x])
        continue;
      String option = longForm(argv[x]);
      // The next argument can be a value only when it exists and no other table has taken it.
      boolean hasValue = x + 1 < argv.length && !args.used[x + 1];
      boolean noLists = oneList == null && twoList == null;
      int expand = indexOf(expandList, 3, option);
      // Aliases are checked first, so an alias wins over the flag and value lists.
      if (expand >= 0)
        set((String) expandList[expand + 1], expandList[expand + 2]);
      else if (noLists ? !hasValue : indexOf(oneList, 1, option) >= 0)
        set(option);
      else if ((noLists || indexOf(twoList, 1, option) >= 0) && hasValue) {
        // The option is marked here; after ++x the mark below falls on its value.
        args.used[x] = true;
        set(option, argv[++x]);
      }
      else
        continue;
      args.used[x] = true;
    }
  }

  String longForm(String arg) {
    int subst = indexOf(substList, 2, arg);
    return subst < 0 ? arg : substList[subst + 1];
  }

  /**
   * The index of name in a null-terminated list of entries of the given size, or -1.
   */
  static int indexOf(Object[] list, int size, String name) {
    // A null list gives -1; the scan steps by size and stops at the null that must begin an entry.
    for (int x = 0; list != null && list[x] != null; x += size) {
      if (list[x].equals(name))
        return x;
    }
    return -1;
  }

  public String toString() {
    Map all = new TreeMap();
    collect(all);
    return all.toString();
  }

  void collect(Map all) {
    // The defaults go in first, so this table's own values replace theirs; the TreeMap orders them
    // by name.
    if (defaults != null)
      defaults.collect(all);
    all.putAll(values);
  }

  /**
   * The command-line arguments, shared by the option tables that parse them, each of which marks
   * the arguments it recognises.
   */
  public static class Args {
    String[] argv;
    boolean[] used;

    public Args(String[] argv) {
      this.argv = argv;
      used = new boolean[argv.length];
    }

    public String[] unused() {
      Vector result = new Vector();
      for (int x = 0; x < argv.length; x++) {
        if (!used[x])
          result.addElement(argv[x]);
      }
      String[] unused = new String[result.size()];
      result.copyInto(unused);
      return unused;
    }
  }
}
