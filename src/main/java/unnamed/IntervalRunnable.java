/*
 * Wraps a task so that run executes it only after more than the interval has elapsed on Clock.now
 * since construction or the last execution.
 */
package unnamed;

public class IntervalRunnable implements Runnable{

	public long interval;
	public long lastRun;
	public final Runnable task;
	
	public IntervalRunnable(Runnable task) {
		this(task, 0);
	}
	
	public IntervalRunnable(Runnable task, long interval) {
		super();
		this.task = task;
		this.interval = interval;
		lastRun = Clock.now();
	}
	
	public long getInterval() {
		return interval;
	}

	@Override
	public final void run() {
		long now = Clock.now();
		if (now - lastRun > this.getInterval()) {
			try {
				execute();
			} catch (Throwable e) {
				AppLog.error("TimeTask", e);
			}
			// Recorded even after a throw, so a failing task still waits a full interval.
			lastRun = now;
		} 
		
	}

	public void execute() {
		if (task != null) {
			task.run();
		}
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
}
