/*
 * A blocking future for an image request. The loading library reports through the listener
 * callbacks, which record the resource or failure under the object's monitor and wake waiters. get
 * waits on that monitor until done, cancelled or timed out. getSize reports the fixed width and
 * height given at construction. Waiter holds the wait and notifyAll calls, and another Waiter can
 * be passed to the constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<R> implements FutureResult<R>, ResourceLoadListener<R> {

    public static final Waiter DEFAULT_WAITER = new Waiter();

    public final int width;
    public final int height;
    public final boolean blocking;
    public final Waiter waiter;

    public RecyclableTask request;
    public R resource;
    public GlideException exception;
    public boolean resultReady;
    public boolean failed;
    public boolean cancelled;

    public RequestFuture(int width, int height) {
        this(width, height, true, DEFAULT_WAITER);
    }

    public RequestFuture(int width, int height, boolean blocking, Waiter waiter) {
        this.width = width;
        this.height = height;
        this.blocking = blocking;
        this.waiter = waiter;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        }
        cancelled = true;
        waiter.notifyWaiters(this);
        if (mayInterruptIfRunning && request != null) {
            request.clear();
            request = null;
        }
        return true;
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // A null timeout means doGet waits without a limit, so a TimeoutException here is
            // treated as impossible and wrapped in AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    public R get(long time, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(timeUnit.toMillis(time));
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return cancelled || resultReady || failed;
    }

    public final synchronized R doGet(Long timeoutMillis)
            throws ExecutionException, InterruptedException, TimeoutException {
        // A blocking future that still has to wait requires a background thread; a completed one
        // can be read on any thread.
        if (blocking && !isDone()) {
            Utils.checkBackgroundThread();
        }
        if (cancelled) {
            throw new CancellationException();
        } else if (failed) {
            throw new ExecutionException(exception);
        } else if (resultReady) {
            return resource;
        }

        // A null timeout waits once with no limit. A positive timeout loops against a deadline to
        // absorb early wakeups: 500 ms requested and a wake at 200 waits the remaining 300. Zero
        // or negative does not wait.
        if (timeoutMillis == null) {
            waiter.waitFor(this, 0);
        } else if (timeoutMillis > 0) {
            long now = System.currentTimeMillis();
            long deadline = now + timeoutMillis;
            while (!isDone() && now < deadline) {
                waiter.waitFor(this, deadline - now);
                now = System.currentTimeMillis();
            }
        }

        // Interruption is checked first and clears the flag; a future still not done is reported
        // as a timeout.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        } else if (failed) {
            throw new ExecutionException(exception);
        } else if (cancelled) {
            throw new CancellationException();
        } else if (!resultReady) {
            throw new TimeoutException();
        }

        return resource;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public synchronized void onLoadError(Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public synchronized void onResourceDelivered(R resource, ResourceTransition<? super R> transition) {
        // Do nothing.
    }

    @Override
    public synchronized boolean onResourceReady(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource) {
        // Records the result and wakes every thread blocked in doGet.
        resultReady = true;
        this.resource = resource;
        waiter.notifyWaiters(this);
        return false;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public synchronized boolean onLoadFailed(GlideException e, Object model, ImageTarget<R> target, boolean isFirstResource) {
        // Keeps the exception so doGet can wrap it in ExecutionException.
        failed = true;
        this.exception = e;
        waiter.notifyWaiters(this);
        return false;
    }

    @Override
    public void getSize(Request3 cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeSizeCallback(Request3 cb) {
        // Do nothing, we don't retain a reference to our callback.
    }

    @Override
    public synchronized RecyclableTask getRequest() {
        return request;
    }

    @Override
    public synchronized void setRequest(RecyclableTask request) {
        this.request = request;
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void init() {
        // Do nothing.
    }

    @Override
    public void release() {
        // Do nothing.
    }

    /**
     * Both methods must run while holding the object's monitor, as wait and notifyAll require;
     * each caller here is synchronized on the future.
     */
    public static class Waiter {
        public void waitFor(Object object, long timeoutMillis) throws InterruptedException {
            object.wait(timeoutMillis);
        }

        public void notifyWaiters(Object object) {
            object.notifyAll();
        }
    }

}
