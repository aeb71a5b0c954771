package unnamed;

import java.util.UUID;

/**
 * Holds the tag (trace id) of the message the current thread works on, so log lines and
 * outgoing messages carry it. A received message sets its tag; a task starting on its own
 * takes a fresh one.
 */
public class ThreadTag {

    public static final ThreadLocal<String> TAG = new ThreadLocal<String>();

    public static void setTag(String tag) {
        TAG.set(tag);
    }

    /** Gives the current thread a new random tag. */
    public static void setDefaultTag() {
        TAG.set(UUID.randomUUID().toString().replace("-", ""));
    }

    public static String getTag() {
        return TAG.get();
    }

    public static void clearTag() {
        TAG.remove();
    }
}
