/*
 * Runs a server check on serverInfo in rounds and passes each result to resultHandler. It stops on
 * result 1 or 2, when the task is stopped, or after twenty rounds, and then calls
 * resetCloudSession on onFinish.
 */
package unnamed;

public class CheckSingleModeTask extends BaseRunTask {
    /**
     * Counts every non-terminal round, not only failures. It is never reset here, so a second
     * execute continues from the previous count.
     */
    public int failCount;
    public ModuleService resultHandler;
    public ModuleInterface serverChecker;
    public Entity serverInfo;
    public SessionService onFinish;

    public CheckSingleModeTask(ModuleService resultHandler, ModuleInterface serverChecker, Entity serverInfo, SessionService onFinish) {
        this.resultHandler = resultHandler;
        this.serverChecker = serverChecker;
        this.serverInfo = serverInfo;
        this.onFinish = onFinish;
    }

    @Override
    public String getTaskName() {
        return "检查POS是否单机线程";
    }

    @Override
    public void execute() {
        boolean reported = false;

        while (!this.stopped && this.failCount < 20) {
            AppLog.infoFormat("CheckServerSingle", "%s start run, time = %s", getTaskName(), Clock.format(Clock.now()));
            int result = this.serverChecker.resolveIndex(this.serverInfo);

            if (result == 1) {
                this.resultHandler.updateText(1, "checkServerSingle");
                break;
            } else if (result == 2) {
                this.resultHandler.reportState(3, "checkServerSingle");
                break;
            } else if (result == 10069 || result == 4) {
                // Results 10069 and 4 are reported once per unbroken run of repeats. Any other
                // non-terminal result clears the flag, so a later repeat is reported again.
                if (!reported) {
                    this.resultHandler.reportState(result, "checkServerSingle");
                    reported = true;
                }
            } else {
                this.resultHandler.updateText(result, "checkServerSingle");
                reported = false;
            }

            // The delay grows linearly: 5 minutes after round 1, 10 after round 2, and so on up to
            // 100 after round 20.
            IoUtils.sleepQuietly(((long) (++this.failCount)) * 5L * 60L * 1000L);
        }

        this.onFinish.resetCloudSession();
    }
}
