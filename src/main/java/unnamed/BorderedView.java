/*
 * Grid renderer that sets a border size of four at construction and gives that size to each
 * ActionItemView it creates.
 */
package unnamed;

public class BorderedView  extends GridRenderer {
	public BorderedView(ViewFactory uiBuilder, int numColumns, int numRows, int spacing) {
		super(uiBuilder, numColumns, numRows, spacing);
		super.setBorderSize(4);
	}

	@Override
	public ActionItemView newView() {
		return new ActionItemView(uiBuilder,btFont,normalColor,selectedColor,getBorderSize());
	}
}
