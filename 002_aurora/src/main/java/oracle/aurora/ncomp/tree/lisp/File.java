package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A Lisp source file, its description at the top in ";;" comments.
 */
public
class File
extends SourceFile {
    public File(String name, String desc) {
        // The description is printed with ";; " before every line and with nothing after it.
        super(name, new Documentation(desc) {
            public void print(SourcePrintStream out) {
                printComment(out, ";; ", ";; ", "");
            }
        });
    }
}
