/*
 * Keeps a queue of wrapped tasks and hands them to a daemon executor one at a time. Each wrapper
 * calls runNext when its task finishes, even on an exception, and runNext starts the next queued
 * task. The executor comes from an ExecutorHolder that is swapped atomically: the constructor
 * installs one with a named thread factory, and shutdown swaps back to the shared DEFAULT_HOLDER
 * and shuts the old executor down.
 */
package unnamed;

import com.sankuai.ng.common.threadpool.NGThreadFactory;
import com.sankuai.ng.common.threadpool.ScheduledExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs submitted tasks one at a time, in submission order.
 */
public class SerialExecutor extends ScheduledExecutor {

    /**
     * Sentinel holder with no factory; holding it is what isShutdown reports as shut down.
     */
    public static final ExecutorHolder DEFAULT_HOLDER = new ExecutorHolder(null);

    static {
        DEFAULT_HOLDER.shutdownExecutor();
    }

    public AtomicReference<ExecutorHolder> holder = new AtomicReference<>(DEFAULT_HOLDER);
    public final ArrayDeque<Runnable> pendingTasks = new ArrayDeque<>();
    public Runnable activeTask = null;

    public SerialExecutor(final String threadName) {
        ExecutorHolder newHolder = new ExecutorHolder(new NGThreadFactory(threadName));
        holder.set(newHolder);
    }


    public synchronized void runNext() {
        // An empty queue sets activeTask to null, so the next execute starts the chain again.
        if ((activeTask = pendingTasks.poll()) != null) {
            getExecutor().execute(activeTask);
        }
    }

    @Override
    public synchronized void execute(final Runnable task) {
        pendingTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so a throwing task still lets the queue advance.
                    runNext();
                }
            }
        });
        // A task starts here only when none is active; otherwise the new wrapper waits for the
        // running one to finish.
        if (activeTask == null) {
            runNext();
        }
    }

    @Override
    public boolean isShutdown() {
        return holder.get() == DEFAULT_HOLDER;
    }

    @Override
    public void shutdown() {
        ExecutorHolder curr = holder.get();
        if (curr == DEFAULT_HOLDER) {
            return;
        }
        // compareAndSet lets only one concurrent caller shut the old executor down.
        if (holder.compareAndSet(curr, DEFAULT_HOLDER)) {
            curr.shutdownExecutor();
        }
    }

    public PurgingScheduledExecutor getExecutor() {
        return holder.get().getOrCreateExecutor();
    }

    public static final class ExecutorHolder {

        public final ThreadFactory factory;
        public DaemonExecutor executor;


        public ExecutorHolder(ThreadFactory factory) {
            this.factory = factory;
        }


        public DaemonExecutor getOrCreateExecutor() {
            // With no factory, as in DEFAULT_HOLDER, a new executor is made on every call and is
            // not kept.
            if (factory == null) {
                return new DaemonExecutor(NGThreadFactory.NONE);
            }
            if (executor == null) {
                executor = new DaemonExecutor(factory);
            }
            return executor;
        }


        public void shutdownExecutor() {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    public static final class DaemonExecutor extends PurgingScheduledExecutor {
        public DaemonExecutor(ThreadFactory threadFactory) {
            super(threadFactory, true);
        }
    }
}
