/*
 * Posted by DelayedRightView once its delay ends; shows that task's page through showView.
 */
package unnamed;

public class RightViewTask implements Runnable {
	public final DelayedRightView parent;

	public RightViewTask(DelayedRightView delayedRightView) {
		this.parent = delayedRightView;
	}

	@Override
	public void run() {
		DelayedRightView delayed = this.parent;
		delayed.module.showView(delayed.page);
	}
}
