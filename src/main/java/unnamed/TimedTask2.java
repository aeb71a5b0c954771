package unnamed;

/**
 * The server's log-file switch, run by the runtime module every interval: a new log file on a day
 * change, on the size limit, or when network time jumps ahead. The client's is ClockSyncTask.
 */
public class TimedTask2 extends RequestWrapper {
    public final SwitchLogFileManager timer;

    public TimedTask2(ModuleRegistry modules, long interval) {
        super(modules, interval);
        AppModule runtime = modules.getRuntimeModule();
        this.timer = new SwitchLogFileManager(runtime.getToken(), runtime.getVersion(), runtime.getNetwork());
    }

    @Override
    public void execute() {
        // When sync returns 0 or less, 0 is passed in place of the current time.
        this.timer.checkSwitchLogFile(Clock.sync() > 0 ? Clock.currentMillis() : 0);
    }
}
