/*
 * Background task that sleeps for its delay, then posts a RightViewTask to the module's host,
 * which shows the stored page.
 */
package unnamed;

public class DelayedRightView implements Runnable {
	public final MainViewModule module;
	public final long delayMillis;
	public final Page page;
	
	public DelayedRightView(MainViewModule module, long delayMillis, Page page) {
		this.module = module;
		this.delayMillis = delayMillis;
		this.page = page;
	}
	
	@Override
	public void run() {
		IoUtils.sleepQuietly(this.delayMillis);
		module.context.getHost().post(new RightViewTask(this));
	}
}
