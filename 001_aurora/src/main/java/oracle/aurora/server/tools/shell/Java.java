/*
 * Runs the static main(String[]) of a class inside the session. parseArgs splits the command line
 * into schema, class name and arguments. invoke then loads the class, makes its loader the
 * thread's context loader and calls main. A schema set with setschema is kept in a static field
 * and used by later calls that name no schema.
 */
package oracle.aurora.server.tools.shell;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import oracle.aurora.rdbms.ExecutePermissionException;
import oracle.aurora.util.tools.ToolException;
import oracle.aurora.vm.ClassNotResolvedException;
import oracle.aurora.vm.EnvironmentSpecific;

public class Java extends ToolImpl {
  public String className, schema;
  public static String setschema;
  public String args[] = new String[0];
  static final String MAIN = "main";
  public void invoke() throws ToolException {
    Class cls = null;
    try {
      // With no schema, the class is looked up with the fixed arguments -2 and 1; otherwise it is
      // looked up in the named schema.
      cls = schema == null ? EnvironmentSpecific.classForNameAndSchema(className, -2, 1) : EnvironmentSpecific.classForNameAndSchema(className, schema);
    } catch (IllegalArgumentException e) {
      error("Schema doesn't exist: " + schema);
    } catch (ExecutePermissionException ep) {
      fail1("NO_PERMISSION", ep.toString());
    } catch (ClassNotResolvedException ep) {
      error("Class cannot be resolved: " + ep.toString());
    } catch (ClassNotFoundException cnf) {
      fail1("CLASS_NOT_FOUND", schema == null ? className : schema + ":" + className);
    }
    final ClassLoader loader = cls.getClassLoader();
    AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() { 
        Thread.currentThread().setContextClassLoader(loader); 
        return null;	
      }
    });
    Method method = null;
    try {
      method = cls.getMethod(MAIN, new Class[] { args.getClass() });
    } catch (NoSuchMethodException nsm) {
      fail1("NOT_FOUND", (schema == null ? className : schema + ":" + className) + "." + MAIN);
    } catch (IllegalArgumentException iar) {
      iar.printStackTrace();
    } 
    try {
      method.invoke(null, new Object[] { args });
	} catch (InvocationTargetException it) {
	  Throwable t = it.getTargetException();
	  StackTraceElement[] ste = t.getStackTrace();
	  int nf = ste.length; int ntos = 0;
	  // Scans from the outermost frame inward for the first frame whose method name contains
	  // "main", and keeps only the frames up to it. If frame 6 of 10 matches, 7 frames remain;
	  // with no match, only the throwing frame remains.
	  for (int i = nf - 1; i >= 0; i--) {
	    if (ste[i].getMethodName().indexOf(MAIN) != -1) { ntos = i; break; }
	    }
	  StackTraceElement[] nste = new StackTraceElement[ntos + 1];
	  System.arraycopy(ste, 0, nste, 0, ntos + 1);
	  t.setStackTrace(nste);
	  t.printStackTrace();
	} catch (ExceptionInInitializerError e) {
	  e.printStackTrace();
    } catch (IllegalAccessException iac) {
	  error("Class is not public: " + (schema == null ? className : schema+":"+className));
    }
  }
  /**
   * For "-schema S Foo a b", schema is S, className is Foo and args is [a, b]; "setschema S" only
   * records S for later calls.
   */
  protected void parseArgs(String[] argv) throws ToolException {
    if (argv.length == 0)
      error(usage());
    if (argv[0].equals("-schema")) {
      if (argv.length == 1)
        error(usage());
      schema = argv[1];
      String[] newArgs = new String[argv.length - 2];
      System.arraycopy(argv, 2, newArgs, 0, argv.length - 2);
      argv = newArgs;
    }
	if (argv.length > 0 && argv[0].equals("setschema")) {
	  setschema = argv[1];
	  return;
	}
	if (schema == null && argv[0].indexOf(':') == -1)  schema = setschema;
    if (argv.length == 0)
      error(usage());
    className = argv[0];
    // With only a class name, args stays the empty array from its initializer.
    if (argv.length == 1)
      return;
    args = new String[argv.length-1];
    System.arraycopy(argv, 1, args, 0, argv.length - 1);
    if (schema != null && className.indexOf(':') != -1)
      fail0("CONFLICTING_SCHEMA");
  }
}
