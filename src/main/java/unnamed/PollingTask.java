/*
 * Runs as a RequestWrapper whose timeout is the payment sync time raised to at least 5000, so 3000
 * becomes 5000; each execution flushes the cloud upload module.
 */
package unnamed;

public class PollingTask extends RequestWrapper {
    public PollingTask(ModuleRegistry moduleRegistry) {
        super(moduleRegistry, computeTimeout(moduleRegistry));
    }

    public static long computeTimeout(ModuleRegistry moduleRegistry) {
        int interval = moduleRegistry.getSetModule().getPayment().getSyncTime();
        return interval < 5000 ? 5000 : interval;
    }

    @Override
    public void execute() {
        this.request.getCloudUploadModule().flush();
    }
}
