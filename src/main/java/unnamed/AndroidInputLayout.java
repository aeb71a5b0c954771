/*
 * Wraps a LinePairLayout built from parallel label and input arrays, exposes that layout's views
 * as its children and turns the border width into the layout's minimum line height.
 */
package unnamed;

import java.util.List;

public class AndroidInputLayout extends LayoutWrapper implements BorderableView {

	public AndroidInputLayout(
		AndroidUiBuilder ui,
		String[] labels, 
		HasView[] inputs, 
		int color, 
		int horMargin, 
		int verMargin, 
		TextStyle style) {
		super(new LinePairLayout(ui, labels, inputs, color, horMargin, verMargin, style), ui);
	}

	@Override
	public List<View2> getChildren(){
		return ((LinePairLayout) view).getViews();
	}
	
	@Override
	public void setBorderWidth(int border) {
		((LinePairLayout) view).setLineMinHeight(border);
	}

	@Override
	public String getTypeName() {
		return "AndroidInputLayout";
	}

}
