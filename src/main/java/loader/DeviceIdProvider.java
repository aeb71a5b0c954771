package loader;

import android.content.Context;

/**
 * The device uuid that the reports carry; made once and kept by IdChecker.
 */
public class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();
    private volatile String id;

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public String getId(Context context) {
        String current = id;
        if (current == null) {
            current = IdChecker.obtainId(ContextUtil.getAppContext(context));
            id = current;
        }
        return current;
    }
}
