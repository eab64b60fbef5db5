/*
 * Abstract list type with no members of its own; a concrete subclass must supply AbstractList's
 * get and size.
 */
package oracle.aurora.java.eval;

import java.util.AbstractList;

public abstract class Range extends AbstractList {

}
