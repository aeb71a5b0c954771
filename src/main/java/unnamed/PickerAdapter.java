/*
 * A grid renderer whose cells are DutyItemView objects drawn with border size 4, with each item
 * given the default height whatever its index or row.
 */
package unnamed;

public class PickerAdapter extends GridRenderer {
	public PickerAdapter(ViewFactory uiBuilder, int width, int height, int cellSize) {
		super(uiBuilder, width, height, cellSize);
		super.setBorderSize(4);
	}

	@Override
	public DutyItemView newView() {
		return new DutyItemView(uiBuilder, btFont, normalColor, selectedColor, getBorderSize());
	}

	@Override
	public int getItemHeight(int index, int row) {
		return defaultHeight;
	}
}
