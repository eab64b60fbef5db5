/*
 * Header source file whose name gets a ".h" suffix and whose description is wrapped in a
 * TrailingComment.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.c.TrailingComment;

public
class File
extends SourceFile {
    public  File(String  name, String desc) {
        super(name + ".h", new TrailingComment(desc));
    }
}
