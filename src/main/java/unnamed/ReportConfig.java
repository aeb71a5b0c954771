package unnamed;

/**
 * What RmsMonitor is initialised with: the login state and the callback that sends a monitor
 * report (RmsMonitorReporter when none is given).
 */
public interface ReportConfig {

    boolean isLoggedIn();

    ResultCallback7 getCallback();

    default ResultCallback7 getReporter() {
        return getCallback();
    }

    /**
     * The tech-portal app tags its reports "techportal"; this client tags them "eco".
     */
    default boolean isTechPortal() {
        return false;
    }
}
