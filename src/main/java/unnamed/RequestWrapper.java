/*
 * An IntervalRunnable that passes null to its superclass and keeps a ModuleRegistry, optionally
 * with an execute interval.
 */
package unnamed;

public class RequestWrapper extends IntervalRunnable {

    public final ModuleRegistry request;

    public RequestWrapper(ModuleRegistry request) {
        super(null);
        this.request = request;
    }

    public RequestWrapper(ModuleRegistry request, long executeInterval) {
        super(null, executeInterval);
        this.request = request;
    }
}
