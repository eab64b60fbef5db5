package oracle.aurora.ncomp.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Where class and source files are looked for: the directories and the jar and zip files of a
 * path, then the classes of the running JDK's own image, which java.class.path does not hold.
 */
public class ClassPath {
    private String pathstr;

    /**
     * Each element: a File for a directory, or a ZipFile.
     */
    private Vector path = new Vector();

    /**
     * The JDK's image, with a directory per package that lists the modules holding it.
     */
    private static FileSystem jrt;

    public ClassPath(String pathstr) {
	this.pathstr = pathstr;
	// A null path has no elements, so only the JDK image is searched.
	String elements[] = (pathstr == null) ? new String[0] : pathstr.split(File.pathSeparator);
	for (int i = 0 ; i < elements.length ; i++) {
	    // An empty element, as in "a.jar::b", stands for the current directory.
	    File f = new File(elements[i].length() == 0 ? "." : elements[i]);
	    if (f.isDirectory()) {
		path.addElement(f);
	    } else if (f.isFile()) {
		try {
		    path.addElement(new ZipFile(f));
		} catch (IOException e) {
		    // Not a jar or zip file: it holds no classes.
		}
	    }
	}
    }

    /**
     * Find a file by its path name, e.g. "java/lang/String.class"; null if no element has it.
     */
    public ClassFile getFile(String name) {
	for (int i = 0 ; i < path.size() ; i++) {
	    Object element = path.elementAt(i);
	    if (element instanceof File) {
		// Entry names use '/'; a directory lookup needs the platform's separator.
		File f = new File((File)element, name.replace('/', File.separatorChar));
		if (f.isFile()) {
		    return new ClassFile(f);
		}
	    } else {
		ZipFile zip = (ZipFile)element;
		ZipEntry entry = zip.getEntry(name);
		if (entry != null) {
		    return new ClassFile(zip, entry);
		}
	    }
	}
	// The image is searched last, so a class on the path hides the JDK's class of the same name.
	return getImageFile(name);
    }

    /**
     * A class of the JDK's own image.
     */
    private static synchronized ClassFile getImageFile(String name) {
	int slash = name.lastIndexOf('/');
	// A class in no package is never looked for in the image.
	if (slash < 0) {
	    return null;
	}
	try {
	    if (jrt == null) {
		// Opened once and shared, under the method's lock. A JDK without the jrt file system
		// throws a RuntimeException here, which is caught below.
		jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
	    }
	    // For example, "java/lang/String.class" gives /packages/java.lang, whose entries name
	    // modules such as java.base, which in turn give /modules/java.base/java/lang/String.class.
	    Path pkg = jrt.getPath("/packages", name.substring(0, slash).replace('/', '.'));
	    if (!Files.isDirectory(pkg)) {
		return null;
	    }
	    try (DirectoryStream<Path> modules = Files.newDirectoryStream(pkg)) {
		for (Path module : modules) {
		    Path p = jrt.getPath("/modules", module.getFileName().toString(), name);
		    if (Files.isRegularFile(p)) {
			return new ImageClassFile(p);
		    }
		}
	    }
	} catch (IOException | RuntimeException e) {
	    // No image to read: the JDK's classes are not there.
	}
	return null;
    }

    public String toString() {
	return pathstr;
    }

    /**
     * A file in the JDK's image.
     */
    static class ImageClassFile extends ClassFile {
	private Path p;

	ImageClassFile(Path p) {
	    // The cast picks the File constructor. Every method that reads the file is overridden to
	    // use p.
	    super((File)null);
	    this.p = p;
	}

	public InputStream getInputStream() throws IOException {
	    return Files.newInputStream(p);
	}

	public boolean exists() {
	    return true;
	}

	public boolean isDirectory() {
	    return false;
	}

	public long lastModified() {
	    try {
		return Files.getLastModifiedTime(p).toMillis();
	    } catch (IOException e) {
		// A time or size that cannot be read counts as 0.
		return 0;
	    }
	}

	public String getPath() {
	    return p.toUri().toString();
	}

	public String getParent() {
	    return null;
	}

	public String getName() {
	    return p.getFileName().toString();
	}

	public long length() {
	    try {
		return Files.size(p);
	    } catch (IOException e) {
		return 0;
	    }
	}

	public String toString() {
	    return getPath();
	}
    }
}
