/*
 * Unchecked error raised by GenericFunction when no method applies. It records the function, the
 * call arguments and the method list for its message.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.util.Vector;

public class NoApplicableMethodError extends RuntimeException {

  GenericFunction genericFunction;
  Object[] functionArguments;

  Vector methods;

  NoApplicableMethodError(
     GenericFunction genericFunction,
     Object[] functionArguments,
     Vector methods
  ) {
     this.genericFunction= genericFunction;
     this.functionArguments= functionArguments;
     this.methods= methods;
  }



  public String toString () {
    // A null method list prints as unknown instead of a count.
    String nmethods=
       methods == null
          ? "unknown"
          : ""+methods.size();
       
    StringBuffer sb= 
      new StringBuffer(
       "NoApplicableMethodError. GenericFunction = "+
         genericFunction +" method count: " +
          nmethods +
            " args =" + "{"
       );
    // functionArguments must be non-null; a null element prints as null, and elements are
    // separated by commas.
    for (int i = 0; i<functionArguments.length; i++) {
     Object arg = functionArguments[i];
     String argString=
        "null";
     if (arg != null)
      argString = arg.toString();
     sb.append((i==0 ? "" : ", ") + argString);
    }
    sb.append("}");
    return sb.toString();
  }
}
