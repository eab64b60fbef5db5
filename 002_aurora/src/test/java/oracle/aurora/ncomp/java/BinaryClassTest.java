/*
 * Builds an Environment over a ClassPath and checks that class definitions read from class files
 * carry their superclass, source name, methods, constants and thrown exceptions. It also checks
 * that a definition written back out reloads with the same member list. Classes are found in a
 * plain directory or a jar but not under the wrong root, and Imports resolves simple names through
 * java.lang, on-demand imports and single-type imports. JDK classes such as String and Integer are
 * found even when the path given is empty.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.aurora.ncomp.tree.Syntax;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinaryClassTest {

    static Environment env(String path) {
	return new Environment().init(new ClassPath(path));
    }

    /**
     * Walks the fields as a linked list through getNextField until null. For example, String's
     * private final byte[] value prints as "18 value [B", since private 2 plus final 16 is 18 and
     * [B is the byte array descriptor.
     */
    static List<String> members(ClassDefinition c) {
	List<String> l = new ArrayList<>();
	for (FieldDefinition f = c.getFirstField() ; f != null ; f = f.getNextField()) {
	    l.add(f.getModifiers() + " " + f.getName() + " " + f.getType().getTypeSignature());
	}
	return l;
    }

    @Test
    void stringIsReadFromTheJdkAndWrittenBack() throws Exception {
	Environment env = env(System.getProperty("java.class.path"));
	ClassDefinition c = env.getClassDefinition(Identifier.lookup("java.lang.String"));
	assertTrue(c instanceof BinaryClass);
	assertSame(Constants.idJavaLangObject, c.getSuperClass().getName());
	assertEquals("String.java", c.getSource().toString());
	// The descriptor (I)C selects the overload that takes an int and returns a char.
	FieldDefinition charAt = c.findMethod(env, Identifier.lookup("charAt"), Type.tType("(I)C"));
	assertEquals("char charAt(int)", charAt.getType().typeString("charAt", true, true));
	assertTrue(charAt.isMethod() && charAt.isPublic() && !charAt.isStatic());
	// inherited from java.lang.Object, which loads on demand
	assertSame(idClass(env, "java.lang.Object"),
		   c.findMethod(env, Identifier.lookup("getClass"),
				Type.tType("()Ljava/lang/Class;")).getClassDefinition());
	assertTrue(members(c).contains("18 value [B"));

	// Round trip: the written bytes are loaded again, and the name must be the same interned
	// Identifier and the members the same in the same order.
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	((BinaryClass)c).write(env, out);
	BinaryClass again = BinaryClass.load(env, new ByteArrayInputStream(out.toByteArray()));
	assertSame(c.getName(), again.getName());
	assertEquals(members(c), members(again));
	// More than 100 members makes the equality above a meaningful comparison rather than one
	// between two near-empty lists.
	assertTrue(members(c).size() > 100);
    }

    static ClassDefinition idClass(Environment env, String name) throws ClassNotFound {
	return env.getClassDefinition(Identifier.lookup(name));
    }

    @Test
    void membersKeepTheirConstantsAndExceptions() throws Exception {
	Environment env = env("");
	ClassDefinition integer = idClass(env, "java.lang.Integer");
	BinaryField max = (BinaryField)integer.getVariable(env, Identifier.lookup("MAX_VALUE"));
	// The constant's value is kept on the field and prints as 2147483647.
	assertEquals("2147483647", Syntax.toString(max.getValue(env)));
	FieldDefinition getBytes = idClass(env, "java.lang.String")
	    .findMethod(env, Identifier.lookup("getBytes"), Type.tType("(Ljava/lang/String;)[B"));
	// Only the first exception in the throws list is checked.
	assertSame(Identifier.lookup("java.io.UnsupportedEncodingException"),
		   getBytes.getExceptionNames(env)[0]);
    }

    @Test
    void classesAreFoundInDirectoriesAndJars(@TempDir Path tmp) throws Exception {
	// The bytes are this project's own SyntaxError class, read as a resource from the test class
	// path.
	String name = "oracle/aurora/ncomp/java/SyntaxError.class";
	byte bytes[];
	try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
	    bytes = in.readAllBytes();
	}
	Path dir = tmp.resolve("dir");
	// The class file is placed under its package path in the directory, and the jar entry uses the
	// same name, so both roots hold it in the same place.
	Files.createDirectories(dir.resolve(name).getParent());
	Files.write(dir.resolve(name), bytes);
	File jar = tmp.resolve("a.jar").toFile();
	try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
	    z.putNextEntry(new ZipEntry(name));
	    z.write(bytes);
	}
	for (String path : new String[] { dir.toString(), jar.getPath() }) {
	    ClassDefinition c = idClass(env(path), "oracle.aurora.ncomp.java.SyntaxError");
	    assertEquals("java.lang.Exception", c.getSuperClass().getName().toString());
	}
	// tmp holds only dir/ and a.jar, not the class at its package path, so lookup from tmp as a
	// root fails. The declaration still exists afterwards, with status 6.
	Environment none = env(tmp.toString());
	assertThrows(ClassNotFound.class, () -> idClass(none, "oracle.aurora.ncomp.java.SyntaxError"));
	assertEquals(6, none.getClassDeclaration(Identifier.lookup("oracle.aurora.ncomp.java.SyntaxError")).getStatus());
    }

    @Test
    void importsResolveSimpleNames() throws Exception {
	Environment env = env("");
	Imports imports = new Imports();
	// String resolves with no imports at all, through java.lang.
	assertSame(Constants.idJavaLangString, imports.resolve(env, Identifier.lookup("String")));
	imports.addPackage(Identifier.lookup("java.util"));
	assertSame(Identifier.lookup("java.util.Vector"), imports.resolve(env, Identifier.lookup("Vector")));
	imports.addPackage(Identifier.lookup("java.awt"));
	// Both on-demand packages hold a List, so the simple name is ambiguous.
	assertThrows(AmbiguousClass.class, () -> imports.resolve(env, Identifier.lookup("List")));
	imports.addClass(Identifier.lookup("java.util.List"));
	// A single-type import takes precedence over the ambiguous on-demand ones.
	assertSame(Identifier.lookup("java.util.List"), imports.resolve(env, Identifier.lookup("List")));
	// A second single-type import with the same simple name is rejected when it is added, not when
	// it is resolved.
	assertThrows(AmbiguousClass.class, () -> imports.addClass(Identifier.lookup("java.awt.List")));
	assertThrows(ClassNotFound.class, () -> imports.resolve(env, Identifier.lookup("NoSuchClass")));
    }
}
