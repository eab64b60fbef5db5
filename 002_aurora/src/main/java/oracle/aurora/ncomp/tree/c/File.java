/*
 * Source file whose name gets a ".c" suffix and whose description is wrapped in a TrailingComment.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourceFile;

public
class File
extends SourceFile {
    public  File(String  name, String desc) {
    	super(name + ".c", new TrailingComment(desc));
    }
}
