/*
 * Tracks runtime state flags for the application, owns a registry of worker threads, and sets up
 * the log switcher and file log appender. init must run before post, stop or onAllModuleAdded,
 * since it stores the registry and builds the dispatcher they use. newThread adds each thread
 * under a write lock, removeThread drops it, and start cancels every registered thread and polls
 * until the list is empty or its attempts run out. Most interface getters map to fields whose
 * names differ, so isReady reports the shutdown request and getStartTime returns the timeout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RuntimeModule implements AppModule {
    public final boolean daemon;
    public boolean ready;
    public boolean stopped;
    public boolean enabled;
    public String mode;
    /**
     * Volatile so that isReady sees a shutdown request written from another thread by update.
     */
    public volatile boolean shutdownRequested;
    public boolean busy;
    /**
     * isConnected reads this as true at 100 or more, and getPriority returns it unchanged.
     */
    public int progress;
    public final CloudNetInfo eventBus;
    public ModuleRegistry host;
    public DaemonWorker dispatcher;
    /**
     * Guarded by threadLock; each access in this class takes the write lock.
     */
    public final ArrayList<RuntimeThread> threads;
    /**
     * Returned by getStartTime, while getDuration returns startTime.
     */
    public final long timeout;
    public final ReentrantReadWriteLock threadLock;
    public final long startTime;
    public final LogSwitcher logManager;

    public RuntimeModule(boolean daemon, String logDir, boolean fileLogEnabled, long timeout, ViewFactory host) {
        this.ready = false;
        this.stopped = false;
        this.enabled = false;
        this.mode = "0";
        this.progress = 0;
        this.daemon = daemon;
        this.shutdownRequested = false;
        this.busy = false;
        this.eventBus = new CloudNetInfo();
        this.threads = new ArrayList<>(16);
        this.threadLock = new ReentrantReadWriteLock();
        this.startTime = System.currentTimeMillis();
        this.timeout = timeout;
        // The log switcher gets the construction time and daemon flag, and its file logger becomes
        // the global log appender before any module is wired in.
        this.logManager = new LogSwitcher(logDir, fileLogEnabled, daemon, startTime);
        AppLog.setAppender(logManager.getFileLogger());
        this.logManager.setListener(new TripleStringListener() {
            @Override
            public void accept(String key, String dateText, String timeText) {
                // Log file switches before init has set host are not recorded.
                if (RuntimeModule.this.host != null) {
                    RuntimeModule.this.host.getOpModule().recordLog("\u7cfb\u7edf", 0x55, "\u65e5\u5fd7\u6587\u4ef6\u5207\u6362_" + key, dateText, timeText);
                }
            }
        });
    }

    public static ModuleRegistry hostOf(RuntimeModule module) {
        return module.host;
    }

    @Override
    public boolean isRunning() {
        return this.ready;
    }

    @Override
    public boolean isPaused() {
        return this.stopped;
    }

    @Override
    public void update(boolean shutdown, String message) {
        this.shutdownRequested = shutdown;
        // A shutdown request is logged only when host is set; passing false clears the flag
        // without a log entry.
        if (shutdown && this.host != null) {
            this.host.getOpModule().recordLog("\u7cfb\u7edf", 0x4b, "\u8bf7\u6c42\u5173\u95ed\u7cfb\u7edf", message, "");
        }
    }

    @Override
    public boolean isActive() {
        return this.busy;
    }

    @Override
    public void setVisible(boolean visible) {
        this.busy = visible;
    }

    @Override
    public String getVersion() {
        return AppVersion.buildTime;
    }

    @Override
    public String getCode() {
        return this.mode;
    }

    @Override
    public boolean isConnected() {
        return this.progress >= 100;
    }

    @Override
    public int init(ModuleContext host) {
        this.host = (ModuleRegistry) host;
        this.dispatcher = new DaemonWorker(this.host);
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return this.enabled;
    }

    @Override
    public int getPriority() {
        return this.progress;
    }

    @Override
    public void onAllModuleAdded() {
        // A commit failure is only logged, while a begin-transaction failure sets the database
        // manager's flag and requests shutdown through the registry's runtime module.
        this.host.getDbManager().setListener(new StringIntListener() {
            @Override
            public void onKeyChanged(String scope, int code) {
                AppLog.debugFormat("RuntimeModuleImpl", "onCommitTransactionFail %s %d", scope, code);
            }

            @Override
            public void onKeyRemoved(String scope, int code) {
                AppLog.debugFormat("RuntimeModuleImpl", "onBeginTransactionFail %s %d", scope, code);
                RuntimeModule.hostOf(RuntimeModule.this).getDbManager().setFlag(true);
                RuntimeModule.hostOf(RuntimeModule.this).getRuntimeModule().update(true, "\u6570\u636e\u5e93\u5f00\u542f\u4e8b\u52a1\u5931\u8d25");
            }
        });
    }

    @Override
    public void setForeground(boolean active) {
        this.ready = active;
    }

    @Override
    public void stop() {
        // Progress is set to 100 first, so isConnected already reports true when the dispatcher
        // loop runs on the calling thread.
        this.setProgress(100);
        this.dispatcher.loop();
    }

    @Override
    public boolean isReady() {
        return this.shutdownRequested;
    }

    @Override
    public void start() {
        int attempts;
        int size;
        // Loaded modules get 4 retries, others 100. With 4 and threads that never exit, passes run
        // at 4, 3, 2, 1 and 0, the last one dumps stacks, the count drops to -1 and the failure is
        // logged after four 50 ms sleeps.
        if (this.isLoaded()) {
            attempts = 4;
        } else {
            attempts = 100;
        }
        // Start of the wait, used to print the elapsed milliseconds in the stack dumps.
        long deadline = Clock.now();
        // Cancel all worker threads and wait for them to exit, dumping stacks of stragglers on some attempts
        do {
            this.threadLock.writeLock().lock();
            try {
                size = this.threads.size();
                for (int i = 0; i < size; ++i) {
                    RuntimeThread thread = this.threads.get(i);
                    thread.cancel();
                    // Stacks are dumped only on the passes where attempts is 20 or 0, so a loaded
                    // module with 4 retries dumps only on its last pass.
                    if (attempts != 20 && attempts != 0) continue;
                    AppLog.debugFormat("RuntimeModuleImpl", "%d wait %d %s stop", (int) (Clock.now() - deadline), i, thread.getName());
                    StackTraceElement[] trace = thread.getStackTrace();
                    StringBuilder sb = new StringBuilder(256);
                    for (int j = 0; j < trace.length; ++j) {
                        sb.append("\tat ");
                        sb.append(trace[j].toString());
                        sb.append("\n");
                    }
                    AppLog.debugFormat("RuntimeModuleImpl", "trace=\n%s", sb.toString());
                }
            } finally {
                this.threadLock.writeLock().unlock();
            }
            // The list only shrinks through removeThread, so the loop ends once every cancelled
            // thread has unregistered.
            if (size <= 0) break;
            --attempts;
            if (attempts < 0) {
                AppLog.debugFormat("RuntimeModuleImpl", "stop threads fail, remain thread %d", size);
                break;
            }
            IoUtils.sleepQuietly(50L);
        } while (true);
    }

    @Override
    public CloudNetInfo getSettings() {
        return this.eventBus;
    }

    @Override
    public Thread newThread(StoppableTask task) {
        // A null task starts nothing and returns null.
        if (task != null) {
            Thread thread = new RuntimeThread(this, task);
            this.threadLock.writeLock().lock();
            try {
                // The thread is registered before it starts, so a start call made right after
                // already sees it.
                this.threads.add((RuntimeThread) thread);
            } finally {
                this.threadLock.writeLock().unlock();
            }
            thread.setName(task.getTaskName());
            // The task gets its thread and the thread its name before start, so both are set when
            // the task begins running.
            task.attachThread(thread);
            thread.start();
            return thread;
        }
        return null;
    }

    @Override
    public String getToken() {
        return AppVersion.version;
    }

    @Override
    public long getDuration() {
        return this.startTime;
    }

    @Override
    public boolean isEnabled() {
        return this.daemon;
    }

    public void removeThread(RuntimeThread thread) {
        // A null thread is ignored, and otherwise the first equal entry is removed under the write
        // lock.
        if (thread != null) {
            this.threadLock.writeLock().lock();
            try {
                this.threads.remove(thread);
            } finally {
                this.threadLock.writeLock().unlock();
            }
        }
    }

    @Override
    public String getPath() {
        return this.logManager.getCurrentPath();
    }

    @Override
    public long getStartTime() {
        return this.timeout;
    }

    @Override
    public void post(Runnable task) {
        // Hands the task to the dispatcher built in init, so calling this before init fails.
        this.dispatcher.addTask(task);
    }

    @Override
    public LogSwitcher getNetwork() {
        return this.logManager;
    }

    @Override
    public void setTag(String tag) {
        this.mode = tag;
    }

    public void setProgress(int value) {
        this.progress = value;
    }

    @Override
    public void destroy(ModuleContext application) {
    }

    @Override
    public String getName() {
        return "\u8fd0\u884c\u72b6\u6001";
    }

    @Override
    public String getType() {
        return "Runtime";
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public String getLabel() {
        return "\u7535\u8111Java";
    }
}
