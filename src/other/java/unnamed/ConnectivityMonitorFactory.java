/*
 * Checks ACCESS_NETWORK_STATE through CompatUtils on each build call and returns a
 * ConnectivityMonitor or a NoopLifecycle, so the caller always gets a Monitor2.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 有网络状态权限时创建 {@link ConnectivityMonitor}，否则返回空实现。
 */
public class ConnectivityMonitorFactory implements MonitorFactory {
  @Override
  public Monitor2 build(
      Context context,
      Monitor2.Listener listener) {
    // Any result other than PERMISSION_GRANTED counts as missing permission.
    boolean isConnectivityPermissionGranted =
        CompatUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
            == PackageManager.PERMISSION_GRANTED;

    // Logs the outcome only when the ConnectivityMonitor tag is enabled at DEBUG level.
    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
      String log = isConnectivityPermissionGranted
              ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
              : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
      Log.d("ConnectivityMonitor", log);
    }

    return isConnectivityPermissionGranted
        ? new ConnectivityMonitor(context, listener)
        : new NoopLifecycle();
  }
}
