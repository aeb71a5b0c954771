package unnamed;

/**
 * The logger class AbstractLogFacade loads when the "logger" system property names none.
 */
public final class LoggerConstants {
    public static final String className = "unnamed.DefaultLogger";

    private LoggerConstants() {
    }
}
