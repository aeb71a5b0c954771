/*
 * Android package-manager helpers for a print app. They read a package's version code, check
 * whether the print app's AIDL service resolves, and turn a service intent into an explicit one
 * when exactly one service matches. Null inputs give -1, false or null instead of throwing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

public class PrintAppPackageUtils {
    public static final Logger2 logger = LoggerFactory.getLogger("PrintAppPackageUtils");

    /**
     * 获取指定包的版本信息
     *
     * @param context     上下文信息
     * @param packageName 包名
     * @return 对应包的版本号
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        if (context == null || StringUtil.isEmpty(packageName)) {
            logger.warn("PrintAppPackageUtils.getPackageVersionCode,packageName:{},context={}", packageName, context);
            return -1;
        }

        // Remains -1 when the package is not found or no package info is returned.
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("PrintAppPackageUtils->getPackageVersionCode失败:packageName:{}", packageName, e);
        }
        return versionCode;
    }

    /**
     * 检测打印app是否已安装
     */
    public static boolean isPrintAppInstalledGlobally() {
        // Uses the application context held by AndroidPrinterEnvironment, and returns false when
        // none is set.
        Context context = AndroidPrinterEnvironment.getAppContext();
        if (context == null) {
            return false;
        }
        return isPrintAppInstalled(context);
    }

    /**
     * 检测出是否有打印中心能够响应aidl 的aidl process
     *
     * @return true,安装了打印中心的app,false未安装
     */
    public static boolean isPrintAppInstalled(Context appContext) {
        if (appContext == null) {
            return false;
        }

        // Both package and component are set, so only that one service can match; the app counts
        // as installed when at least one service resolves.
        Intent bindIntent = new Intent();
        bindIntent.setPackage("com.sankuai.erp.print.app");
        bindIntent.setComponent(new ComponentName("com.sankuai.erp.print.app", "com.sankuai.erp.print.linkedup.AidlService"));

        List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(bindIntent, 0);
        return !CollectionsUtil.isEmpty(services);
    }

    /**
     * 一个intent可能有多个service能够响应，这里再收拢成一个service
     */
    public static Intent resolvePrintService(Context context, Intent bindIntent) {
        if (context == null || bindIntent == null) {
            return null;
        }

        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(bindIntent, 0);
        // No match, or more than one, yields null; for example, two services answering the same
        // intent give null, so nothing binds to an unclear target.
        if (services == null || services.size() != 1) {
            return null;
        }

        ResolveInfo info = services.get(0);
        String pkg = info.serviceInfo.packageName;
        String clzName = info.serviceInfo.name;
        ComponentName cn = new ComponentName(pkg, clzName);

        // Copies the caller's intent, keeping its action and extras, and pins it to the single
        // resolved component.
        Intent newIntent = new Intent(bindIntent);
        newIntent.setComponent(cn);
        return newIntent;
    }

}
