package unnamed;

/**
 * Holds the page-metrics reporting service (app id 224) that the server's MeiTuanReporter starts,
 * beside ServiceLocator's client service. Only the first init stores a service.
 */
public class MgeService {
    public static volatile BaseMonitorService service;

    public static void init(BaseMonitorService monitorService) {
        if (service == null) {
            synchronized (MgeService.class) {
                if (service == null) {
                    service = monitorService;
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static BaseMonitorService getService() {
        return service;
    }
}
