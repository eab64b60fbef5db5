package oracle.aurora.vm;

import java.util.function.Supplier;

/**
 * Stand-in for the VM's view of its own state: whether it is booting. The host's own work, which
 * the database does natively and so unchecked, counts as such here too, on its thread.
 */
public final class EnvironmentSpecific {

    private static volatile boolean inBootStrap;
    private static final ThreadLocal<Boolean> inHost = ThreadLocal.withInitial(() -> false);

    public static boolean getInBootStrap() {
        return inBootStrap || inHost.get();
    }

    /** Marks the start and end of the VM's boot. */
    public static void setInBootStrap(boolean booting) {
        inBootStrap = booting;
    }

    /** Runs work of the host itself. */
    static <T> T asHost(Supplier<T> work) {
        boolean was = inHost.get();
        inHost.set(true);
        try {
            return work.get();
        } finally {
            inHost.set(was);
        }
    }
}
