package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches String; lists its characters in order, each as a one-character String.
 */
public class ToListString extends ToListMethod {

    public ToListString() {
	super();
	setSpecializers(new String[] { "java.lang.String" });
    }

    public List toList(Object o) {
	String s = (String) o;
	int n = s.length();
	// Sized to the length, so the list never grows. An empty String gives an empty list.
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(s.substring(i, i + 1));
	return L;
    }
}
