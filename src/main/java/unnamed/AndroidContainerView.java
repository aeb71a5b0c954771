package unnamed;

import android.content.Context;

/**
 * The container that AndroidUiBuilder.createContainer hands out: a vertical line layout whose
 * children are stacked top to bottom.
 */
public class AndroidContainerView extends LineLayoutView {

    public AndroidContainerView(AndroidUiBuilder host, Context context) {
        super(context, host, 1);
    }
}
