/*
 * Loads a drawable with the call suited to the running API level, and checks a permission for the
 * current process. The oldest loading path shares one lazily created TypedValue that is guarded by
 * a static lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

public class CompatUtils {
    public static TypedValue tempValue;
    public static final Object lock = new Object();


    /**
     * API 21 and up use Context.getDrawable and API 16 to 20 use Resources.getDrawable. Below 16,
     * getValue with resolveRefs set to true first follows a referencing id to its target resource
     * id.
     */
    public static Drawable getDrawable2(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(id);
        } else if (Build.VERSION.SDK_INT >= 16) {
            return context.getResources().getDrawable(id);
        } else {
            // Resolve the actual resource id through a shared TypedValue
            synchronized (CompatUtils.lock) {
                if (CompatUtils.tempValue == null) {
                    CompatUtils.tempValue = new TypedValue();
                }
                context.getResources().getValue(id, CompatUtils.tempValue, true);
                id = CompatUtils.tempValue.resourceId;
            }
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Rejects a null permission. Otherwise it returns Context.checkPermission for this process's
     * pid and uid, which is PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();

        return context.checkPermission(permission, pid, uid);
    }
}
