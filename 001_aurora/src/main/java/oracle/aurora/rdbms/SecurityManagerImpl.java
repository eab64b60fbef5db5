package oracle.aurora.rdbms;

import java.io.FileDescriptor;
import java.security.Permission;

import oracle.aurora.rdbms.security.PolicyTable;
import oracle.aurora.rdbms.security.PolicyTableManager;
import oracle.aurora.security.JServerPermission;
import oracle.aurora.vm.EnvironmentSpecific;
import oracle.aurora.vm.HotLoader;

// 
// The Internal security manager for Rdbms running Java
//
public final class SecurityManagerImpl extends SecurityManager
{

    /**
     * One shared permission instance is reused for every file-descriptor read check.
     */
    private static final RuntimePermission readFileDescriptorPermission = new  RuntimePermission("readFileDescriptor");

    private static final RuntimePermission CHECK_MEMBER_ACCESS_PERMISSION = new RuntimePermission("accessDeclaredMembers");
    
    // The policy table in use by the current instance of the security manager
    private PolicyTable policyTable;

    // Are we currently initializing the policy table
    private boolean inTableInitialization;

    public SecurityManagerImpl()
    {
        super();
        // Initialize a policy table if possible
        getPolicyTable();
    }

    // 
    // Get the policy table used by the current security domain.
    // The policy table can be null
    // 
    public PolicyTable getPolicyTable()
    {
        // A failed load leaves the table null, so the next call tries again.
        if (policyTable == null)
        {
            try 
            {
                // Flag that we are seting up the table
                inTableInitialization = true;

                // Get the table
                policyTable = PolicyTableManager.getTable();
            }
            catch (Exception ex)
            {
                
                ex.printStackTrace();
            }
            finally
            {
                // Done setting up so not in table init
                inTableInitialization = false;
            }
        }

        return policyTable;
    }

    // 
    // Native glue for the method "checkDir"
    // 
    private native boolean checkDir(String dir);

  // Check to see if the caller can read the handle h.
  public void checkRead(Handle h) {
      Schema schema = h.schema();
      // Resources are checked by execute privilege for the current concrete schema; any other
      // handle needs a read HandlePermission on its dotted class name.
      if (h instanceof ResourceHandle) {
        Schema actor = Schema.currentSchema().concreteSchema();
        boolean ok;
        try {
            ok = h.hasExecutePrivilege(actor);
        } catch (ObjectTypeChangedException ex) { ok = false; }
        if (! ok) {
            String msg = "cannot read "+h+" because "+actor+" does not have execute privilege on it";
        throw new SecurityException(msg);
        }
      } else {
        String javaClassName = DbmsJava.longName(h.name()).replace('/', '.');
        Permission p = new HandlePermission(schema, javaClassName, "read");
        checkPermission(p);
      }
    }

    // Check to see is the caller can read the FileDescriptor "fd"
    public void checkRead(FileDescriptor fd) {
        if (fd == null) 
            throw new NullPointerException("file descriptor can't be null");

        checkPermission(readFileDescriptorPermission);
    }

    public void checkMemberAccess(Class clazz, int which) { 
        if (clazz == null)
          throw new NullPointerException("class can't be null");
        // Public member access is never checked.
        if (which != java.lang.reflect.Member.PUBLIC) {

          Class[] stack = getClassContext();

          // The reflection methods in Class end up here;
          // stack[3] is taken as their caller.
          
          boolean doCheck = true;
          // With fewer than four frames, no caller can be taken from the stack, so the check
          // always runs.
          if (stack.length >= 4) {
            Class caller = stack[3];

            // Skip check if the access is internal to this package.
            Handle callerHandle = ClassHandle.lookup(caller);
            Handle targetHandle = ClassHandle.lookup(clazz);
            // A caller with a handle skips the check only when the target has a handle in the same
            // schema.
            if (callerHandle != null) {
              // Trusted frame
              if (targetHandle != null &&
                  callerHandle.schema().ownerNumber() ==
                     targetHandle.schema().ownerNumber())
                doCheck = false;
            } else if (targetHandle == null) {
              // Two nontrusted frames
              // Check only if the two reside in same classloader
              if (caller.getClassLoader() == clazz.getClassLoader())
                doCheck = false;
            }
          }
          if (doCheck)
            checkPermission(CHECK_MEMBER_ACCESS_PERMISSION);
        }
    }

    // Check the specified permission
    public void checkPermission(Permission perm)
    {
        // No permission checks during save or bootstrap
        if (!HotLoader.inSave() && !EnvironmentSpecific.getInBootStrap() ) {
            
            // Let the base do what ever is required
            
            super.checkPermission(perm);
        }
    }

    // If a debugger needs to get into the vm there should be some sort
    // of a permission check.
    //
    public void checkCanDebug()
    {
        JServerPermission.check("Debug");
    }

}
