package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A parser hook bound to one keyword; the map supplies the environment and parser it works with.
 */
public abstract class ParserExtension implements Cloneable {
    // members
    /** the identifier which is bound to this extension */
    protected Identifier key;

    /** control */
    protected ParserExtensionMap map;

    /** globals */
    protected Environment env;

    /** the parser currently using this extension */
    protected RebindingBatchParser parser;

    // accessors

    /** the parser currently using this extension */
    public RebindingBatchParser getParser() {
	return parser;
    }

    // constructors

    /** It is expected that subclasses will provide a convenient constructor */
    public ParserExtension() {
    }

    /** It is expected that subclasses will provide a convenient constructor */
    public ParserExtension(String simpleName, ParserExtensionMap map) {
	init(simpleName, map);
    }

    // initializers used by constructors

    public ParserExtension init(Identifier keyword, ParserExtensionMap map) {
	// The environment and parser are copied from the map now, so a later map.init does not reach
	// this extension.
	this.key = keyword;
	this.map = map;
	this.env = map.getEnvironment();
	this.parser = map.getParser();
	return this;
    }

    public ParserExtension init(String simpleName, ParserExtensionMap map) {
	return this.init(Identifier.lookup(simpleName), map);
    }

    // variations on the initializers which may be used by subclasses
    // to generate appropriate defaults:

    /** Pick a name for me if a subclass can't be bothered. */
    public ParserExtension init(ParserExtensionMap obl) {
	// With no explicit name, the keyword is the class's fully qualified name.
	return this.init(this.getClass().getName(), obl);
    }

    public ParserExtension init(ParserExtension defaultMentor) {
	// Takes the mentor's map and a descriptive name; the mentor's own binding is left alone.
	return this.init("forwarder for "+defaultMentor.key, defaultMentor.map);
    }

    /** the default copying action */
    public ParserExtension shallowCopy() {
	try {
	    // Returns null if the subclass does not support cloning; fields are shared, not copied.
	    return (ParserExtension) clone();
	} catch (CloneNotSupportedException cnse) {
	    return null;
	}
    }

    // member manipulators

    /** retrieve my key */
    public Identifier getKey() {
	return this.key;
    }

    /** bind this extension */
    public void bind(){
	map.bind(key,this);
    }

    /** unbind this extension */
    public void unbind(){
        // Unbinding only happens if this very extension is still the one bound, so a newer binding
        // for the same key is not removed.
        ParserExtension old = map.extension(key);
	if(old == this){
	    map.unbind(key);
	}else{
	    System.out.println("-- Dangerous unbinding of extension " +  this + " :");
	    System.out.println("-- current binding appears different: " + old);
	}
    }

    // printing

    protected String toString_primary(){
        return this.getClass().getName() + " key: " + key;
    }

    public String toString(){
	return "<"+toString_primary()+">";
    }

    // this is an idiom for parsing extensions...
    protected int consumeKeyword()
	 throws SyntaxError, IOException
    {
	// Advances the parser past the keyword; the returned value is whatever scan yields.
	return parser.scan();
    }

    /** the essential operation */
    public abstract Object parse(Identifier key) 
	 throws SyntaxError, IOException;

}
