/*
 * An order-session adapter with fixed answers: items come from the given style source, every ratio
 * is 0, there is no discount source or order info, getCount5 is 4, and nothing is locked.
 */
package unnamed;

public class DefaultRenderer extends NullOrderSessionAdapter {

	public final StyleSource renderSource;
	
	public DefaultRenderer(StyleSource source) {
		this.renderSource = source;
	}
	
	@Override
	public DishCartItem getItemSource() {
		return renderSource;
	}
	
	@Override
	public float getRatio(String name) {
		return 0.0F;
	}

	@Override
	public OrderItemNode getDiscountSource() {
		return null;
	}

	@Override
	public int getCount5() {
		return 4;
	}

	@Override
	public Border getOrderInfo() {
		return null;
	}
	
	@Override
	public boolean isLocked() {
		return false;
	}
}
