/*
 * Lazily builds one process-wide set of threads: a HandlerThread with its Handler, a cached pool,
 * two single-thread executors and a main-thread Handler. getInstance uses double-checked locking
 * on a volatile field and runs init before publishing, so callers always get a started manager.
 * Each submit method drops the task silently when the manager is not initialized or its target is
 * missing or shut down.
 */
package loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadManager {
    public Handler workerHandler;
    public ExecutorService serialExecutor;
    public ExecutorService cachedExecutor;
    public ExecutorService singleExecutor;
    public HandlerThread workerThread;
    public Handler mainHandler;
    public volatile boolean initialized = false;

    public static volatile ThreadManager instance;

    public static Handler getWorkerHandler(ThreadManager _this) {
        return _this.workerHandler;
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    ThreadManager manager = new ThreadManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Runs the callable on the main thread and blocks for its result: directly when already there,
     * otherwise through a FutureTask posted to the main handler. Exceptions are printed and null
     * is returned, so null also stands for failure.
     */
    public <T> T callOnMainThread(Callable<T> invokable) {
        try {
            boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
            if (isMainThread) {
                return invokable.call();
            } else {
                FutureTask<T> futureTask = new FutureTask<T>(invokable);
                mainHandler.post(futureTask);
                return futureTask.get();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the serial executor is shut down; afterwards executeSerial drops every task.
     */
    public void shutdownSerialExecutor() {
        if (serialExecutor != null && !serialExecutor.isShutdown()) {
            serialExecutor.shutdown();
        }
    }

    public void postToWorker(final SafeRunnable2 task) {
        if (initialized) {
            if (workerHandler != null) {
                workerHandler.post(task);
            }
        }
    }

    /**
     * Runs the task after delayMillis, then reposts the same wrapper intervalMillis after each run
     * finishes, so the period is measured from the end of a run, not its start.
     */
    public void postRepeating(final SafeRunnable2 run, long delayMillis, final long intervalMillis) {
        if (initialized) {
            final SafeRunnable2 task = run;
            if (workerHandler != null) {
                workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        Handler handler = ThreadManager.getWorkerHandler(ThreadManager.this);
                        handler.postDelayed(this, intervalMillis);
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * The worker thread must be started before its looper is read for workerHandler; initialized
     * is set last so submit methods accept work only once everything exists.
     */
    public void init() {
        this.workerThread = new HandlerThread("ThreadManager");
        this.cachedExecutor = Executors.newCachedThreadPool();
        this.singleExecutor = Executors.newSingleThreadExecutor();
        this.serialExecutor = Executors.newSingleThreadExecutor();
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.initialized = true;
    }

    public void executeSingleThread(SafeRunnable2 safeRunnable) {
        if (initialized) {
            if (singleExecutor != null && !singleExecutor.isShutdown()) {
                try {
                    singleExecutor.execute(safeRunnable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void executeCached(SafeRunnable2 task) {
        if (initialized) {
            if (cachedExecutor != null && !cachedExecutor.isShutdown()) {
                try {
                    cachedExecutor.execute(task);
                } catch (final InternalError e) {
                    Metrics.reportException(e, 1, "safeRun", false);
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void executeSerial(SafeRunnable2 runnable) {
        if (initialized) {
            if (serialExecutor != null && !serialExecutor.isShutdown()) {
                try {
                    serialExecutor.execute(runnable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
