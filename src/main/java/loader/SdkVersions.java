/*
 * Reports whether the device's API level is Nougat (24) or newer.
 */
package loader;

import android.os.Build;

public class SdkVersions {
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
