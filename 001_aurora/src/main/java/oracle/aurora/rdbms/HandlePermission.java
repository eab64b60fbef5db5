package oracle.aurora.rdbms;

import java.security.Permission;
import java.util.Arrays;
import java.util.TreeSet;

import oracle.aurora.rdbms.security.AuroraPermission;

/**
 * A permission to act on the objects of a schema. Its name is "<i>schema</i>:<i>object</i>", the
 * object as a dotted Java name; a name ending in "*" covers all names that start alike, so
 * "SCOTT:*" covers every object of SCOTT and "*" every object. Its actions are a list separated
 * by commas, such as "read".
 */
public final class HandlePermission extends AuroraPermission {

    private final String actions;

    public HandlePermission(String name, String actions) {
	super(name);
	// Actions are split at commas, trimmed, deduplicated and sorted: "write, read,read" becomes
	// "read,write". This makes equals and hashCode independent of order.
	this.actions = String.join(",", new TreeSet<>(Arrays.asList(actions.trim().split("\\s*,\\s*"))));
    }

    public HandlePermission(Schema schema, String name, String actions) {
	this(schema + ":" + name, actions);
    }

    public boolean implies(Permission permission) {
	if (!(permission instanceof HandlePermission))
	    return false;
	String name = getName(), other = permission.getName();
	// The prefix is compared as plain text: "SCOTT:*" keeps "SCOTT:" and covers "SCOTT:a.B".
	boolean names = name.endsWith("*") ? other.startsWith(name.substring(0, name.length() - 1))
	    : name.equals(other);
	// Every action asked for must be among these.
	return names && Arrays.asList(actions.split(",")).containsAll(Arrays.asList(permission.getActions().split(",")));
    }

    public String getActions() {
	return actions;
    }

    public boolean equals(Object other) {
	return other instanceof HandlePermission && getName().equals(((HandlePermission) other).getName())
	    && actions.equals(((HandlePermission) other).actions);
    }

    public int hashCode() {
	return getName().hashCode() ^ actions.hashCode();
    }
}
