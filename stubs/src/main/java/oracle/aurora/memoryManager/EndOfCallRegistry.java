package oracle.aurora.memoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VM's registry of work to run when a database call ends. A callback runs once,
 * at the next end of call, and must register again for the next.
 */
public final class EndOfCallRegistry {

    private static final List<Callback> callbacks = new ArrayList<>();

    public static synchronized void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Ends the current database call: runs each registered callback once. */
    public static void endOfCall() {
        List<Callback> due;
        synchronized (EndOfCallRegistry.class) {
            due = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback callback : due)
            callback.act();
    }
}
