/*
 * Starts worker threads wrapped in SafeRunnable2 or SafeStateRunnable, counting each start in a
 * shared static counter guarded by lock. It also offers two diagnostics: a check for an AWT thread
 * by name, and a dump of every thread's stack to the log.
 */
package unnamed;

public class ThreadTool {

    public static final Object lock = new Object();
    /**
     * Each counter is incremented under lock once per call to executeRunnable or
     * executeStateRunnable respectively.
     */
    public static int runnableCount = 0;
    public static int stateRunnableCount = 0;

    /**
     * 开启线程
     *
     * @param runnable 安全调用
     */
    public static Thread executeRunnable(final Runnable runnable) {

        synchronized (lock) {
            ThreadTool.runnableCount++;
        }

        AppLog.info("ThreadTool", "excute(final Runnable runnable)");

        Thread thread = new Thread(new SafeRunnable2(runnable));
        thread.start();
        return thread;
    }

    /**
     * 开启线程，带反馈
     *
     * @param srun   调用对象
     * @param action 动作
     */
    public static Thread executeStateRunnable(final IntCallback srun, final int action) {

        synchronized (lock) {
            ThreadTool.stateRunnableCount++;
        }

        AppLog.info("ThreadTool", "excute(StateRunnable srun, int action)");

        Thread thread = new Thread(new SafeStateRunnable(srun, action));
        thread.start();
        return thread;
    }

    /**
     * 当前是否在Awt线程
     */
    public static boolean isAwtThread() {
        // Relies only on the name prefix "AWT", so any thread named that way also matches.
        return Thread.currentThread().getName().startsWith("AWT");
    }


    /**
     * 导出线程信息
     *
     * @param tag 日志标签
     */
    public static void dumpThreads(final String tag) {

        ThreadGroup group = Thread.currentThread().getThreadGroup();
        ThreadGroup topGroup = group;
        // Walks parent links up to the root group so that enumerate covers threads in every group,
        // not just the caller's.
        while (group != null) {

            topGroup = group;
            group = group.getParent();
        }

        // 修正线程数量
        int estimatedSize = topGroup.activeCount() + 32;

        // activeCount is only an estimate and enumerate drops threads that do not fit, so 32 slots
        // of slack are added; unused slots stay null and are skipped below.
        Thread[] slackList = new Thread[estimatedSize];

        topGroup.enumerate(slackList, true);

        StringBuilder buffer = new StringBuilder(1024);

        for (int m = 0; m < slackList.length; m++) {

            Thread thread = slackList[m];

            if (thread != null) {

                ThreadGroup threadGroup = thread.getThreadGroup();
                buffer.append(threadGroup != null ? threadGroup.getName() : "null");
                buffer.append(".");
                buffer.append(thread.getId());
                buffer.append("->");
                buffer.append(thread.getName());
                buffer.append("\n");

                StackTraceElement[] traces = thread.getStackTrace();
                if (traces != null) {

                    for (int xx = 0; xx < traces.length; xx++) {

                        buffer.append(traces[xx]);
                        buffer.append("\n");
                    }
                }

                // Each thread goes out as its own log entry, and clearing the buffer afterwards
                // keeps the next entry from repeating this one.
                AppLog.debugFormat(tag, "\n%s", buffer);

                buffer.setLength(0);
            }
        }
    }
}
