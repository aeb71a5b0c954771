/*
 * Decides whether work tied to the current APK hash and device id should run. It allows the work
 * once per pair by leaving an empty marker file in the cache directory's kitefly_info folder. A
 * missing hash or id, an existing marker, or any thrown error yields false.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class InstallGuard {

    // Returns true only the first time for a given hash/id pair; older marker files are removed.
    public static boolean tryAcquire(Context context) {
        try {
            String apkHash = ApkHashUtil.getApkHash(context);
            String deviceId = DeviceIdProvider.getInstance().getId(context);
            if (TextUtils.isEmpty(apkHash)) {
                return false;
            }
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
            String token = apkHash + ":" + deviceId;
            File markerFile = new File(context.getCacheDir() + "/kitefly_info", token);
            if (markerFile.exists()) {
                return false;
            }
            File markerDir = markerFile.getParentFile();
            markerDir.mkdirs();
            // The folder is emptied before the new marker is created, so at most one marker
            // remains. A pair seen earlier therefore passes again once a different pair has
            // replaced its marker.
            File[] files = markerDir.listFiles();
            if (files != null) {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    files[i].delete();
                }
            }
            markerFile.createNewFile();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
