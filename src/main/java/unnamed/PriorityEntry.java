/*
 * Pairs a User task with an enabled flag, a handler and a priority, and sorts entries by priority
 * from highest to lowest.
 */
package unnamed;

public class PriorityEntry implements Comparable<PriorityEntry> {

    public User getTask() {
        return task;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public AutoLockLoginView getHandler() {
        return handler;
    }

    public int getPriority() {
        return priority;
    }

    @Override public int compareTo(final PriorityEntry another) {
        // Subtracting this priority from the other's sorts higher priorities first; for this = 5
        // and another = 2 the result is 2 - 5 = -3, so 5 comes before 2.
        return another.getPriority() - priority;
    }

    public PriorityEntry(User task, boolean enabled, AutoLockLoginView handler) {
        this.task = task;
        this.enabled = enabled;
        this.handler = handler;
    }

    public User task;
    public boolean enabled;
    public AutoLockLoginView handler;
    /**
     * The constructor does not set it, so entries compare as equal until setPriority is called.
     */
    public int priority = 0;

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
