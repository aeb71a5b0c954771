// Stand-in for the card terminal vendor's cash box (the "ept" SDK, served by no registry): this
// host has no drawer, so an open request succeeds at once for a logged-in device, counts the
// openings and reports them to the listener; without a login it fails with code 1.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;

public class CashBox {

    public interface OnBoxOpenListener {
        void onBoxOpenFail(int code);

        void onBoxOpened();

        void onCrash();
    }

    private final String deviceId;
    private OnBoxOpenListener listener;
    private int openCount;

    public CashBox(String deviceId, String name) {
        this.deviceId = deviceId;
    }

    public void setOnBoxOpenListener(OnBoxOpenListener listener) {
        this.listener = listener;
    }

    public void openBox() throws RequestException {
        if (listener == null) {
            throw new RequestException("no OnBoxOpenListener");
        }
        if (!DeviceService.isLoggedIn(deviceId)) {
            listener.onBoxOpenFail(1);
            return;
        }
        synchronized (this) {
            openCount++;
        }
        listener.onBoxOpened();
    }

    public synchronized int getOpenCount() {
        return openCount;
    }
}
