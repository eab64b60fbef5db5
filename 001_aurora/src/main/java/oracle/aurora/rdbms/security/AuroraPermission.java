/*
 * Abstract base for permissions that only passes a name to Permission.
 */
package oracle.aurora.rdbms.security;

import java.security.Permission;

public abstract class AuroraPermission extends Permission {
    public AuroraPermission(String name) {
        super(name);
    }
}
