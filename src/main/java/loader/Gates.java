package loader;

/**
 * Utility class to create gates.
 */
public final class Gates {
    /**
     * Shared single instance. getNoOpGate always returns this object.
     */
    public static final NoOpGate NO_OP = new NoOpGate();

    /**
     * Returns a gate from {@link TaskGroup#getGate()}.
     *
     * @return the gate instance.
     */
    public static Cancellable getGate() {
        return TaskGroup.getGate();
    }

    /**
     * Returns a gate for the given event from {@link TaskGroup#getGate(Task)}.
     *
     * @param event enclosing event
     * @return the gate instance.
     */
    public static Cancellable getGate(Task event) {
        return TaskGroup.getGate(event);
    }

    public static Cancellable getNoOpGate() { return NO_OP; }

    /**
     * Always cancelled, and cancel does nothing, so it can be cancelled any number of times.
     */
    public static final class NoOpGate implements Cancellable {
        @Override
        public boolean isCancelled() { return true; }

        @Override
        public void cancel() {}
    }
}
