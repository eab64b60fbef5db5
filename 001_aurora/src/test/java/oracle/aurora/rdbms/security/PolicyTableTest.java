/*
 * Tests that PolicyTable rows grant permissions to code by its schema: to the schema itself, to
 * members of a role, or to all through PUBLIC, and that disabling, deleting or restricting a row
 * takes the permission back. Rows are added by helpers that commit at once.
 */
package oracle.aurora.rdbms.security;

import static org.junit.jupiter.api.Assertions.*;

import java.security.CodeSource;
import java.security.Permission;
import java.util.PropertyPermission;

import org.junit.jupiter.api.Test;

import oracle.aurora.rdbms.Schema;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

class PolicyTableTest {

    public static class Stored {}

    /**
     * Each row in these tests names this permission class, with the action "read".
     */
    static final String PROPERTY = "java.util.PropertyPermission";

    /**
     * Asks whether code whose source is the given schema holds the permission.
     */
    static boolean implies(PolicyTable table, Schema schema, Permission permission) {
	return table.getPermissions(new SchemaCodeSource(schema)).implies(permission);
    }

    /**
     * Adds a row granted by the system schema and commits it, returning the key that disableRow,
     * enableRow and deleteRow take.
     */
    static long grant(PolicyTable table, int kind, Schema grantee, String name) {
	long key = table.insertRow(kind, grantee, Schema.systemSchema, PROPERTY, name, "read");
	table.commit();
	return key;
    }

    @Test
    void grantsGiveTheirSchemaThePermissionAndPublicRowsEveryone() throws Exception {
	PolicyTable table = PolicyTableManager.getTable();
	Directory.add("POLICY_ROLE", true);
	Directory.add("IRVING", false, "POLICY_ROLE");
	Directory.add("JONES", false);
	Schema irving = Schema.lookup("IRVING"), jones = Schema.lookup("JONES");
	Permission own = new PropertyPermission("grant.own.x", "read");
	assertFalse(implies(table, irving, own));
	grant(table, PolicyTableRow.GRANT, irving, "grant.own.*");
	assertTrue(implies(table, irving, own));
	// The row gives only "read", so "write" on the same name is not implied.
	assertFalse(implies(table, irving, new PropertyPermission("grant.own.x", "write")));
	assertFalse(implies(table, jones, own));
	// Code with no source gets none of a schema's own grants, though it does get PUBLIC rows, as
	// the end of this test shows.
	assertFalse(table.getPermissions((CodeSource) null).implies(own));
	// A grant to a role reaches IRVING, who holds POLICY_ROLE, but not JONES.
	grant(table, PolicyTableRow.GRANT, Schema.lookupRole("POLICY_ROLE"), "grant.role");
	assertTrue(implies(table, irving, new PropertyPermission("grant.role", "read")));
	assertFalse(implies(table, jones, new PropertyPermission("grant.role", "read")));
	grant(table, PolicyTableRow.GRANT, Schema.publicSchema, "grant.public");
	assertTrue(implies(table, jones, new PropertyPermission("grant.public", "read")));
	assertTrue(table.getPermissions((CodeSource) null).implies(new PropertyPermission("grant.public", "read")));
    }

    @Test
    void disablingOrDeletingARowTakesItAway() throws Exception {
	PolicyTable table = PolicyTableManager.getTable();
	Permission permission = new PropertyPermission("toggled", "read");
	long key = grant(table, PolicyTableRow.GRANT, Schema.publicSchema, "toggled");
	// A PUBLIC row holds for the system schema as well.
	assertTrue(implies(table, Schema.systemSchema, permission));
	table.disableRow(key);
	table.commit();
	assertFalse(implies(table, Schema.systemSchema, permission));
	table.enableRow(key);
	table.commit();
	assertTrue(implies(table, Schema.systemSchema, permission));
	table.deleteRow(key);
	table.commit();
	assertFalse(implies(table, Schema.systemSchema, permission));
	// After the delete no row with the key is left.
	assertFalse(table.exists("key = " + key));
    }

    @Test
    void aRestrictionTakesBackWhatItImplies() throws Exception {
	PolicyTable table = PolicyTableManager.getTable();
	Directory.add("KING", false);
	Schema king = Schema.lookup("KING");
	grant(table, PolicyTableRow.GRANT, king, "limited.*");
	// A RESTRICT row on PUBLIC takes the one name back out of KING's wildcard grant, while other
	// names under it still pass.
	grant(table, PolicyTableRow.RESTRICT, Schema.publicSchema, "limited.secret");
	assertFalse(implies(table, king, new PropertyPermission("limited.secret", "read")));
	assertTrue(implies(table, king, new PropertyPermission("limited.open", "read")));
	// Mixing grant and restriction leaves no error recorded.
	assertNull(table.getLastErrorAndClear());
    }

    @Test
    void classesStoredInASchemaHaveItsPermissions() throws Exception {
	PolicyTable table = PolicyTableManager.getTable();
	int owner = Directory.add("LEWIS", false);
	byte[] bytes = PolicyTableTest.class.getResourceAsStream("PolicyTableTest$Stored.class").readAllBytes();
	ObjectStore.create(29, Stored.class.getName().replace('.', '/'), owner, 0, bytes, null);
	// The class is loaded through LEWIS, so its code source maps to LEWIS's grants, while the
	// test's own class of that name gets none.
	Class stored = Schema.lookup("LEWIS").lookupClass(Stored.class.getName());
	grant(table, PolicyTableRow.GRANT, Schema.lookup("LEWIS"), "stored.code");
	Permission permission = new PropertyPermission("stored.code", "read");
	assertTrue(table.getPermissions(stored.getProtectionDomain().getCodeSource()).implies(permission));
	assertFalse(table.getPermissions(Stored.class.getProtectionDomain().getCodeSource()).implies(permission));
    }
}
