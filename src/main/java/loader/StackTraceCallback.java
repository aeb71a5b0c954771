package loader;

import java.util.List;

/**
 * Receives the stacks sampled while one looper message ran too long.
 */
public interface StackTraceCallback {
    /**
     * @param duration how long the message ran, in milliseconds
     * @param name     the name the monitor was given
     * @param stacks   the stacks sampled meanwhile, oldest first
     */
    void onStackTracesCollected(long duration, String name, List<StackTraceElement[]> stacks);
}
