/*
 * Static entry points that wire up the print SDK. init registers the AndroidPrintSdkProxyWrapper
 * singleton with both PrintInit and the AndroidPrintSdkProxy singleton. getPrintSdkProxy returns
 * PrintInit's proxy only while PrintInit reports itself initialised, and destroy tears that proxy
 * down through the same guard.
 */
package com.sankuai.px.printsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.proxy.AndroidPrintSdkProxy;
import com.px.print.proxy.PrintSdkProxy;

import unnamed.CompatUtils;
import unnamed.PermissionHelper;

public class AndroidPrintSdkInit {
    public static final String TAG = "AndroidPrintSdkInit";
    public static final int REQ_BLUE_TOOTH_CODE = 1;

    /**
     * Does nothing when getPrintSdkProxy returns null, such as before initialisation.
     */
    public static void destroy() {
        PrintSdkProxy printSdkProxy = getPrintSdkProxy();
        if (printSdkProxy != null) {
            printSdkProxy.destroy();
        }
    }


    public static PrintSdkProxy getPrintSdkProxy() {
        // Returns null while PrintInit is not initialised, so callers must null-check.
        if (!PrintInit.getInstance().isInit()) {
            return null;
        }
        return PrintInit.getInstance().getPrintSdkProxy();
    }

    public static void init(Context context) {
        PrintLog.i(TAG, "init");
        PrintInit.injectWrapper(AndroidPrintSdkProxyWrapper.getInstance());
        AndroidPrintSdkProxy.getInstance().inject(AndroidPrintSdkProxyWrapper.getInstance());
    }

    /**
     * Asks for ACCESS_COARSE_LOCATION with request code REQ_BLUE_TOOTH_CODE, only when it is not
     * already granted.
     */
    public static void requestPermission(Activity activity) { //开启界面请求位置权限
        int permission = CompatUtils.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            PermissionHelper.requestPermissions(activity, permissions, REQ_BLUE_TOOTH_CODE);
            // The rationale check runs right after the request and shows a short toast when it
            // holds.
            if (PermissionHelper.shouldShowRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(activity, "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
