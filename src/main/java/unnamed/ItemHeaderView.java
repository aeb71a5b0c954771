/*
 * A row view whose extra label shows an item's price text; the label is added to the inherited
 * layout with small margins.
 */
package unnamed;

public class ItemHeaderView extends BaseItemView {

	public final ControllerView label;

	public ItemHeaderView(ViewFactory sf, TextStyle style, Color color, Color pressedColor,int pos) {
		super(sf, style, color, pressedColor,pos);
		this.label = sf.createView("", style);
		LayoutParams lp = new LayoutParams(85);
		lp.setMarginsFrom(sf, (byte) 0,(byte) 0, (byte) 5, (byte) 3);
		this.layout.insertChild(this.label, lp);
	}

	@Override
	public void bindViewData(ViewData vi) {
		// The data must be a FoodPracticeItem or the cast throws. The label is set before the base
		// class binds.
		FoodPracticeItem order = (FoodPracticeItem) vi;
		this.label.setText(order.getPriceText());
		super.bindViewData(vi);
	}
}
