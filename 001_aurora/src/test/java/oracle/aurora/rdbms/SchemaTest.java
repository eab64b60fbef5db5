/*
 * Tests how Schema maps user and role names and owner numbers to schema objects, how it caches
 * role answers for one call, and how it loads classes stored in a schema. Each test adds its users
 * to Directory and may set the current user, which is reset to SYS after each.
 */
package oracle.aurora.rdbms;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.aurora.memoryManager.EndOfCallRegistry;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.Id;
import oracle.aurora.vm.ObjectStore;

class SchemaTest {

    /**
     * Its class file bytes are stored in DAVIS's schema below.
     */
    public static class Stored {}

    @AfterEach
    void backToSys() {
	Directory.setCurrentUser("SYS");
    }

    @Test
    void schemasAreLookedUpByNameAndNumber() {
	// Directory.add returns the new user's owner number, which Schema uses for the lookup by
	// number.
	int number = Directory.add("ADAMS", false);
	Schema adams = Schema.lookup("ADAMS");
	assertEquals(number, adams.ownerNumber());
	assertSame(adams, Schema.lookup(number));
	assertEquals("ADAMS", adams.toString());
	assertSame(Schema.systemSchema, Schema.lookup("SYS"));
	assertSame(Schema.publicSchema, Schema.lookup("PUBLIC"));
	assertSame(Schema.noSchema, Schema.lookup("-"));
	// Neither an unknown name nor a role's gives a schema, not even a role schema made at start.
	assertNull(Schema.lookup("NOBODY"));
	assertNull(Schema.lookup("JAVAUSERPRIV"));
	assertNull(Schema.lookup(999));
	Directory.setCurrentUser("ADAMS");
	assertSame(adams, Schema.currentSchema());
	// The dynamic schema's number stands for the current user, here ADAMS, while
	// LOGIN_OWNER_NUMBER still gives the system schema.
	assertSame(adams, Schema.lookupFixed(Schema.dynamicSchema.ownerNumber()));
	assertSame(Schema.systemSchema, Schema.lookup(Schema.LOGIN_OWNER_NUMBER));
    }

    @Test
    void rolesAreLookedUpApartFromUsers() {
	assertSame(Schema.javaSysPrivSchema, Schema.lookupRole("JAVASYSPRIV"));
	assertSame(Schema.javaUserPrivSchema, Schema.lookupRole(Schema.javaUserPrivSchema.ownerNumber()));
	assertNotEquals(Schema.javaSysPrivSchema.ownerNumber(), Schema.javaUserPrivSchema.ownerNumber());
	// User names, including PUBLIC and SYS, are not found as roles.
	assertNull(Schema.lookupRole("PUBLIC"));
	assertNull(Schema.lookupRole("SYS"));
    }

    @Test
    void roleAnswersAreCachedUntilTheEndOfTheCall() {
	Directory.add("CLERK", true);
	Directory.add("BAKER", false, "JAVAUSERPRIV");
	Schema baker = Schema.lookup("BAKER");
	assertTrue(baker.hasRole("JAVAUSERPRIV"));
	assertTrue(baker.inGroup(Schema.publicSchema));
	assertFalse(baker.hasRole("CLERK"));
	// Giving BAKER the role CLERK is not seen until endOfCall drops the cached answer.
	Directory.add("BAKER", false, "CLERK");
	assertFalse(baker.hasRole("CLERK"));
	EndOfCallRegistry.endOfCall();
	assertTrue(baker.hasRole("CLERK"));
    }

    @Test
    void groupsPutPublicFirst() {
	Directory.add("MANAGER", true, "JAVAUSERPRIV");
	Directory.add("CARTER", false, "MANAGER");
	// CARTER holds MANAGER, which holds JAVAUSERPRIV, so groups are PUBLIC first plus both roles,
	// three in all.
	Id[] groups = Schema.lookup("CARTER").getGroups();
	assertSame(Schema.publicSchema, groups[0]);
	assertEquals(Set.of(Schema.publicSchema, Schema.lookupRole("MANAGER"), Schema.javaUserPrivSchema),
		     Arrays.stream(groups).collect(Collectors.toSet()));
	assertEquals(3, groups.length);
    }

    @Test
    void classesAreLoadedAsTheSchemaSeesThem() throws Exception {
	int owner = Directory.add("DAVIS", false);
	byte[] bytes = SchemaTest.class.getResourceAsStream("SchemaTest$Stored.class").readAllBytes();
	// The class bytes are stored under their slash-form name with DAVIS as owner.
	ObjectStore.create(29, Stored.class.getName().replace('.', '/'), owner, 0, bytes, null);
	Schema davis = Schema.lookup("DAVIS");
	Class stored = davis.lookupClass(Stored.class.getName());
	assertEquals(Stored.class.getName(), stored.getName());
	// Loaded from the schema, the class is a new one beside the test's own class of the same name,
	// and a second lookup gives it again.
	assertNotSame(Stored.class, stored);
	assertSame(stored, davis.lookupClass(Stored.class.getName()));
	// The system schema finds the test's own loaded class.
	assertSame(Stored.class, Schema.systemSchema.lookupClass(Stored.class.getName()));
	assertThrows(ClassNotFoundException.class, () -> davis.lookupClass("no.such.Class"));
    }
}
