package unnamed;

import android.content.Context;

/**
 * A text label that grows from one line up to maxLines lines as its text wraps; the pane
 * AndroidUiBuilder.createTextPane hands out.
 */
public class AndroidTextPane extends AndroidLabel {

    public AndroidTextPane(AndroidUiBuilder host, Context context, int maxLines) {
        super(host, context, "", host.getDefaultTextStyle(), 0, false);
        // Only the maximum is raised: the minimum of one line set for a single-line label stays.
        getTextView().setMaxLines(maxLines);
    }
}
