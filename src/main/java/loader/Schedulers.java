package loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * The schedulers that the push code observes on: io (a new thread per worker) and main (the
 * Android main looper).
 */
public final class Schedulers {
    public static final Scheduler MAIN = new LooperScheduler(Looper.getMainLooper());

    public static Scheduler io() {
        return NewThreadScheduler.getInstance();
    }

    public static Scheduler main() {
        return MAIN;
    }

    /**
     * Runs tasks on a looper's thread, in the order they are due.
     */
    public static final class LooperScheduler extends Scheduler {
        public final Looper looper;

        public LooperScheduler(Looper looper) {
            this.looper = looper;
        }

        @Override
        public SchedulerWorker createWorker() {
            return new LooperWorker(new Handler(looper));
        }
    }

    public static final class LooperWorker extends Scheduler.SchedulerWorker {
        public final Handler handler;
        public volatile boolean cancelled;

        public LooperWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Cancellable schedule(Task action) {
            return scheduleDelayed(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Cancellable scheduleDelayed(final Task action, long delayTime, TimeUnit unit) {
            if (cancelled) {
                return Gates.getNoOpGate();
            }
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        action.run();
                    }
                }
            };
            // the worker is the token, so cancel() drops every task still queued
            handler.postAtTime(runnable, this, android.os.SystemClock.uptimeMillis() + unit.toMillis(Math.max(delayTime, 0)));
            return Gates.getGate(new Task() {
                @Override
                public void run() {
                    handler.removeCallbacks(runnable, LooperWorker.this);
                }
            });
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            handler.removeCallbacksAndMessages(this);
        }
    }
}
