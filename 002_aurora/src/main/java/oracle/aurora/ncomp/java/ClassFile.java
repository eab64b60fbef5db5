/*
 * Gives one view of a class file that is stored either as a plain file or as an entry inside a zip
 * archive. Exactly one source is set by the constructor used. Each accessor checks for a plain
 * file first and otherwise uses the zip entry.
 */
package oracle.aurora.ncomp.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassFile {
    protected File file;
    private ZipFile zipFile;
    private ZipEntry zipEntry;

    public ClassFile(File file) {
	this.file = file;
    }

    public ClassFile(ZipFile zipFile, ZipEntry zipEntry) {
	this.zipFile = zipFile;
	this.zipEntry = zipEntry;
    }

    public boolean isZipped(){
	return zipFile != null;
    }


    public InputStream getInputStream() throws IOException{
	if (file != null) {return new FileInputStream(file);}
	try{
	    return zipFile.getInputStream(zipEntry);
	} catch (Exception e) {
	    // Only the message of the failure is kept; the original exception is not attached.
	    throw new IOException(e.getMessage());
	} 
    }

    public boolean exists() {
	// A zip entry always counts as existing.
	return file!=null?file.exists():true;
    }

    public boolean isDirectory() {
	return file!=null?file.isDirectory():zipEntry.isDirectory();
    }

    public long lastModified() {
	return file!=null?file.lastModified():zipEntry.getTime();
    }

    public String getPath(){
	if (file != null) {return file.getPath();}
	// Zipped paths read as "archive(entry)".
	return zipFile.getName() + "(" + zipEntry.getName() + ")";
    }

    public String getParent() {
	// Zip entries report no parent.
	if (file != null) {return file.getParent();}
	else return null;
    }

    public String getName() {
	return file!=null?file.getName():zipEntry.getName();
    }

    public long length() {
	return file!=null?file.length():zipEntry.getSize();
    }

    public String toString() {
	return file!=null?file.toString():zipEntry.toString();
    }
}
