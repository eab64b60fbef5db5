/*
 * Holds a RebindingBatchParser and an optional name prefix for a group of extensions. makeName
 * prepends the trimmed prefix to simple names.
 */
package oracle.aurora.ncomp.javac;

public class ParserExtensionPackage {

    /** the association with parser */
    private RebindingBatchParser parser;

    /** a prefix for names */
    private String prefix;

    public RebindingBatchParser setParser(RebindingBatchParser p){
	return parser = p;
    }

    public RebindingBatchParser getParser(){
	return parser;
    }

    public ParserExtensionPackage init(RebindingBatchParser p){
	this.parser = p;
	return this;
    }

    public ParserExtensionPackage init(RebindingBatchParser p, String prefix){
	// A null prefix keeps any earlier prefix.
	if(prefix != null) this.prefix = prefix.trim();
	return init(p);
    }

    /**
     * With prefix " my. " stored as "my.", makeName("foo") gives "my.foo".
     */
    protected String makeName(String simpleName){
	return (prefix == null) ? simpleName : prefix.concat(simpleName);
    }
}
