/*
 * Shows order item details inside a line layout and passes each settlement update on to them. The
 * constructor builds the container, a text color and an amount label, then calls setup, which
 * creates the chart and adds its content panel.
 */
package unnamed;

/**
 * 金额面板
 */
public class AmountPanel {

	/** 面板 */
	public final ModeView container;

	/** 文字颜色 */
	public Color size;

	/** 文字标签 */
	public final ControllerView label;

	/** 订单商品信息显示面板 */
	public OrderFoodInfoView chart;

	public AmountPanel(ViewFactory host) {
		container = host.newLineLayout();
		size = new Color(250, 140, 0);
		label = host.createAmountLabel("0.00", size, 18);
		label.setTextColor(size);
		setup(host);
	}

	/** 加载面板 */
	public final void setup(ViewFactory host) {

		// 构建子面板
		chart = new OrderFoodInfoView(host);
        container.insertChild(chart.getContentPanel(), new LayoutParams(-1, -1));
	}

	public View2 getView() {
		container.pack();
		return container;
	}

	/**
	 * 刷新已点商品信息
	 */
	public void handle(SettlementInfo settlementInfo) {
		// The chart is null only if it has been assigned null since setup ran.
		if (chart != null)
			chart.updateOrderFoodInfo(settlementInfo);
	}
}
