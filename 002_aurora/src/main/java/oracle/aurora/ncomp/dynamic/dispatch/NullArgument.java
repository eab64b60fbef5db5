/*
 * Class whose singleton keys null arguments in dispatch caches; it prints as a commented null.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public class NullArgument {

  public String toString() { 
    return
      "(/*<NullArgument>*/null)"; 
  }

}
