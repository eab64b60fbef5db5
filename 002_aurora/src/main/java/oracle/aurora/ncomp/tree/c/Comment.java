package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Block comment printed in C style, with each continuation line prefixed by " * ".
 */
public
class Comment
extends Documentation {
    public  Comment(String  p) { super(p); }

    public  void  print(SourcePrintStream  out) {
        printComment(out, "/* ", " * ", " */");
    }
}
