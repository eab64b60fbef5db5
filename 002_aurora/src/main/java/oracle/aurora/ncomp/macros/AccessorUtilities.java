/*
 * Static helpers that build accessor identifiers by capitalizing a property name and prefixing it
 * with get, set or compute. The result is interned through Identifier.lookup.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;

public class AccessorUtilities {
/**
 * Upper-cases only the first character and keeps the rest. An empty name throws
 * StringIndexOutOfBoundsException from substring.
 */
public static String capitalize (String name)
	{
		return name.substring (0, 1).toUpperCase() + name.substring (1);
	}

	public static String deCapitalize (String name) { return name.substring (0, 1).toLowerCase() + name.substring (1); }

	public static String capitalize (Identifier name)
	{
                return capitalize (name.getName().toString());
	}
        
	/**
	 * Plain concatenation with no case change. makePrefixed capitalizes first.
	 */
	public static Identifier make (String prefix, String name)
	{
		return Identifier.lookup (prefix+name);
	}

	public static Identifier makePrefixed (String prefix, String name)
	{
		return make (prefix, capitalize (name));
	}

// GETTERS

	public static Identifier makeGetter (String name)
	{
		// For count this yields getCount; the Identifier overload converts with toString first.
		return makePrefixed ("get", name);
	}

	public static Identifier makeGetter (Identifier name)
	{
                return makeGetter (name.toString());
	}

// SETTERS

	public static Identifier makeSetter (String name)
	{
		// For count this yields setCount.
		return makePrefixed ("set", name);
	}

	public static Identifier makeSetter (Identifier name)
	{
                return makeSetter (name.toString());
	}

// INITIALIZERS

	public static Identifier makeInitializer (String name)
	{
		// For count this yields computeCount, the method name that Cache_Field's getter calls and
		// its computer defines.
		return makePrefixed ("compute", name);
	}

	public static Identifier makeInitializer (Identifier name)
	{
                return makeInitializer (name.toString());
	}

}
