package oracle.aurora.ncomp.javac;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;

/**
 * Keyword-to-extension table tied to one parser and environment.
 */
public class ParserExtensionMap extends Hashtable {

    // members

    private Environment env;

    private RebindingBatchParser parser;

    // constructors & initializers

    public ParserExtensionMap(RebindingBatchParser p, Environment env){
	init(p,env);
    }

    public void init(RebindingBatchParser p, Environment env){
	parser = p;
	this.env = env;
    }

    // accessors for globals

    public Environment getEnvironment(){
	return env;
    }

    /** the parser currently using this extension */
    public RebindingBatchParser getParser() {
	return parser;
    }

    // setup/teardown

    /** full construction of extension */
    public ParserExtensionMap bind(String keyword, ParserExtension ext){
	// Initializing first makes the extension's key, environment and parser match this map before
	// it is stored.
	ext.init(keyword,this);
	return bind(Identifier.lookup(keyword), ext);
    }
    /** bind extension to a keyword */
    public ParserExtensionMap bind(Identifier keyword, ParserExtension ext){
	// Replaces any earlier binding for the same keyword; a null keyword or extension throws from
	// Hashtable.
	put(keyword,ext);
	return this;
    }

    /** get the extension for a given keyword */
    public ParserExtension extension(Identifier keyword){
	// Returns null when nothing is bound.
	return (ParserExtension)get(keyword);
    }

    /** get and clear */
    public ParserExtension unbind(Identifier keyword){
	return (ParserExtension)remove(keyword);
    }

    /** get and clear #2 */
    public ParserExtension unbind(String keyword){
	return unbind(Identifier.lookup(keyword));
    }

    // printing

    public String toString(){
	// The hash code is included so separate maps with equal contents can be told apart.
	return "{Parser Extensions " + this.hashCode() + " " + super.toString() + "}";
    }
}
