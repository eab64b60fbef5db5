package oracle.aurora.server.tools.loadjava;

import oracle.aurora.util.tools.JdbcOptions;

/**
 * The options that loadjava, dropjava and publish take beside their own tables: the database, as
 * -user user[/password][@database] and -password with the driver, -thin or -oci8, or -kprb, the
 * session's own connection when they run inside the database; and -verbose, which has them tell
 * what they do.
 */
public class DatabaseOptions extends JdbcOptions {
  public DatabaseOptions() {
    super(oneList, twoList, substList);
  }

  /**
   * Each list ends with null. Options in oneList take no value and those in twoList take one.
   * substList pairs an alias with its option, so -oci means -oci8.
   */
  private static final String[] oneList = {"-thin", "-oci8", "-kprb", "-verbose", null};
  private static final String[] twoList = {"-user", "-password", null};
  private static final String[] substList =
    {"-u", "-user", "-t", "-thin", "-o", "-oci8", "-oci", "-oci8", "-v", "-verbose", null};
}
