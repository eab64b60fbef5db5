package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

/**
 * What the module makefiles hold of one package: its classes and its bundle files.
 */
class ModuleMakefilesPack {
    /**
     * Both stacks start empty; a package with no bundle files keeps bundleFiles empty.
     */
    Stack classes     = new Stack();
    Stack bundleFiles = new Stack();
}
