/*
 * Task built with an interval that asks a log-file manager, created from the runtime's tag, key
 * and source, to check its log file.
 */
package unnamed;

public class ClockSyncTask extends ContextHolder {
    public final SwitchLogFileManager timer;

    public ClockSyncTask(ModuleRegistry2 context, long interval) {
        super(context, interval);
        ModuleController ctx = context.getRuntime();
        this.timer = new SwitchLogFileManager(ctx.getTag(), ctx.getKey(), ctx.getSource());
    }

    @Override
    public void execute() {
        // The current millis are passed only when Clock.sync() returns a positive value, otherwise
        // 0.
        this.timer.checkSwitchLogFile(Clock.sync() > 0 ? Clock.currentMillis() : 0);
    }
}
