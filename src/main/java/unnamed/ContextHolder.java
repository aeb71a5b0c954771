package unnamed;

/**
 * a holder of the context to work with IntervalRunnable
 */
public class ContextHolder extends IntervalRunnable {
    protected final ModuleRegistry2 context;

    /**
     * IntervalRunnable gets null as its first argument, and only the interval is passed on.
     */
    public ContextHolder(final ModuleRegistry2 _context, final long interval) {
        super(null, interval);
        this.context = _context;
    }
}
