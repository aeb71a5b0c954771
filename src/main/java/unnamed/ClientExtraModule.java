package unnamed;

/**
 * The client's self-check module (type "Check"): holds the self-check types that are running. The
 * management channel's self-check event clears the types it names (ClientManageModule).
 */
public class ClientExtraModule implements ModuleEventFilter {
    /** One bit per self-check type. */
    public long runningTypes = 0L;

    @Override
    public String getName() {
        return "自检";
    }

    @Override
    public String getType() {
        return "Check";
    }

    @Override
    public void setWrapModule(PluginModule parent) {
    }

    @Override
    public int init(ModuleContext config) {
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void destroy(ModuleContext config) {
    }

    @Override
    public synchronized boolean setRunning(boolean running, long types) {
        boolean wasRunning = (this.runningTypes & types) != 0L;
        if (running) {
            this.runningTypes |= types;
        } else {
            this.runningTypes &= ~types;
        }
        AppLog.debugFormat("ClientCheckModule", "setRunning %s types=%d running=%d", running, types,
                this.runningTypes);
        return wasRunning;
    }
}
