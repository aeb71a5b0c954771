package loader;

import android.content.Context;

public class ContextUtil {
    /**
     * The application context, or context itself when it has none.
     */
    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
