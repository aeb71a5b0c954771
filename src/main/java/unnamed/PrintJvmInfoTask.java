/*
 * Each run logs memory information through DebugTool under the tag PrintJvmInfoTask.
 */
package unnamed;

public class PrintJvmInfoTask extends IntervalRunnable {
    public PrintJvmInfoTask() {
        super(null, 20000L);
    }

    @Override
    public void execute() {
        DebugTool.logMemoryInfo("PrintJvmInfoTask");
    }
}
