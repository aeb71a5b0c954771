/*
 * Shows an OrderFormatter as one row of text labels. The constructor builds the labels,
 * bindViewData fills them from the formatter, and getView packs the row for display. bindViewData
 * indexes labels by position, so it relies on the label count the constructor chose from
 * hideLabel.
 */
package unnamed;

public class PriceLabelsView implements DataView<OrderFormatter> {
	public OrderFormatter viewData;
	public final ModeView container;
	public final boolean extended;
	public ControllerView[] labels;

	/**
	 * hideLabel true makes three labels: amount, gift money, time. False makes four, with discount
	 * before time.
	 */
	public PriceLabelsView(ViewFactory viewFactory, TextStyle style, boolean hideLabel) {
		extended = hideLabel;
		container = viewFactory.createRow();
		labels = hideLabel ? new ControllerView[3] : new ControllerView[4];
		for (int j = 0; j < labels.length; j++) {
			ControllerView label = viewFactory.createLabel("", style);
			labels[j] = label;
			label.setGravity(0);
			PanelBuilder panel = container;
			// Width 0 with a weight lets the weights share out the row width. With four labels the
			// shares are 1, 1, 1 and 2, so the time label gets two fifths.
			LayoutParams layoutParams = new LayoutParams(0, -2);
			layoutParams.setGravity(16);
			// Only index 3, which exists only when hideLabel is false, gets double weight.
			layoutParams.setWeight(j == 3 ? 2 : 1);
			panel.addChild(label, layoutParams);
		}
	}

	@Override
	public OrderFormatter getViewData() {
		return viewData;
	}

	/**
	 * Packs the row on every call before returning it.
	 */
	@Override
	public View2 getView() {
		PanelBuilder panel = container;
		panel.pack();
		return panel;
	}

	@Override
	public void bindViewData(OrderFormatter viewData) {
		this.viewData = viewData;
		ControllerView[] labels = this.labels;
		labels[0].setText(viewData.formatAmount());
		labels[1].setText(viewData.formatGiftMoney());
		// extended stores the constructor's hideLabel, so true skips the discount and puts the
		// time in the third label.
		if (!extended) {
			labels[2].setText(viewData.formatDiscount());
			labels[3].setText(viewData.formatTime());
		} else {
			labels[2].setText(viewData.formatTime());
		}
		container.setSpacing(0x00FFFFFF);
	}
}
