/*
 * A ScheduledExecutor that forwards every call to its own single-thread scheduled pool and can
 * enlist that pool for periodic purging. Enlisted pools go into a static registry shared by all
 * instances. One low-priority purge thread is created lazily on the first registration and runs
 * purgeExecutors every second. That pass purges cancelled tasks from each live pool and drops
 * pools that have shut down.
 */
package unnamed;

import com.sankuai.ng.common.threadpool.NGThreadFactory;
import com.sankuai.ng.common.threadpool.ScheduledExecutor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class PurgingScheduledExecutor extends ScheduledExecutor {
    /**
     * Used as a concurrent set in which each pool maps to itself, so putIfAbsent turns a repeat
     * registration into a no-op. Entries leave only when a purge pass finds their pool shut down.
     */
    public static final ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor> purgeRegistry = new ConcurrentHashMap<>();
    /**
     * Null until the first registration; compareAndSet lets exactly one racing thread install its
     * purge pool.
     */
    public static final AtomicReference<ScheduledExecutorService> purgeService = new AtomicReference<>();
    public final ScheduledExecutorService delegate;

    /**
     * Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so the pool is
     * registered whenever monitorShutdown is true.
     */
    public PurgingScheduledExecutor(ThreadFactory threadFactory, boolean monitorShutdown) {
        this.delegate = Executors.newScheduledThreadPool(1, threadFactory);
        if (monitorShutdown && delegate instanceof ScheduledThreadPoolExecutor) {
            register((ScheduledThreadPoolExecutor) delegate);
        }
    }

    /**
     * Loops until a purge service exists. A thread that finds none builds one and tries to install
     * it. The winner schedules purgeExecutors at a fixed 1000 ms rate after a 1000 ms delay. A
     * loser shuts its unused pool down, loops, and then finds the winner's. The executor is added
     * to the registry only after this.
     */
    public static void register(ScheduledThreadPoolExecutor executor) {
        for (; ; ) {
            ScheduledExecutorService purgeService = PurgingScheduledExecutor.purgeService.get();
            if (purgeService != null) {
                break;
            }
            purgeService = Executors.newScheduledThreadPool(1, new NGThreadFactory("NGSchedulerPurge-", Thread.MIN_PRIORITY));
            if (PurgingScheduledExecutor.purgeService.compareAndSet(null, purgeService)) {
                purgeService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        purgeExecutors();
                    }
                }, 1000, 1000, TimeUnit.MILLISECONDS);
                break;
            } else {
                purgeService.shutdownNow();
            }
        }
        purgeRegistry.putIfAbsent(executor, executor);
    }

    /**
     * Removing through the key-set iterator is allowed, since ConcurrentHashMap iterators do not
     * throw ConcurrentModificationException. Any Throwable is swallowed because a fixed-rate task
     * that throws is never run again.
     */
    public static void purgeExecutors() {
        try {
            Iterator<ScheduledThreadPoolExecutor> it = purgeRegistry.keySet().iterator();
            while (it.hasNext()) {
                ScheduledThreadPoolExecutor scheduler = it.next();
                if (scheduler.isShutdown()) {
                    it.remove();
                } else {
                    scheduler.purge();
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * This and the following methods pass through to the delegate unchanged; shutting the delegate
     * down is what lets the purge pass drop it.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return delegate.schedule(command, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return delegate.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return delegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return delegate.schedule(callable, delay, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }
}
