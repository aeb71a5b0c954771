package vellerel;

import android.content.Context;

/**
 * The plug-in's session with the EPT service: init logs a package in with the master controller,
 * release logs that package out again.
 */
public class EptClient {

    private static String packageName;

    public static synchronized void init(Context context, String packageName) throws EptException {
        if (!DeviceServiceManager.getInstance().login(context, packageName)) {
            throw new EptErrorException();
        }
        EptClient.packageName = packageName;
    }

    public static synchronized void release() {
        if (packageName != null) {
            DeviceServiceManager.getInstance().logout(packageName);
            packageName = null;
        }
    }
}
