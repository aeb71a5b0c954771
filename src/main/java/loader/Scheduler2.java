/*
 * Creates workers that run tasks on the calling thread in time order, then sequence order. A
 * priority queue and a work-in-progress counter make nested or concurrent schedule calls enqueue
 * for the thread already draining instead of running recursively. Delayed tasks are wrapped in
 * DelayedRunnable with an absolute due time. The drain loop itself runs whatever is at the head of
 * the queue without waiting.
 */
package loader;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Scheduler2 extends Scheduler
{
	static {
		new Scheduler2();
	}

	public Scheduler2() {
		super();
	}

	@Override
	public SchedulerWorker createWorker() {
		return new Worker();
	}

	public static final class ScheduledTask implements Comparable<ScheduledTask> {
		public final Task action;
		public final Long time;
		public final int sequence;

		public ScheduledTask(Task action, Long time, int sequence) {
			this.action = action;
			this.time = time;
			this.sequence = sequence;
		}

		@Override
		public int compareTo(ScheduledTask that) {
			// Equal times fall back to sequence. Example: two tasks at time 100 with sequences 3
			// and 5 run 3 first, keeping FIFO order for ties.
			int result = time.compareTo(that.time);
			if (result == 0) {
				return compareInts(sequence, that.sequence);
			}
			return result;
		}
	}

	public static class Worker extends SchedulerWorker implements Cancellable
	{
		/**
		 * Per-worker counter. incrementAndGet makes the first sequence 1.
		 */
		public final AtomicInteger sequenceCounter = new AtomicInteger();
		public final PriorityBlockingQueue<ScheduledTask> queue = new PriorityBlockingQueue<ScheduledTask>();
		public final TaskGroup tasks = new TaskGroup();
		public final AtomicInteger wip = new AtomicInteger();

		@Override
		public Cancellable schedule(Task action) {
			return schedule(action, currentTime());
		}

		public final Cancellable schedule(final Task action, final long time) {
			// After cancel, new tasks are neither queued nor run. Tasks already queued are still
			// polled by an active drain, since the loop does not check cancellation.
			if (tasks.isCancelled()) {
				return Gates.getNoOpGate();
			}
			final ScheduledTask scheduled = new ScheduledTask(action, time,
					sequenceCounter.incrementAndGet());
			queue.add(scheduled);
			// Only the caller that moves wip from 0 drains the queue, and each decrement pairs
			// with one poll. Example: A is draining and B adds, making wip 2. A's decrement gives
			// 1, so A then runs B's task.
			if (wip.getAndIncrement() == 0) {
				do {
					final ScheduledTask polled = queue.poll();
					// A task removed by its gate leaves its wip count behind, so the poll can come
					// back empty and is skipped.
					if (polled != null) {
						polled.action.run();
					}
				} while (wip.decrementAndGet() > 0);
				/*
					the action has already run, nothing to cancel
				*/
				return Gates.getNoOpGate();
			} else {
				// cancelling removes the still pending task from the queue
				return Gates.getGate(new Task() {
					@Override
					public void run() {
						// ScheduledTask does not override equals, so this removes this exact
						// instance. It does nothing if the task already ran.
						queue.remove(scheduled);
					}
				});
			}
		}

		@Override
		public Cancellable scheduleDelayed(final Task action, final long delayTime, final TimeUnit unit) {
			// Absolute due time in milliseconds, also used as the task's queue priority.
			final long delay = currentTime() + unit.toMillis(delayTime);
			return schedule(new DelayedRunnable(action, this, delay), delay);
		}

		@Override
		public boolean isCancelled() {
			return tasks.isCancelled();
		}

		@Override
		public void cancel() {
			tasks.cancel();
		}
	}

	/**
	 * Same result as Integer.compare. Example: compareInts(3, 5) is -1.
	 */
	public static int compareInts(int x, int y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}
}
