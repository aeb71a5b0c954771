/*
 * Supplies OrderItemView buttons to a BaseButtonView grid, using a 140 by 75 item size, 8 columns
 * and a margin of 10 when built with a FoodSheetPanel.
 */
package unnamed;

public class ItemViewFactory3 extends BaseButtonView<OrderItemView> {
	public final ViewFactory factory;
	public FoodSheetPanel foodSheetPanel;


	public ItemViewFactory3(ViewFactory factory, FoodSheetPanel foodSheetPanel) {
		// The panel is set only after the delegating constructor returns, so the five-argument
		// constructor alone leaves it null for every new view.
		this(factory, 140, 75, 8, 10);
		this.foodSheetPanel = foodSheetPanel;
	}

	public ItemViewFactory3(ViewFactory factory, int itemWidth, int itemHeight, int numColumn, int marginPx) {
		super(factory, itemWidth, itemHeight, numColumn, marginPx);
		this.factory = factory;
	}

	/**
	 * 创建按钮视图
	 */
	@Override
	public OrderItemView newView() {
		return new OrderItemView(factory, foodSheetPanel);
	}
}
