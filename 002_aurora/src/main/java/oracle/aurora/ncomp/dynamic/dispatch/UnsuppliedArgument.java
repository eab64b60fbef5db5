package oracle.aurora.ncomp.dynamic.dispatch;

/* This class implements the signal for an unsupplied argument. */
public class UnsuppliedArgument {
    /**
     * Printed as a null literal with an inline marker, so the text reads as a placeholder for an
     * argument that was not given.
     */
    public String toString () {
        return "(/*<UnsuppliedArgument>*/null)";
    }
}
