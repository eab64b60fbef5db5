package oracle.aurora.vm;

/**
 * Stand-in for the VM's hot loader: whether it is saving the session's state.
 */
public final class HotLoader {

    private static volatile boolean inSave;

    public static boolean inSave() {
        return inSave;
    }

    /** Marks the start and end of a save. */
    public static void setInSave(boolean saving) {
        inSave = saving;
    }
}
