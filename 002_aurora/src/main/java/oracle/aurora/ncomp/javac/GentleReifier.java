package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

// A simple extension to reify a value
class GentleReifier extends ParserExtension {
    /**
     * Returned as is by every parse call.
     */
    private Object value;
    public GentleReifier(String key, ParserExtensionMap map, Object value){
	init(key,map);
	this.value = value;
    }
    
    /**
     * Ignores the key and the input stream and returns the stored value.
     */
    public Object parse(Identifier key)
	 throws SyntaxError, IOException
    {
	return value;
    }
}
