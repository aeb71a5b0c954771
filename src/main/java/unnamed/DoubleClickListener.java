/*
 * Copies message to the clipboard when two clicks arrive less than 2000 ms apart.
 */
package unnamed;

import android.content.Context;

public class DoubleClickListener implements ClickListener3 {
    public final Context context;
    public final String message;
    public int clickCount = 0;
    public long lastClickTime = 0L;

    public DoubleClickListener(Context paramContext, String paramString) {
        this.context = paramContext;
        this.message = paramString;
    }

    @Override
    public void onClick(View2 paramView) {
        // Clicks are counted in pairs: the first records the time, the second clears both fields
        // and compares the gap. Clicks at 1000 and 2500 ms copy (gap 1500); at 1000 and 3500 ms
        // nothing is copied, and the next click starts a new pair.
        this.clickCount += 1;
        if (this.clickCount > 1) {
            this.clickCount = 0;
            long l = Clock.now();
            long curClickTime = this.lastClickTime;
            this.lastClickTime = 0L;
            if (l - curClickTime < 2000L) {
                AndroidWrapTool.copyToClipboard(this.context, this.message);
            }
        } else if (this.clickCount == 1) {
            this.lastClickTime = Clock.now();
        }
    }
}
