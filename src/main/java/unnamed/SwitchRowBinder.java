/*
 * Binds an ItemInfo into one container that stacks two full-size views, and shows just one of
 * them. Enabled items go to the OrderSummaryView and others to the ToolbarView, and only the shown
 * view receives the data. The code uses 0 to show a view and 4 to hide it.
 */
package unnamed;

public class SwitchRowBinder implements DataView<ItemInfo> {

	public final LayoutHolder	container;
	public OrderSummaryView	firstView;
	public ToolbarView		secondView;
	public ItemInfo data;
	/**
	 * Starts true to match the constructor, which hides the second view.
	 */
	public boolean	showFirst	= true;

	public SwitchRowBinder(ViewFactory parent, TextStyle firstStyle, TextStyle secondStyle, int columnWeight, TextStyle thirdStyle) {
		this.container = parent.createLayout();

		firstView = new OrderSummaryView(parent, firstStyle, thirdStyle);
		secondView = new ToolbarView(parent, secondStyle, columnWeight);
		secondView.getView().setVisibility(4);

		// Both children get -1 for width and height and overlap in the same area, so visibility
		// alone decides which one is seen.
		LayoutParams fill = new LayoutParams(-1, -1);
		container.insertChild(secondView.getView(), fill);
		container.insertChild(firstView.getRootPanel(), fill);
	}

	@Override
	public ItemInfo getViewData() {
		return data;
	}

	@Override
	public void bindViewData(ItemInfo value) {
		data = value;
		// Visibilities are swapped only when the enabled state differs from the last bound item.
		// For example, binding an enabled item after a disabled one flips back to the first view,
		// while two enabled items in a row just rebind the data.
		if ( showFirst != value.isEnabled() ) {
			showFirst = value.isEnabled();
			updateVisibility( value, true );
		} else {
			updateVisibility( value, false );
		}
		container.refresh();

	}

	public final void updateVisibility(ItemInfo value, boolean visibilityChange) {
		if ( showFirst ) {
			firstView.bindData( value );
			if ( visibilityChange ) {
				firstView.getRootPanel().setVisibility( 0 );
				secondView.getView().setVisibility( 4 );
			}
		} else {
			secondView.update( value );
			if ( visibilityChange ) {
				firstView.getRootPanel().setVisibility( 4 );
				secondView.getView().setVisibility( 0 );
			}
		}
	}

	@Override
	public View2 getView() {
		// The container is packed on every call before it is handed out.
		container.pack();
		return container;
	}

}
