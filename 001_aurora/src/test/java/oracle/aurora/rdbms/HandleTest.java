/*
 * Tests that resources and shared data are stored as handles in a schema, found again by name, and
 * replaced or refused as the create calls' rules say. Each test adds its own users to Directory
 * and acts as one of them by setting the current user.
 */
package oracle.aurora.rdbms;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.aurora.vm.Directory;

class HandleTest {

    /**
     * Tests change the current user, so it is set back to SYS to keep one test's user from leaking
     * into the next.
     */
    @AfterEach
    void backToSys() {
	Directory.setCurrentUser("SYS");
    }

    @Test
    void aResourceIsStoredAndFoundAgain() throws Exception {
	Directory.add("EVANS", false);
	Directory.setCurrentUser("EVANS");
	Schema evans = Schema.lookup("EVANS");
	// A null schema stands for the current user's schema, so the handle lands in EVANS, as the
	// next line checks.
	ResourceHandle h = ResourceHandle.create("h\u00e9llo", "docs/readme.txt", null, false);
	assertSame(evans, h.schema());
	assertSame(h, Handle.lookup("docs/readme.txt", evans, 30));
	assertArrayEquals("h\u00e9llo".getBytes(UTF_8), h.inputStream().readAllBytes());
	// The same name looked up with 56 in place of 30 finds nothing, and so does another name with
	// 30.
	assertNull(Handle.lookup("docs/readme.txt", evans, 56));
	assertNull(Handle.lookup("docs/other.txt", evans, 30));
	// Replacing keeps the one handle object, with the new data.
	assertSame(h, ResourceHandle.create(new byte[] {1}, "docs/readme.txt", evans, true));
	assertArrayEquals(new byte[] {1}, h.inputStream().readAllBytes());
	// Text that UTF-8 cannot encode makes no resource.
	assertNull(ResourceHandle.create(new char[] {'\ud800'}, "docs/bad.txt", null, false));
	assertNull(Handle.lookup("docs/bad.txt", evans, 30));
    }

    @Test
    void createRefusesByTheRules() throws Exception {
	Directory.add("FORD", false);
	Directory.add("GRANT", false);
	Schema grant = Schema.lookup("GRANT");
	Directory.setCurrentUser("FORD");
	// FORD's second create of x without the replace flag fails, and the message names the call and
	// FORD.x.
	ResourceHandle.create("a", "x", null, false);
	Exception e = assertThrows(NameInUseException.class, () -> ResourceHandle.create("b", "x", null, false));
	assertTrue(e.getMessage().startsWith("ResourceHandle.create for FORD.x: "), e.getMessage());
	// FORD may not create in GRANT's schema, while SYS may, as the last line shows.
	assertThrows(ModifyPermissionException.class, () -> ResourceHandle.create("b", "y", grant, false));
	SharedDataHandle.create("fixed", null, "v", false);
	// Data made by create can't be replaced later even with the flag set, whether by shared data
	// or a resource of the same name.
	assertThrows(WouldReplaceException.class, () -> SharedDataHandle.create("fixed", null, "w", true));
	assertThrows(WouldReplaceException.class, () -> ResourceHandle.create("w", "fixed", null, true));
	assertThrows(IllegalArgumentException.class, () -> ResourceHandle.create("b", "/abs", null, false));
	Directory.setCurrentUser("SYS");
	assertSame(grant, ResourceHandle.create("c", "y", grant, false).schema());
    }

    @Test
    void sharedDataIsStoredAndAccessed() throws Exception {
	Directory.add("HALL", false);
	Directory.setCurrentUser("HALL");
	// Made replacable, so the next create with the flag set takes its place and keeps the same
	// handle.
	SharedDataHandle h = SharedDataHandle.createReplacable("cache", null, List.of(1), false, false);
	assertEquals(List.of(1), h.access());
	assertSame(h, SharedDataHandle.create("cache", null, List.of(2), true));
	assertEquals(List.of(2), h.access());
	// The replacement came from plain create, so from then on a further replace is refused.
	assertThrows(WouldReplaceException.class, () -> SharedDataHandle.create("cache", null, List.of(3), true));
	// An object replaced by one of another kind leaves its old handle behind.
	ResourceHandle r = ResourceHandle.create("r", "data", null, false);
	SharedDataHandle s = SharedDataHandle.create("data", null, "s", true);
	assertEquals("s", s.access());
	// The old resource handle now fails with ObjectTypeChangedException, and a resource lookup of
	// the name finds nothing.
	assertThrows(ObjectTypeChangedException.class, () -> r.derivedFrom());
	assertNull(Handle.lookup("data", Schema.lookup("HALL"), 30));
    }
}
