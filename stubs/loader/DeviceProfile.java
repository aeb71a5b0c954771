// Stand-in for the device profile of the "Shark" network SDK (held in package loader), which no registry serves: the device facts that AppGlobals hands out.
package loader;

import android.os.Build;

public class DeviceProfile {
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final int sdkInt = Build.VERSION.SDK_INT;

    @Override
    public String toString() {
        return manufacturer + " " + model + " (" + sdkInt + ")";
    }
}
