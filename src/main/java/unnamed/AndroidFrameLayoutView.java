/*
 * Wraps a FlowFrameLayout as a layout view, mapping setVisible2 onto the layout's flow flag and
 * passing elevation through when the platform supports it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class AndroidFrameLayoutView extends LayoutWrapper implements LayoutHolder {
	public AndroidFrameLayoutView(Context context, ViewFactory factory) {
		// The wrapped view is always a FlowFrameLayout, which the cast in setVisible2 relies on.
		super(new FlowFrameLayout(context), factory);
	}

	@Override
	public void setVisible2(boolean b) {
		((FlowFrameLayout) view).setFlow(b);
	}

	@Override
	public void setElevation(int elevation) {
		// Elevation exists from API 21; older levels draw no shadow.
		if (Build.VERSION.SDK_INT >= 21) {
			view.setElevation(elevation);
		}
	}

	@Override
	public String getTypeName() {
		return "AndroidFrameLayout";
	}
}
