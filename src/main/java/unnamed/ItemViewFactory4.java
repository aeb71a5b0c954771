/*
 * Creates CashBoxItemView cells and gives fixed sizes scaled by the host: each item is 440 wide
 * and 100 high with 20 margins. Row, column, position and alignment arguments are ignored.
 */
package unnamed;

public class ItemViewFactory4 implements ItemLayout<CashBoxItemView> {

	public final ModuleRegistry2 context;
	public final ViewFactory metrics;
	public ValueListener adapterData;

	public ItemViewFactory4(ModuleRegistry2 context, ValueListener adapterData) {
		this.context = context;
		this.metrics = context.getHost();
		this.adapterData = adapterData;
	}

	@Override
	public CashBoxItemView newView() {
		return new CashBoxItemView(context, adapterData);
	}

	@Override
	public int getItemHeight(int row, int vpos) {
		return metrics.scaleHeight(100);
	}

	@Override
	public int getItemWidth(int col, int hpos) {
		return metrics.scaleWidth(440);
	}

	@Override
	public int getXMargin(int align) {
		return metrics.scaleWidth(20);
	}

	@Override
	public int getYMargin(int align) {
		return metrics.scaleHeight(20);
	}
}
