package unnamed;

import android.content.Context;

public class AndroidFrameLayoutView extends LayoutWrapper implements LayoutHolder {
	public AndroidFrameLayoutView(Context context, ViewFactory factory) {
		super(new FlowFrameLayout(context), factory);
	}

	@Override
	public void setVisible2(boolean b) {
		((FlowFrameLayout) view).setFlow(b);
	}

	@Override
	public String getTypeName() {
		return "AndroidFrameLayout";
	}
}
