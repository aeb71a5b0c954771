/*
 * Runs a task repeatedly until it returns. A TaskCallback2 decides whether another attempt may
 * run, and a TaskQueue hands out a holder that is put back after each failure.
 */
package unnamed;

import com.chen.util.retry.RetryException;

public class RetryTemplate {
    public volatile TaskQueue policy = new NoopHandler();
    public volatile TaskCallback2 backOff = new SimpleRetryPolicy(3);

    public RetryTemplate(TaskQueue policy, TaskCallback2 backOff) {
        this.policy = policy;
        this.backOff= backOff;
    }

    public <T> T execute(ResponseParser2<T> parser) throws RetryException {
        int execucteCount = 0;
        Throwable lastThrowable = null;
        TaskCallback2 cb = backOff;
        ErrorCounter counter = cb.onStart(null);
        TvHolder holder = policy.take(counter);
        try {
            // Each failure is reported to onError and the holder is returned to the queue. The
            // network is checked when every attempt so far has been counted as an error.
            while (cb.shouldRetry(counter) && !counter.isFailed()) {
                execucteCount ++;
                try {
                    return parser.parse(counter);
                } catch (Throwable throwable) {
                    try {
                        cb.onError(counter, throwable);
                    } catch (Throwable tt) {
                        throw new RetryException("registerThrowable fail", tt);
                    }
                    try {
                        policy.put(holder);
                    } catch (Exception e) {
                    }
                    if (counter.getErrorCount() == execucteCount) {
                        PingUtil.checkNetState();
                    }
                    lastThrowable = throwable;
                }
            }
        } catch (Throwable e) {
            // Anything escaping the loop, including the RetryException from a failing onError, is
            // only logged here. The caller then always gets the final RetryException, carrying the
            // attempt count and the last failure.
            AppLog.error("RetryTemplate", e);
        } finally {
            if (cb != null) {
                cb.onComplete(counter);
            }
        }
        throw new RetryException("retry end not success executeCount=" + execucteCount, lastThrowable);
    }
}
