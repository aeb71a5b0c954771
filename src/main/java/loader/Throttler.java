/*
 * Hands batches of logs to a consumer thread through a queue guarded by a fair lock and two
 * conditions. The constructor starts two OperateThread workers and posts an endless loop to the
 * consumer. That loop waits until the queue is non-empty, polls one batch, signals notFull and
 * passes the batch to the listener outside the lock.
 */
package loader;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Throttler {

    public final ConcurrentLinkedQueue<List<Log>> queue = new ConcurrentLinkedQueue<>();
    /**
     * The lock is fair, so waiting threads acquire it in arrival order. notEmpty wakes the
     * consumer, and notFull is signalled after each poll.
     */
    public final ReentrantLock lock = new ReentrantLock(true);
    public final Condition notEmpty = lock.newCondition();
    public final Condition notFull = lock.newCondition();
    public OperateThread producer;
    public OperateThread consumer;
    public LogProcessor listener;

    public Throttler(Context context, LogProcessor listener) {
        if (producer == null) {
            producer = new OperateThread("productor", listener);
            producer.start();
            producer.initHandler();
        }
        if (consumer == null) {
            consumer = new OperateThread("consumer", listener);
            consumer.start();
            consumer.initHandler();
            consumer.postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (; ; ) {
                            final ReentrantLock lock = Throttler.this.lock;
                            try {
                                lock.lockInterruptibly();
                            } catch (InterruptedException e) {
                            }
                            List<Log> logList;
                            try {
                                // A while loop rather than an if guards against spurious wakeups.
                                // The batch is delivered only after unlock, so the lock is not
                                // held while the listener runs.
                                while (queue.size() == 0) {
                                    notEmpty.await();
                                }
                                logList = queue.poll();
                                notFull.signal();
                            } finally {
                                lock.unlock();
                            }
                            if (logList != null && listener != null) {
                                listener.reportLogs(logList);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.error("FLY_DEBUG", "Throttler mConsumer", e);
                        if (Throttler.this.listener != null) {
                            Throttler.this.listener.reportThrowable(e);
                        }
                    }
                }
            });
        }
        this.listener = listener;
    }
}
