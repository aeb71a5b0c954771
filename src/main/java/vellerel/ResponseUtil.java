/*
 * Connects an app to the device service. init logs in, marks the utility as initialized and sends
 * any module updates that are needed, while release logs out.
 */
package vellerel;

import android.content.Context;

import java.util.List;

/**
 * 使用时，在应用启动的过程中这个工具类尽早的在主Activity的onCreate()方法中进行一次初始化即可，同时在应用退出之前要调用一次release()方法来
 * 完成此功能模块的资源释放。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ResponseUtil {
    private static boolean initialized = false;

    /**
     * 在应用启动后尽早的进行一次初始化操作。
     *
     * @param ctx           应用的上下文
     * @param clientPkgName 当前应用的包名
     */
    public static void init(Context ctx, String clientPkgName) throws EptConnectException, EptErrorException, EptTimeoutException, EptPermissionException {
        // If login throws, initialized stays false, no update check runs, and the exception
        // reaches the caller.
        DeviceServiceManager.getInstance().login(ctx, clientPkgName);
        initialized = true;
        // checkUpdates catches any Exception and only prints it, so a failing update check never
        // makes init fail.
        checkUpdates(ctx);
    }

    /**
     * 当APP需要退出时，操作一下release方法，可完成此工具
     * 的资源释放操作。
     */
    public static void release() {
        DeviceServiceManager.getInstance().logoutDefault();
    }

    @SuppressWarnings("UnusedAssignment")
    private static void checkUpdates(Context context) {
        List<UpdateInfo> fullUpdateInfos = null;

        if (initialized) {
            UpdateChecker checker = UpdateChecker.getInstance();

            try {
                checker.initialize(context);
                fullUpdateInfos = checker.buildUpdateInfos();

                // buildUpdateInfos returns null when no module was found, so null and an empty
                // list both mean there is nothing to send.
                if (fullUpdateInfos != null && !fullUpdateInfos.isEmpty()) {
                    // 查询到更新信息后，将这部分更新信息发送出去
                    String appName = context.getApplicationContext().getPackageName();
                    DeviceServiceManager.getInstance().sendUpdateInfos(appName, fullUpdateInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
