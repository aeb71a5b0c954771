/*
 * Contract for a device link: connect by address, validate, report, close.
 */
package unnamed;

import android.content.Context;

public interface DeviceConnection {

    boolean connect(Context activity, String address);

    String getAddress();

   boolean isAddressValid(String address);

    void close();

}
