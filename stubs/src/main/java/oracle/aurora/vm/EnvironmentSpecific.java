package oracle.aurora.vm;

/**
 * Stand-in for the VM's view of its own state: whether it is still booting.
 */
public final class EnvironmentSpecific {

    private static volatile boolean inBootStrap;

    public static boolean getInBootStrap() {
        return inBootStrap;
    }

    /** Marks the start and end of the VM's boot. */
    public static void setInBootStrap(boolean booting) {
        inBootStrap = booting;
    }
}
