/*
 * Runs Runnables on up to maxThreads WorkThread objects, starting threads on demand and queueing
 * the overflow in FIFO order. The pool and its workers share activeCount, the workers list and
 * taskQueue, and change them under the pool's monitor. A worker reports it can take work through
 * markBusy, execute offers new tasks to such workers, and pollTask hands out queued work. Shutdown
 * blocks new submissions, stopWorkers cancels each worker, and clearQueue drops pending tasks.
 */
package unnamed;

import java.util.LinkedList;

/**
 * 简易线程池
 */
public class ThreadPool {
    public final String threadNamePrefix;
    /**
     * Counts workers ready to accept an offered task. markBusy raises it, and it drops when
     * execute hands a task over or a worker is removed.
     */
    public int activeCount = 0;
    public int threadCounter = 0;
    public final LinkedList<Runnable> taskQueue;
    public final LinkedList<WorkThread> workers;
    public int maxThreads;
    public final long keepAliveMillis;
    public boolean shutdown = false;

    public int queueSize() {
        return taskQueue.size();
    }

    public void removeWorker(WorkThread thread) {
        synchronized (this) {
            activeCount--;
            workers.remove(thread);
        }
    }

    public void markBusy() {
        synchronized (this) {
            activeCount++;
        }
    }

    public ThreadPool(int maxThreads, long keepAliveMillis) {
        this(maxThreads, keepAliveMillis, "");
    }

    public ThreadPool(int maxThreads, long keepAliveMillis, String threadNamePrefix) {
        // Values below 1 are raised to 1, e.g. arguments (0, -5) give one thread with a 1 ms
        // keep-alive.
        if (keepAliveMillis < 1L) {
            keepAliveMillis = 1L;
        }
        if (maxThreads < 1) {
            maxThreads = 1;
        }
        this.maxThreads = maxThreads;
        this.keepAliveMillis = keepAliveMillis;
        this.taskQueue = new LinkedList<>();
        this.workers = new LinkedList<>();
        this.threadNamePrefix = threadNamePrefix;
    }

    public long getKeepAliveMillis() {
        return keepAliveMillis;
    }

    public void execute(Runnable task) {
        if (shutdown) {
            return;
        }
        synchronized (this) {
            final int count = workers.size();
            // Ready workers are offered the task in list order, and the first to accept uses up
            // one ready count. If none accepts, the task is queued.
            if (activeCount > 0) {
                for (int i = 0; i < count; i++) {
                    if (workers.get(i).offer(task)) {
                        activeCount--;
                        return;
                    }
                }
                AppLog.debugFormat("ThreadPool", "err Task not accepted");
                taskQueue.add(task);
            } else if (count < maxThreads) {
                final WorkThread workThread = new WorkThread(this, task);
                // Names run prefix-worker-1, prefix-worker-2 and so on, and the counter never
                // reuses a number.
                workThread.setName(threadNamePrefix + "-worker-" + (++threadCounter));
                workers.add(workThread);
                workThread.start();
            } else {
                // At the thread limit with no ready worker, e.g. a third task when maxThreads is
                // 2, the task waits in the queue.
                taskQueue.add(task);
            }
        }
    }

    /**
     * Cancels each worker but leaves the workers list and the queue as they are.
     */
    public void stopWorkers() {
        synchronized (this) {
            final int count = workers.size();
            for (int i = 0; i < count; i++) {
                workers.get(i).cancel();
            }
        }
    }

    public Runnable pollTask() {
        synchronized (this) {
            if (taskQueue.size() > 0) {
                return taskQueue.removeFirst();
            }
        }
        return null;
    }

    public void releaseWorker(WorkThread workThread) {
        synchronized (this) {
            // A worker is removed only when more workers exist than maxThreads allows.
            if (workers.size() > maxThreads) {
                activeCount--;
                workers.remove(workThread);
            }
        }
    }

    public void clearQueue() {
        synchronized (this) {
            taskQueue.clear();
        }
    }

    /**
     * Only later execute calls are affected; tasks already queued stay.
     */
    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }
}
