package unnamed;

/**
 * Holds an ErrorCounter reference that is fixed at construction.
 */
public class TvHolder {
    public final ErrorCounter target;

    public TvHolder(ErrorCounter target) {
        this.target = target;
    }

    public ErrorCounter getTarget() {
        return target;
    }
}
