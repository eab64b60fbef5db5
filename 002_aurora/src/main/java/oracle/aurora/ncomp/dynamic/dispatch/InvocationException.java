/*
 * Unchecked wrapper that carries another exception; its text is a fixed prefix followed by the
 * wrapped exception's string.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public class InvocationException extends RuntimeException {

  Exception exception;

  public InvocationException (Exception exception) {
    this.exception = exception;
  }

  public String toString() {
    return "InvocationException: " + exception;
  }
}
