/*
 * Base for size methods: each subclass returns an int size for its argument.
 */
package oracle.aurora.java.eval;

public abstract class SizeMethod
            extends oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod {

  public abstract int
  of(Object arg0);
}
