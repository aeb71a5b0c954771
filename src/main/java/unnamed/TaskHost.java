/*
 * Extends ViewHost2 with factories that build Runnables from a message and tag plus optional end,
 * or start and end, times, along with a KeyBinding list and state flags.
 */
package unnamed;

import java.util.List;

public interface TaskHost extends ViewHost2 {
    Runnable newTaskRunnable(String reason, String tag);

    Runnable newTimedRunnable(String message, String tag, long endTime);

    Runnable newRangedRunnable(String message, String tag, long startTime, long endTime);

    List<KeyBinding> getEntries();

    boolean isEnabled();

    boolean isReady();

    void setAutoPrint(boolean autoPrint);

    void setSilent(boolean silent);

    void setVisible(boolean visible);
}
