/*
 * Writes a SourceFile to disk under the file's own name, followed by an end-of-file rule comment.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.c.RuleComment;

// emits a sourcefile
class Emitter
{
SourceFile	source;
Emitter(SourceFile m) { source = m; }
public SourcePrintStream openFile(String name)
{
	FileOutputStream fout;
	// If the first open fails, the parent directories are created and the open is tried once more;
	// a second failure becomes an Error.
	try { fout = new FileOutputStream(name); }
	catch(IOException e)
	{
		// Supply missing hierarchy
		try
		{
			new File(new File(name).getParent()).mkdirs();
			fout = new FileOutputStream(name);
		}
		catch(IOException ee)
		{
			throw new Error("Can't open output file");
		}
	}
	return new SourcePrintStream(new BufferedOutputStream(fout, 4096));
}
public void emit()
{
	// A null source writes nothing.
	if(source != null)
	{
		SourcePrintStream out = openFile(source.getName());
		source.print(out);
		new RuleComment(
			"End Of File " + source.getName()).print(out);
		out.close();
	}
}
}
