/*
 * Runs a client runtime module. It keeps a list of repeating tasks that flush runs on the calling
 * thread every 500 ms until setSilent(true) sets the stopped flag. It tracks worker threads
 * started through newThread so that stop can cancel them, and it reports network state through
 * isFinished. init must run before setSilent, shutdown or a non-zero isFinished can reach the host
 * view. The constructor installs a file logger as the global log appender.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClientRuntimeModule implements ModuleController {
    /**
     * Set by setLooping and read by isReady; this copy changes even when mirroring it to the
     * server class fails.
     */
    public boolean restart;
    /**
     * Repeating tasks added by execute, guarded by the list's own monitor, which both execute and
     * flush synchronize on. Entries are never removed, so each task runs on every pass.
     */
    public final List<Runnable> tasks = new ArrayList<>();
    public String version = "0";
    public String message = "";
    /**
     * Set through setAutoFlush and polled by reset, which waits until it turns false; isVisible
     * reports it too.
     */
    public AtomicBoolean newVersionRunning = new AtomicBoolean(false);
    /**
     * Written by setSilent; once it is true, the flush loop exits at its next check through
     * isRunning.
     */
    public boolean stopped;
    public final Comparator<Object> listener;
    public boolean cancelled;
    /**
     * Network state read by isFinished. It starts as a fresh CloudNetInfo, and setState may
     * replace it with null, which isFinished treats as not finished.
     */
    public CloudNetInfo state;
    public final boolean daemon;
    /**
     * Worker threads started by newThread and removed only by removeThread; every access takes the
     * write lock of threadsLock.
     */
    public final ArrayList<StoppableThread> threads;
    public final ReentrantReadWriteLock threadsLock;
    /**
     * Wall-clock millis taken at construction and also passed to the LogSwitcher; getDuration
     * returns this value.
     */
    public final long createTime;
    public final LogSwitcher config;
    public final long timeout;
    /**
     * Taken from Clock.now(), unlike createTime, so getElapsed measures against the same clock.
     */
    public final long startTime = Clock.now();
    public ModuleRegistry2 host;

    /**
     * Blocks the caller, polling every 500 ms, until setAutoFlush(false) clears newVersionRunning;
     * it returns at once if the flag is already false.
     */
    @Override
    public void reset() {
        AppLog.debug("ClientRuntimeModuleImpl", "waitNewVersionEnd");
        while (newVersionRunning.get()) {
            IoUtils.sleepQuietly(500l);
        }
    }

    @Override
    public boolean isReady() {
        return restart;
    }

    /**
     * Stores the flag, then tries to copy it into a static boolean field named restart on a server
     * main class loaded by name.
     */
    @Override
    public void setLooping(boolean restart) {
        this.restart = restart;
        // Propagate the flag to the server's main class when it is present
        try {
            Class<?> mainClass = Class.forName("com.chen.servebase.Main");
            if (mainClass != null) {
                // Any failure here, such as the class or field being absent, is swallowed, so only
                // this object's flag is certain to change.
                mainClass.getDeclaredField("restart").setBoolean(null, restart);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Key and tag come from AppVersion constants, while setTag writes the field that getLabel
     * returns, so getTag never reflects setTag.
     */
    @Override
    public String getKey() {
        return AppVersion.buildTime;
    }

    @Override
    public String getLabel() {
        return version;
    }

    /**
     * Static entry used by the runnable that shutdown posts, so the posted task reaches
     * closeResources through the outer instance.
     */
    public static void closeResourcesOf(ClientRuntimeModule module) {
        module.closeResources();
    }

    /**
     * Casts the context to ModuleRegistry2, so any other context type fails with
     * ClassCastException; the result is 0 in every case.
     */
    @Override
    public int init(ModuleContext host) {
        this.host = (ModuleRegistry2) host;
        return 0;
    }

    /**
     * Clears the main view's page and closes the help center; host must already be set by init.
     */
    public final void closeResources() {
        host.getMainView().showView((Page) null);
        HelpCenterView.close();
    }

    /**
     * The flag ends the flush loop. When it is true and the host's own host is not disabled, it
     * also tears down the UI through shutdown and then resets the main frame.
     */
    @Override
    public void setSilent(boolean silent) {
        stopped = silent;
        if (silent) {
            ModuleRegistry2 module = host;
            if (module != null && !module.getHost().isDisabled()) {
                shutdown();
                host.getMainView().onFrameReset();
            }
        }
    }

    @Override
    public void setMuted(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isClosed() {
        return cancelled;
    }

    /**
     * Returns true only for state code 0. A null state gives false without a message. Any other
     * code picks a user message: codes 1 and 4 share one text, and codes outside 1 to 4 get a
     * fallback. The message is stored in message, the code is logged, and the text is shown as a
     * toast at 600, 200 before returning false. For example, code 3 stores the third text and
     * returns false.
     */
    @Override
    public boolean isFinished() {
        if (state == null) {
            return false;
        } else if (state.getState() != 0) {
            String message;
            switch (this.state.getState()) {
                case 1:
                    message = "\u60a8\u7684\u5bbd\u5e26\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u70b9\u51fb\u5de6\u4e0b\u89d2WIFI\u56fe\u6807\u67e5\u770b\u63d0\u793a\u8be6\u60c5";
                    break;
                case 2:
                    message = "\u79bb\u7ebf\u6a21\u5f0f\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u4f7f\u7528\u7ba1\u7406\u5458\u8d26\u53f7\u91cd\u65b0\u767b\u5f55\u9a8c\u8bc1";
                    break;
                case 3:
                    message = "\u5355\u673a\u6a21\u5f0f\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd";
                    break;
                case 4:
                    message = "\u60a8\u7684\u5bbd\u5e26\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u70b9\u51fb\u5de6\u4e0b\u89d2WIFI\u56fe\u6807\u67e5\u770b\u63d0\u793a\u8be6\u60c5";
                    break;
                default:
                    message = "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86";
                    break;
            }
            this.message = message;
            AppLog.debugFormat("ClientRuntimeModuleImpl", "exception state is %s", state.getState());
            host.getMainView().showToastAt(600, 200, this.message);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Renames the calling thread and runs the task loop on it. Every 500 ms it checks the stopped
     * flag first, then runs a snapshot of all tasks in order.
     */
    @Override
    public void flush() {
        Thread.currentThread().setName("ClientDaemonThread");
        while (true) {
            try {
                IoUtils.sleepQuietly(500l);
                if (isRunning()) {
                    break;
                }
                // The list is copied before the pass, so a task added during the pass first runs on
                // the next one.
                List<Runnable> pass;
                synchronized (tasks) {
                    pass = new ArrayList<>(tasks);
                }
                int count = pass.size();
                // A throwing task ends the rest of this pass. With tasks A, B and C, if B throws,
                // C is skipped until the next pass; the error is logged and the loop keeps going.
                for (int i = 0; i < count; ++i) {
                    pass.get(i).run();
                }
            } catch (Throwable e) {
                AppLog.error("ClientRuntimeModuleImpl", e);
            }
        }
        AppLog.debug("ClientRuntimeModuleImpl", "ClientDaemonThread end");
    }

    @Override
    public boolean isRunning() {
        return stopped;
    }

    /**
     * Cancels every registered thread under the write lock and repeats every 50 ms until the list
     * is empty. Only removeThread shrinks the list, so this returns only after each thread has
     * been removed that way.
     */
    @Override
    public void stop() {
        while (true) {
            threadsLock.writeLock().lock();
            int count;
            try {
                count = threads.size();
                for (int i = 0; i < count; ++i) {
                    threads.get(i).cancel();
                }
            } finally {
                threadsLock.writeLock().unlock();
            }
            // The count is taken inside the lock, so a thread added after the unlock is seen and
            // cancelled on the next round.
            if (count > 0) {
                IoUtils.sleepQuietly(50l);
            } else {
                return;
            }
        }
    }

    @Override
    public boolean isVisible() {
        return newVersionRunning.get();
    }

    /**
     * Runs closeResources right away when TaskDispatcher reports its handler ready, and otherwise
     * posts it to the dispatcher to run later.
     */
    public final void shutdown() {
        if (TaskDispatcher.isHandlerReady()) {
            closeResources();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    ClientRuntimeModule.closeResourcesOf(ClientRuntimeModule.this);
                }
            });
        }
    }

    @Override
    public String getTag() {
        return AppVersion.version;
    }

    @Override
    public CloudNetInfo getState() {
        return state;
    }

    /**
     * Returns the creation timestamp rather than a span; getElapsed gives the time since
     * construction.
     */
    @Override
    public long getDuration() {
        return createTime;
    }

    @Override
    public long getElapsed() {
        return Clock.now() - startTime;
    }

    @Override
    public void setState(CloudNetInfo t) {
        state = t;
    }

    @Override
    public boolean isPaused() {
        return daemon;
    }

    /**
     * Sets the global AppLog appender to the new LogSwitcher's file logger, so each construction
     * replaces the appender for all logging.
     */
    public ClientRuntimeModule(Comparator<Object> listener, boolean daemon, String configPath, long timeoutMs, boolean networkOnly) {
        this.listener = listener;
        this.daemon = daemon;
        stopped = false;
        restart = false;
        cancelled = false;
        state = new CloudNetInfo();
        threads = new ArrayList<>(16);
        threadsLock = new ReentrantReadWriteLock();
        createTime = System.currentTimeMillis();
        timeout = timeoutMs;
        config = new LogSwitcher(configPath, networkOnly, daemon, createTime);
        AppLog.setAppender(config.getFileLogger());
    }

    /**
     * A null task is ignored. Naming or attaching failures are only logged, and the thread is
     * still registered and started. It is added to the list before start, so stop can always see
     * it. The return value is null in every case.
     */
    @Override
    public Thread newThread(StoppableTask task) {
        if (task != null) {
            StoppableThread thread = new StoppableThread(this, task);
            try {
                String name = task.getTaskName();
                if (name != null) {
                    thread.setName(name);
                }
                task.attachThread(thread);
            } catch (Throwable e) {
                AppLog.error("ClientRuntimeModuleImpl", e);
            }
            threadsLock.writeLock().lock();
            try {
                threads.add(thread);
            } finally {
                threadsLock.writeLock().unlock();
            }
            thread.start();
        }
        return null;
    }

    @Override
    public void setAutoFlush(boolean z) {
        AppLog.debugFormat("ClientRuntimeModuleImpl", "setNewVersionRunning %s", z);
        newVersionRunning.set(z);
    }

    @Override
    public void setTag(String version) {
        this.version = version;
    }

    /**
     * Null is ignored. Removes one matching entry under the write lock, which lets a waiting stop
     * call finish once the list empties.
     */
    public void removeThread(StoppableThread thread) {
        if (thread != null) {
            threadsLock.writeLock().lock();
            try {
                threads.remove(thread);
            } finally {
                threadsLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void destroy(ModuleContext ctx) {
    }

    @Override
    public String getTitle() {
        return config.getCurrentPath();
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    /**
     * Appends under the list's monitor; the task first runs in the next snapshot flush takes and
     * then on every pass after.
     */
    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    @Override
    public LogSwitcher getSource() {
        return config;
    }

    /**
     * Uses the comparator as a callback, passing an empty string and the parameter and dropping
     * the result; nothing happens when no listener was given.
     */
    @Override
    public void process(Object param) {
        Comparator<Object> listener = this.listener;
        if (listener != null) {
            listener.compare("", param);
        }
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public String getType() {
        return "Runtime";
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public String getName() {
        return "运行状态";
    }
}
