package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 权限申请的辅助类。
 * 如果设置了权限拦截器，权限申请先交由拦截器处理。
 */
public class PermissionHelper extends CompatUtils {

    /**
     * 权限申请拦截器
     */
    public static PermissionInterceptor interceptor;

    /**
     * 申请权限回调接口
     */
    public interface PermissionRequestCallback {
        /**
         * 权限申请回调
         *
         * @param requestCode 请求码
         */
        void onPermissionRequested(int requestCode);
    }

    /**
     * 权限结果监听接口
     */
    public interface PermissionResultListener {
        /**
         * 权限申请结果回调
         *
         * @param requestCode  请求码
         * @param permissions  申请的权限列表
         * @param grantResults 各权限的授权结果
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions,
                                        int[] grantResults);

    }

    /**
     * 权限拦截接口
     */
    public interface PermissionInterceptor {
        /**
         * 权限申请拦截
         *
         * @param activity    权限所在 Activity
         * @param permissions 申请的权限列表
         * @param requestCode 请求码
         * @return 是否拦截处理，true 拦截，false 不处理
         */
        boolean interceptPermissionRequest(Activity activity, String[] permissions, int requestCode);

        /**
         * 权限 onActivityResult 拦截
         *
         * @param activity    权限所在 Activity
         * @param requestCode 请求码
         * @param resultCode  结果码
         * @param data        结果数据
         * @return 是否拦截处理，true 拦截，false 不处理
         */
        boolean interceptActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data);
    }


    /**
     * 获取权限拦截器
     */
    public static PermissionInterceptor getInterceptor() {
        return PermissionHelper.interceptor;
    }

    /**
     * 申请权限
     *
     * @param activity    权限所在 Activity
     * @param permissions 申请的权限列表
     * @param requestCode 请求码
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (interceptor != null && interceptor.interceptPermissionRequest(activity, permissions, requestCode)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof PermissionRequestCallback) {
                ((PermissionRequestCallback) activity).onPermissionRequested(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    final int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; i++) {
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }
                    ((PermissionResultListener) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });

        }
    }

    /**
     * 是否应向用户说明申请该权限的理由
     *
     * @param activity   权限所在 Activity
     * @param permission 权限名
     * @return API 23 以下始终返回 false
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
