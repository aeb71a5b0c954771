/*
 * Sends request code 1025 for a package to the device service, with the box-open callback as
 * listener.
 */
package vellerel;

import android.os.Parcel;

@SuppressWarnings("unused")
public class DevicePortRequest {
    private String packageName;
    private String devicePortName;
    private BoxOpenCallback listener;

    public DevicePortRequest(String packageName, String devicePortName) {
        this.devicePortName = devicePortName;
        this.packageName = packageName;
    }

    public void setListener(BoxOpenCallback listener) {
        this.listener = listener;
    }

    public void sendRequest() throws EptErrorException {
        Parcel data = null;
        // The reply parcel is recycled in finally even when request throws. The data argument is
        // passed as null.
        Parcel reply = Parcel.obtain();

        try {
            DeviceServiceManager.getInstance().request(packageName, 1025, data, reply, listener);
        } finally {
            reply.recycle();
        }
    }
}
