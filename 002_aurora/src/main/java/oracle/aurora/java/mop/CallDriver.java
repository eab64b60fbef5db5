/*
 * Declares an empty public class CallDriver in the mop package.
 */
package oracle.aurora.java.mop;

public class CallDriver {

}
