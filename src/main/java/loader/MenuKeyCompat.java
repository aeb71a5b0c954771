/*
 * Forwards to ViewConfiguration.hasPermanentMenuKey. It is annotated for API 14, so callers gate
 * on the SDK version.
 */
package loader;

import android.annotation.TargetApi;
import android.view.ViewConfiguration;

@TargetApi(14)
public class MenuKeyCompat {

    public static boolean hasPermanentMenuKey(ViewConfiguration configuration) {
        return configuration.hasPermanentMenuKey();
    }

}
