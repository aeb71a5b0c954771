/*
 * Base for executors that support only part of ScheduledExecutorService. Every method declared
 * here throws the unchecked NotSupportedException, which leaves execute, shutdown and isShutdown
 * as the only interface methods for a subclass to implement. Callers holding this type must avoid
 * scheduling, submitting, invoking and termination queries unless a subclass overrides them.
 */
package com.sankuai.ng.common.threadpool;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ScheduledExecutor implements ScheduledExecutorService {

    /**
     * No waiting on termination is offered, so a caller cannot block until queued work ends; only
     * isShutdown remains for checking state.
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new NotSupportedException("not support awaitTermination call");
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        throw new NotSupportedException("not support invokeAll call");
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        throw new NotSupportedException("not support invokeAny call");
    }

    public boolean isTerminated() {
        throw new NotSupportedException("not support isTerminated call");
    }

    /**
     * All four scheduling methods throw, so neither delayed nor periodic work is possible here
     * despite the interface type.
     */
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        throw new NotSupportedException("not support schedule call");
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        throw new NotSupportedException("not support scheduleAtFixedRate call");
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        throw new NotSupportedException("not support scheduleWithFixedDelay call");
    }

    /**
     * Throws rather than returning pending tasks, so after shutdown the queued work cannot be
     * recovered through this method.
     */
    public List<Runnable> shutdownNow() {
        throw new NotSupportedException("not support shutdownNow call");
    }

    /**
     * The three submit forms throw, so no Future is ever produced and execute is the only
     * remaining way to run a task.
     */
    public <T> Future<T> submit(Callable<T> task) {
        throw new NotSupportedException("not support submit call");
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        throw new NotSupportedException("not support invokeAll call");
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new NotSupportedException("not support invokeAny call");
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        throw new NotSupportedException("not support schedule call");
    }

    public <T> Future<T> submit(Runnable task, T result) {
        throw new NotSupportedException("not support submit call");
    }

    public Future<?> submit(Runnable task) {
        throw new NotSupportedException("not support submit call");
    }

    /**
     * Unchecked, so overrides keep the interface's signatures and callers are not forced to catch
     * it.
     */
    public static class NotSupportedException extends RuntimeException {
        public NotSupportedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
