/*
 * Shows or collapses a view inside its parent by editing its layout params: expanded sets size
 * (-2, -1) with weight 1, and collapsed sets size (0, 0) with weight 0. The view and the optional
 * center view are then invalidated; a null layoutView does nothing.
 */
package unnamed;

public class ViewLayoutUtil {

	public static void applyLayout(View2 layoutView, View2 centerView, boolean isExpanded) {
		if (layoutView == null) {
			return;
		}
		LayoutParams layoutPara;
		if (isExpanded) {
			layoutPara = layoutView.getLayoutParams();
			layoutPara.setSize(-2, -1);
			layoutPara.setWeight(1);
		} else {
			layoutPara = layoutView.getLayoutParams();
			layoutPara.setSize(0, 0);
			layoutPara.setWeight(0);
		}
		layoutView.invalidateLayout();
		if (centerView != null) {
			centerView.invalidateLayout();
		}
	}

}
