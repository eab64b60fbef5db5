/*
 * Orders mixed values: two strings compare as strings, two numbers by exact decimal value,
 * same-class Comparables by compareTo, and anything else by hash-code difference.
 */
package oracle.aurora.java.eval;

import java.math.BigDecimal;
import java.util.Comparator;

public class SwissKnifeComparator implements Comparator {
    public int compare(Object obj0, Object obj1) {
	if ((obj0 != null) && (obj0 instanceof String)) {
	    String obj0_ = (String) obj0;
	    if ((obj1 != null) && (obj1 instanceof String)) {
		return obj0_.compareTo((String) obj1);
	    }
	}
	if ((obj0 instanceof Number) &&
	    (obj1 instanceof Number)) {
	    // Numbers compare through their decimal text, so Integer 2 against Double 1.5 becomes "2"
	    // against "1.5" and returns 1.
	    BigDecimal n0 = new BigDecimal("" + obj0),
	    n1 = new BigDecimal("" + obj1);
	    return n0.compareTo(n1);
	}
	if (obj0.getClass() == obj1.getClass()) {
	    if (obj0 instanceof java.lang.Comparable)
		return ((Comparable) obj0).compareTo((Comparable) obj1);
	}
	return obj0.hashCode() - obj1.hashCode();
    }
}
