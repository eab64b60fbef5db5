package oracle.aurora.rdbms;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A resolver: where the classes a schema object refers to are looked for, as a list of pairs of a
 * class name pattern and a schema, <code>((pattern schema) ...)</code>. A pattern is a class name,
 * a package followed by <code>*</code>, or <code>*</code> alone; the schema <code>-</code> leaves
 * the names it matches unresolved.
 */
public class Resolver {

    /**
     * Outer parentheses around any number of groups without nested parentheses. "()" gives a
     * resolver with no pairs.
     */
    private static final Pattern LIST = Pattern.compile("\\s*\\(((?:\\s*\\([^()]*\\))*)\\s*\\)\\s*");
    /**
     * A "*" may only end a pattern, so "a*b" is no pattern.
     */
    private static final Pattern PAIR = Pattern.compile("\\(\\s*([^\\s()*]*\\*?)\\s+([^\\s()]+)\\s*\\)");

    private final List<String> patterns = new ArrayList<String>();
    private final List<Schema> schemas = new ArrayList<Schema>();

    public Resolver(String spec) throws InvalidResolverPatternException, SchemaNotFoundException {
	Matcher list = LIST.matcher(spec);
	if (!list.matches())
	    throw new InvalidResolverPatternException("not a resolver: " + spec);
	String pairs = list.group(1).trim();
	Matcher pair = PAIR.matcher(pairs);
	// Each pair must start where the last ended, with only blanks between. "((a.* SCOTT) (* -))"
	// gives a.* to SCOTT (when it exists) and * to no schema.
	for (int at = 0; at < pairs.length(); at = pair.end()) {
	    if (!pair.find(at) || !pairs.substring(at, pair.start()).isBlank() || pair.group(1).isEmpty())
		throw new InvalidResolverPatternException("not a (pattern schema) pair: " + pairs.substring(at));
	    // "-" is taken without a lookup; any other name must be a schema.
	    Schema schema = pair.group(2).equals("-") ? Schema.noSchema : Schema.lookup(pair.group(2));
	    if (schema == null)
		throw new SchemaNotFoundException(pair.group(2));
	    patterns.add(pair.group(1));
	    schemas.add(schema);
	}
    }

    public String toString() {
	StringBuilder spec = new StringBuilder("(");
	// The spec is rebuilt with single blanks, each schema by its toString.
	for (int x = 0; x < patterns.size(); x++)
	    spec.append(x == 0 ? "(" : " (").append(patterns.get(x)).append(' ').append(schemas.get(x)).append(')');
	return spec.append(')').toString();
    }
}
