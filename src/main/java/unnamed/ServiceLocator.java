/*
 * Holds one process-wide BaseMonitorService, set by the first call to init; getService returns
 * null before that call.
 */
package unnamed;

public class ServiceLocator {
    public static volatile ServiceLocator instance;
    public BaseMonitorService service;

    public ServiceLocator(BaseMonitorService service) {
        this.service = service;
    }

    public static void init(BaseMonitorService service) {
        // Uses double-checked locking on the volatile field, so later calls to init are ignored,
        // even with a different service.
        if(instance == null) {
            synchronized (ServiceLocator.class){
                if(instance == null){
                    instance = new ServiceLocator(service);
                }
            }
        }
    }

    public static BaseMonitorService getService() {
        return instance == null ? null : instance.service;
    }
}
