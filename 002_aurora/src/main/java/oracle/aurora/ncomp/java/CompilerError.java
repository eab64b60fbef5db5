/*
 * Fatal compiler error that may wrap the exception which caused it; each printStackTrace overload
 * prints that exception's trace under an "Error: got exception:" header when one is held, and
 * otherwise this error's own trace.
 */
package oracle.aurora.ncomp.java;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Fatal error raised by the compiler.
 *
 */

public
class CompilerError extends Error {
    Throwable cause;

    public CompilerError(String message) {
        super(message);
        // Pointing cause at itself marks that no exception is wrapped, so the print methods fall
        // through to the superclass trace.
        cause = this;
    }

    public CompilerError(Exception ex) {
        super(ex.getMessage());
        cause = ex;
    }

    public void printStackTrace() {
        if (cause != null  &&  cause != this) {
            System.err.println("Error: got exception:");
            cause.printStackTrace();
        } else {
            super.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream s) {
        if (cause != null  &&  cause != this) {
            s.println("Error: got exception:");
            cause.printStackTrace(s);
        } else {
            super.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        if (cause != null  &&  cause != this) {
            s.println("Error: got exception:");
            cause.printStackTrace(s);
        } else {
            super.printStackTrace(s);
        }
    }
}
