/*
 * Builds a column with a header, created hidden, that holds a row with a hidden 20-by-20 edit icon
 * and a label, followed by a light-gray separator. Clicking the header logs a metric and calls
 * onReset on the DishCartItem given to setNavigator.
 */
package unnamed;

public class OrderEditView implements ClickListener3, HasView {
	public DishCartItem navigator;
	public final PanelBuilder view;

	public OrderEditView(ViewFactory factory) {
		this.view = factory.createColumn();
		LayoutHolder head = factory.createFrameLayout();
		head.setTitle("/img/order/comboEdit.png");
		head.setVisible(false);
		PanelBuilder top = factory.createRow();
		PanelBuilder edit = factory.createFrameLayout();
		edit.setVisible(false);
		edit.setTitle("/img/order/edit.png");
		edit.pack();
		top.insertChild(edit, new LayoutParams(factory, 20, 20));
		ControllerView title = factory.createLabel("\u7f16\u8f91\u83dc\u54c1", factory.getFont(16));
		LayoutParams layout = new LayoutParams(16);
		layout.setMarginsFrom(factory, 7, 0, 0, 0);
		top.insertChild(title, layout);
		head.insertChild(top, new LayoutParams(17));
		// This view is its own click listener, so header clicks arrive in onClick below.
		head.setClickListener(this);
		head.setPadding(12);
		head.pack();
		layout = new LayoutParams(-1, 0);
		layout.setWeight(1);
		layout.setMarginsFrom(factory, 2, 4, 2, 4);
		this.view.insertChild(head, layout);
		Separator separator = factory.createSeparator(2, 2, Color.LIGHT_GRAY);
		layout = new LayoutParams(-1, 1);
		layout.setMarginsFrom(factory, 2, 0, 2, 0);
		this.view.insertChild(separator, layout);
	}
	public void setNavigator(DishCartItem navigator) {
		this.navigator = navigator;
	}
	public View2 getIView() {
		PanelBuilder local = this.view;
		local.pack();
		return local;
	}
	public View2 getView() {
		PanelBuilder local = this.view;
		local.pack();
		return local;
	}
	/**
	 * navigator must be set before the first click, since it is used without a null check.
	 */
	public void onClick(View2 view) {
		ProtocolCodes.metricKey21.log();
		this.navigator.onReset();
	}
}
