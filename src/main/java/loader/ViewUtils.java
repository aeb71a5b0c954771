/*
 * Wraps View.isAttachedToWindow, which exists from API 19; TargetApi only silences lint, so
 * callers must check the SDK level.
 */
package loader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ViewUtils {
    public static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }
}
