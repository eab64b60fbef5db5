package oracle.aurora.server.tools.loadjava;

import java.lang.reflect.InvocationTargetException;

import oracle.aurora.security.JServerPermission;
import oracle.aurora.vm.EnvironmentSpecific;

/**
 * Deployed files (kind 1001), which loadjava writes inside the database into its deploy
 * directory, and the classes it runs for them.
 */
class Deploy
{
  /**
   * Throws a SecurityException unless the session may deploy files.
   */
  static void checkPermission()
  {
    JServerPermission.check("Deploy");
  }

  /**
   * Runs the static main of a class, as the schema sees it (the current one when null); returns
   * null when it ran, else what it threw.
   */
  static Object invoke(String schema, String className) throws Exception
  {
    Class c = schema == null
      ? EnvironmentSpecific.classForNameAndSchema(className, -2, 1)
      : EnvironmentSpecific.classForNameAndSchema(className, schema);
    try
    {
      // The cast makes the empty array main's single argument rather than the array of arguments.
      c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
      return null;
    }
    catch (InvocationTargetException ex)
    {
      // Only what main throws is returned; a missing or inaccessible main still throws.
      return ex.getCause();
    }
  }
}
