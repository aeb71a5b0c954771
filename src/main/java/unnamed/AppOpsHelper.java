/*
 * Wraps two AppOpsManager calls behind an Android M check; on older versions the op lookup gives
 * null and noteProxyOp returns 1 (MODE_IGNORED) without a system call.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {

    public static String permissionToOp(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppOpsManager.permissionToOp(permission) : null;
    }

    public static int noteProxyOp(Context context, String op, String callingPackage) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, callingPackage) : 1;
    }
}
