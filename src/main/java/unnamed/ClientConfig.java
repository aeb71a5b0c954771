package unnamed;

import java.util.HashMap;

/**
 * What ClientManager is configured with (ExceptionReportModule builds it after login): whether
 * reporting is ready, the lookup that hands out one report client per app id, and the extra
 * values every data report carries.
 */
public interface ClientConfig {

    boolean isReady();

    /**
     * Builds the lookup of report clients by app id.
     */
    ResourceLookup2 createReporter();

    /**
     * Values added to every reported event (DataSdkReporter writes them after the caller's own).
     */
    HashMap<String, Object> getExtras();

    /**
     * The tech-portal app reports under "techportal"; this client reports under "eco".
     */
    default boolean isTechPortal() {
        return false;
    }

    default ResourceLookup2 getClientFactory() {
        return createReporter();
    }

    default HashMap<String, Object> getParams() {
        return getExtras();
    }
}
