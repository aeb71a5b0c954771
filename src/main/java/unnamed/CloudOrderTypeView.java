/*
 * Builds one order-type tab: a white label centred in a container, with a small round red badge in
 * the container's top-right corner that shows a count. Clicking the tab passes this object to the
 * MealTabsView's selectTab. setCount stores a new count and calls run to refresh the badge, either
 * at once on the main thread or posted there through host. run is the only method that changes the
 * badge text or visibility.
 */
package unnamed;

/**
 * 订单类型TAB
 *
 */
public class CloudOrderTypeView implements ClickListener3, Runnable {

	public final MealTabsView listener;

	public final View2 root;
	public final ControllerView label;

	public final ViewFactory host;

	/**
	 * This is the last value given to setCount. A posted run reads it when it executes, so it
	 * shows the latest count, not the count at posting time.
	 */
	public int count = 0;
	public final View2 badgeView;
	public final ControllerView countLabel;

	/**
	 * @param resId 视图ID
	 */
	public CloudOrderTypeView(ViewFactory host, TextStyle style, String title, int resId,
							  MealTabsView listener) {
		this.host = host;
		this.listener = listener;

		PanelBuilder container = host.getLayoutHolder();
		container.setSpacing(0);
		// label
		this.label = host.createLabel(title, style);
		this.label.setTextColor(Color.WHITE);
		this.label.setId(resId);
		// 宽度自适应(-2), 高度填满(-1)
		LayoutParams lay = new LayoutParams(
				-2,
				-1);
		lay.setGravity(1);   // 水平居中
		container.insertChild(label, lay);

		container.pack();

		// The label's container becomes the root, and the badge is added to it later, so the cast
		// back to PanelBuilder at the end depends on this assignment.
		root = container;
		root.setId(resId);
		root.setId(resId);
		// 12 = hand cursor
		root.setStyle(12);
		root.setClickListener(this);

		PanelBuilder badgectn = host.getLayoutHolder();
		this.countLabel = host.createText("0", Color.WHITE, 12);
		countLabel.setGravity(0);
		// 宽度填满(-1), 高度自适应(-2)
		LayoutParams clay = new LayoutParams(
				-1,
				-2);
		clay.setGravity(16);         // 容器内垂直居中
		badgectn.insertChild(countLabel, clay);

		badgectn.setTheme(new ColorCircleDrawable(new Color(0xFFC8152D)));
		badgectn.setSpacing(0);
		badgectn.pack();
		this.badgeView = badgectn;
		this.badgeView.setVisibility(4);   // 初始隐藏角标
		LayoutParams params = new LayoutParams(host, 20, 20);
		params.setMarginsFrom(host, 0, 5, 2, 0);
		params.setGravity(53);   // 右上角
		((PanelBuilder) root).insertChild(badgeView, params);
	}

	public void setLabelColor(Color color) {
		label.setTextColor(color);   // 文字颜色
	}

	public View2 getView() {
		return root;
	}

	@Override
	public void onClick(View2 view) {
		AppLog.debugFormat("CloudOrderTypeView", "点击 %s", label.getText());
		// Selecting the tab is left to the listener; a click does not change this view's own
		// appearance, which setLabelColor can do.
		listener.selectTab(this);
	}

	@Override
	public void run() {
		// This changes views, so it must run on the main thread; setCount ensures that.
		countLabel.setText(String.valueOf(count));
		// 有数量时显示角标(0), 否则隐藏(4)
		this.badgeView.setVisibility(count > 0 ? 0 : 4);
	}

	public int getViewId() {
		return root.getId();
	}

	/**
	 * 设置角标数量, 非主线程时投递到主线程刷新
	 */
	public void setCount(int cnt) {
		// Setting the same value again does nothing. For example, setCount(3) from a worker thread
		// sets count to 3 and posts run, which shows "3" and makes the badge visible; a later
		// setCount(0) hides it.
		if (count != cnt) {
			count = cnt;
			if (host.isOnMainThread()) {
				run();
			} else {
				host.post(this);
			}
		}
	}
}
