/*
 * run calls execute and logs any Throwable under "RunnableWrapper" rather than letting it
 * propagate.
 */
package unnamed;

/**
 * 安全执行的任务
 */
public class SafeRunnable3 implements Runnable {

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            AppLog.error("RunnableWrapper",e);
        }
    }

    public void execute() {
        throw null;
    }

}
