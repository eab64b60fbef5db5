package oracle.aurora.server.tools.loadjava;

/**
 * The SQL that loadjava and dropjava send to the database.
 */
class JdbcOperations {
  /**
   * The quoted schema and a dot, as a prefix for a name in it, or "" for no schema.
   */
  static String schemaAsPrefix(String schema) {
    return schema == null ? "" : doubleQuote(schema) + ".";
  }

  static String doubleQuote(String name) {
    return "\"" + name + "\"";
  }

  /**
   * The table of the digests of the objects loaded into a schema.
   */
  static String md5Table(String schema) {
    return schemaAsPrefix(schema) + doubleQuote("LOADJAVA$MD5$TABLE");
  }

  /**
   * The table that holds the bytes of the objects being created in a schema.
   */
  static String lobTable(String schema) {
    return schemaAsPrefix(schema) + doubleQuote("LOADJAVA$LOB$TABLE");
  }
}
