package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.tree.Syntax;

//
// Expands to the configuration object, with the parsed form as its source.
//
class LetExpander extends BuildExpander {
    /**
     * The parsed form becomes the source of the configuration returned from getConfig().
     */
    public Object expand(Object ob) {
        BuildConfiguration newConfig = getConfig();
        newConfig.setSource((Syntax)ob);
        return newConfig;
    }
}
