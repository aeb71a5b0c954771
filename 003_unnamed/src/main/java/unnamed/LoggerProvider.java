package unnamed;

/**
 * Supplies a logger named by the given tag.
 */
public interface LoggerProvider {
    NamedLogger getLogger(String tag);
}
