/*
 * Checks a permission for a process in two stages: first the Context check by pid and uid, then,
 * when the permission maps to an app op, the op mode for a package. The result is
 * PERMISSION_GRANTED, PERMISSION_DENIED or -2.
 */
package unnamed;

import android.content.Context;

public final class PermissionChecker {

    public static int checkPermission(Context context, String permission) {
        // Checks on behalf of the calling process, using its own pid, uid and package name.
        return checkPermission(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    public static int checkPermission(android.content.Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == android.content.pm.PackageManager.PERMISSION_DENIED) {
            return android.content.pm.PackageManager.PERMISSION_DENIED;
        } else {
            String op = AppOpsHelper.permissionToOp(permission);
            if (null == op) {
                return android.content.pm.PackageManager.PERMISSION_GRANTED;
            } else {
                String op_packageName = packageName;
                // Without a package name, the first package registered for the uid is used; a uid
                // with no packages is denied.
                if (null == op_packageName) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (null == packages || packages.length <= 0) {
                        return android.content.pm.PackageManager.PERMISSION_DENIED;
                    }
                    op_packageName = packages[0];
                }
                int mode = AppOpsHelper.noteProxyOp(context, op, op_packageName);
                // 应用操作未被允许时返回 -2，以区别于普通的权限拒绝
                return (mode == android.app.AppOpsManager.MODE_ALLOWED) ? android.content.pm.PackageManager.PERMISSION_GRANTED : -2;
            }
        }
    }
}
