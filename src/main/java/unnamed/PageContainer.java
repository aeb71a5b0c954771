/*
 * Shows a page inside a popup host. It wraps the host in a scrollable, initially disabled
 * container with the host's bounds, holding a transparent layout that panels are added to.
 * Visibility changes are recorded in shown. Bounds updates requested while hidden are deferred
 * through pendingRefresh and applied on the next show.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageContainer extends EventHandler3 implements PageCallback{

	public final PopupView host;
	public final PopupView pageView;
	public final PanelBuilder layout;

	public final ViewFactory f;
	public boolean pendingRefresh = false;//有改变数据
	public AtomicBoolean shown = new AtomicBoolean(false);
	public final LayoutParams layoutParams = LayoutParams.obtain();

	public PageContainer(PopupView host, final ViewFactory f) {
		this.host = host;
		this.f = f;

		pageView = f.wrapContainer(host);
		pageView.setBounds(host.getPosition(), host.getMode(),
				host.getWidth(), host.getHeight());
		pageView.setScrollable(true);
		pageView.setEnabled(false);
		layout = f.createLayout();
		layout.setBackground(Color.TRANSPARENT);
		pageView.setChild(layout);
		// The host is given this container as its event handler and then a new empty
		// EventHandler3, in that order.
		host.setEventHandler(this);

		EventHandler3 ad = new EventHandler3() {


		};
		host.setEventHandler(ad);

	}

	public static PopupView getPageView(PageContainer pageContainer) {
		return pageContainer.pageView;
	}

	@Override
	public void onDetach(PanelBuilder top) {
		layout.insertChild(top, layoutParams);

	}

	@Override
	public void setVisible(final boolean visable) {

		// shown is set before applyPendingBounds runs, so a pending update is applied now instead
		// of being deferred again.
		shown.set(visable);
		if (visable) {
			if (pendingRefresh) {
				applyPendingBounds();//应用改变
				pendingRefresh = false;
			}
		} else {
			// Hiding takes effect immediately with a repaint. The posted task below repeats the
			// final visibility later on the factory's queue, and it is the only step that makes
			// the page visible.
			this.pageView.setVisible(false);
			pageView.repaint();
		}

		f.post(new Runnable() {
			@Override
			public void run() {
				getPageView(PageContainer.this).setVisible(visable);
			}
		});

	}

	@Override
	public void onAttach(PanelBuilder top) {
		layout.refresh4();

	}

	public final void applyPendingBounds() {
		// Copies the host's position, mode and size when visible. When hidden it only marks the
		// update as pending.
		if (shown.get()) {
			pageView.setBounds(host.getPosition(), host.getMode(), host.getWidth(),
					host.getHeight());
		} else {
			this.pendingRefresh = true;//不可见时等显示后再应用
		}
	}
	
	

	public PopupView getHost() {
		return host;
	}

}
