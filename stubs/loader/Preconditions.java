// Stand-in for the push preconditions of the "Shark" push SDK (held in package loader), which no registry serves: push runs only in the app's main process and while the push setting is on.
package loader;

import android.content.Context;

public final class Preconditions {
    public static boolean isEnabled(Context context) {
        return context != null && ProcessUtils.isMainProcess(context) && AccountManager.getInstance().isEnabled();
    }
}
