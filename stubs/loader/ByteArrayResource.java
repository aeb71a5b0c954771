// Stand-in for the device id store of the "Shark" network SDK (held in package loader), which no registry serves: a positive int id taken from the device id that DeviceIdProvider keeps.
package loader;

import android.content.Context;

public class ByteArrayResource {
    private static volatile ByteArrayResource instance;
    private final Context context;

    private ByteArrayResource(Context context) {
        this.context = context;
    }

    public static ByteArrayResource getInstance(Context context) {
        if (instance == null) {
            synchronized (ByteArrayResource.class) {
                if (instance == null) {
                    instance = new ByteArrayResource(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public int getId() {
        String id = DeviceIdProvider.getInstance().getId(context);
        return id == null ? 0 : id.hashCode() & 0x7fffffff;
    }
}
