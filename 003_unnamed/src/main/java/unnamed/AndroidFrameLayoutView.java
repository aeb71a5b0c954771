package unnamed;

import android.content.Context;

public class AndroidFrameLayoutView extends LayoutWrapper implements AnimationCanvas {
	public AndroidFrameLayoutView(Context context, ViewFactory factory) {
		super(new FlowFrameLayout(context), factory);
	}

	@Override
	public void setFlow(boolean b) {
		((FlowFrameLayout) view).setFlow(b);
	}

	@Override
	public String getTypeName() {
		return "AndroidFrameLayout";
	}
}
