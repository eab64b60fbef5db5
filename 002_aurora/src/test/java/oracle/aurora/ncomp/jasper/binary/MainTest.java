package oracle.aurora.ncomp.jasper.binary;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir Path dir;

    /**
     * What the program prints, started in a process of its own (it ends with System.exit).
     */
    String run(String... args) throws Exception {
	String cmd[] = new String[args.length + 4];
	cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	cmd[1] = "-cp";
	cmd[2] = System.getProperty("java.class.path");
	cmd[3] = Main.class.getName();
	System.arraycopy(args, 0, cmd, 4, args.length);
	Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	p.waitFor();
	return out;
    }

    @Test
    void theClassesNamedAreLoadedFromTheirClassFiles() throws Exception {
	String out = run("-verbose", "java.util.Vector", "no.such.Cls");
	assertTrue(out.contains("-- parseClassFiles fileName: java.util.Vector\n"), out);
	assertTrue(out.contains("-- getEnv.classes after loading class java.util.Vector\n"), out);
	assertTrue(out.contains("binary class definition not found: no.such.Cls\n"), out);
    }

    @Test
    void theDemoStubGeneratorWritesTheStubsOfAClass() throws Exception {
	run("-forEachClass", "oracle.aurora.ncomp.jasper.binary.test.DemoStubGenerator", "java.lang.Runnable");
	assertTrue(Files.readString(dir.resolve("Runnable_impl.java")).contains(" Runnable delegee;\n void run() {\n"));
	for (String f : new String[] { "RunnableAccessor.java", "Runnable_impl.c", "Runnable_impl.h" }) {
	    assertTrue(Files.exists(dir.resolve(f)), f);
	}
    }
}
