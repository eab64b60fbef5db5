/*
 * Starts SessionChecks in a child JVM through the Session launcher, on this test's class path, and
 * compares its printed verdicts with the expected list. Standard error is merged into the output,
 * and lines starting with "WARNING:" are dropped before the comparison so that JVM warnings cannot
 * disturb it.
 */
package oracle.aurora.rdbms.security;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SecurityManagerTest {

    @Test
    void theSessionsSecurityManagerPermitsByTheTableAndTheOwner() throws Exception {
	Process session = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					     "-cp", System.getProperty("java.class.path"),
					     "oracle.aurora.vm.Session", SessionChecks.class.getName())
	    .redirectErrorStream(true).start();
	String output = new String(session.getInputStream().readAllBytes());
	// The exit code must be zero; the output is the failure message, so a crash inside the session
	// shows its trace.
	assertEquals(0, session.waitFor(), output);
	// There is one line per check call in SessionChecks, in the order main makes them, so adding
	// or reordering a check there means editing this list.
	assertEquals(String.join("\n",
				 "property: refused",
				 "debug: refused",
				 "property while booting: permitted",
				 "property while saving: permitted",
				 "own resource: permitted",
				 "other's resource: refused",
				 "other's resource, executable by PUBLIC: permitted",
				 "shared data: refused",
				 "members within one loader: permitted",
				 "members of a system class: refused",
				 "members of a stored class: refused",
				 "property, granted: permitted",
				 "debug, granted: permitted",
				 "shared data, granted: permitted",
				 "members of a system class, granted: permitted"),
		     Arrays.stream(output.split("\n")).filter(line -> !line.startsWith("WARNING:"))
		     .collect(Collectors.joining("\n")));
    }
}
