/*
 * Header file that keeps its directives in a separate Splicer. The constructor's guard setup is
 * delegated to GuardedHeaderFileBuilder. Both add overloads put content into that Splicer, while
 * setGuardian adds straight to the file itself through the inherited add.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

public
class GuardedHeaderFile
extends File {

    private Splicer CPPContents;

    public GuardedHeaderFile(String n, String docs, Identifier guardian) {
        super(n, docs);
        makeGuardian(guardian);
    }

    protected void makeGuardian(Identifier guardian) {
        GuardedHeaderFileBuilder.makeGuardian(this, guardian);
    }

    public void setCPPContents(Splicer cpps) {CPPContents = cpps;}

    public Splicer getCPPContents() {return CPPContents;}

    /**
     * getCPPContents is dereferenced without a check, so CPPContents must be set before the first
     * add, for example through setCPPContents. The file itself is returned so calls can be
     * chained.
     */
    public Splicer add(Syntax s) {
        getCPPContents().add(s);
        return this;
    }

    /**
     * super.add skips the overrides, so the guardian goes into the file and not into CPPContents.
     */
    public void setGuardian(Syntax s) {super.add(s);}

    public Splicer add(Syntax[] s) {
        for (int i = 0; i < s.length; i += 1) getCPPContents().add(s[i]);
        return this;
    }

    /**
     * Demonstration that prints a small guarded header holding one DefineConstant.
     */
    public static void main(String[] args) {
        System.out.println(Syntax.toString(
            new GuardedHeaderFile("stdio", "fake stdio.h",
                                  Identifier.lookup("STDIO_DOT_H"))
                   .add(new DefineConstant(
                            "file descriptor", Identifier.lookup("FILE"),
                            Identifier.lookup("struct _iobuf")))));
    }
}
