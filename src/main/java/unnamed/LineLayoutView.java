/*
 * Wraps a LineLayout for the view factory and names its type by orientation. Through ModeView,
 * setting a mode changes the layout's weight count, while reading the mode returns the
 * orientation.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public class LineLayoutView extends LayoutWrapper implements ModeView {

    public LineLayoutView(Context context, ViewFactory host) {
        super(new LineLayout(context), host);
    }

    public LineLayoutView(Context context, AndroidUiBuilder host, int layoutMode) {
        super(new LineLayout(context, layoutMode), host);
    }

    @Override
    public String getTypeName() {
        return ((LineLayout)view).getOrientation() == LinearLayout.VERTICAL
                ? "VerticalLineLayout" : "LineLayout";
    }

    @Override
    public void setMode(int layoutMode) {
        ((LineLayout)view).setWeightCount(layoutMode);
    }

    @Override
    public int getMode() {
        return ((LineLayout)view).getOrientation();
    }
}
