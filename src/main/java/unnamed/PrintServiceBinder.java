/*
 * Binds to an ESC print service through an explicit intent. bindEscPrintService takes either the
 * caller's intent or, on one manufacturer's devices, a fixed vendor action, and resolveService
 * turns it into a component-targeted copy before bindService is called. A null argument or a
 * failed resolution makes binding return false without calling bindService.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class PrintServiceBinder {
    public static boolean bindEscPrintService(Context context, Intent service, ServiceConnection connection, int flags) {
        Intent bindIntent;
        if (service == null || context == null || connection == null) {
            return false;
        }
        Log.d("PrintBinder", "///  bindEscPrintService | packpage = " + context.getPackageName());
        // On devices whose manufacturer is VELLEREL, the passed intent is ignored and the vendor
        // print service action is resolved instead.
        if ("VELLEREL".equalsIgnoreCase(Build.MANUFACTURER)) {
            String packageName = "com.vellerel.print.service";
            Intent vellerelIntent = new Intent();
            vellerelIntent.setPackage(packageName);
            vellerelIntent.setAction("com.vellerel.print.service.escprinterservice");
            bindIntent = resolveService(context, vellerelIntent);
        } else {
            bindIntent = resolveService(context, service);
        }
        if (bindIntent == null) {
            return false;
        }
        return context.bindService(bindIntent, connection, flags);
    }

    public static Intent resolveService(Context context, Intent service) {
        ComponentName comp;
        List<ResolveInfo> rInfos = context.getPackageManager().queryIntentServices(service, 0);
        // No match gives null; more than one match is accepted only when the intent already names
        // a package, and in that case the component stays unset.
        if (rInfos == null || rInfos.size() == 0) {
            return null;
        }
        if (rInfos.size() > 1) {
            if (service.getPackage() == null) {
                return null;
            }
            comp = null;
        } else {
            ResolveInfo rInfo = rInfos.get(0);
            comp = new ComponentName(rInfo.serviceInfo.packageName, rInfo.serviceInfo.name);
        }
        Intent targetIntent = new Intent(service);
        targetIntent.setComponent(comp);
        // Each resolved copy carries the caller's package name under "pkgName", and the passed
        // intent itself is not modified.
        targetIntent.putExtra("pkgName", context.getPackageName());
        return targetIntent;
    }
}
