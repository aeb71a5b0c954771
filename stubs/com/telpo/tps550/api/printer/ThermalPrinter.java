// Stand-in for the Telpo terminal SDK's built-in thermal printer (served by no registry; a device
// that is not rebuilt). The SDK's own short method names are kept: c() closes, b() opens (an open
// printer throws DeviceAlreadyOpenException), a() resets an open printer, a_4() reads the status
// (0 = ready) and a(data, length) writes. What is written is kept and can be read back.
package com.telpo.tps550.api.printer;

import com.telpo.tps550.api.DeviceAlreadyOpenException;
import com.telpo.tps550.api.DeviceNotOpenException;
import com.telpo.tps550.api.TelpoException;

import java.io.ByteArrayOutputStream;

public class ThermalPrinter {

    public static final int STATUS_OK = 0;

    private static boolean open;
    private static final ByteArrayOutputStream WRITTEN = new ByteArrayOutputStream();

    public static synchronized void b() throws TelpoException {
        if (open) {
            throw new DeviceAlreadyOpenException("printer already open");
        }
        open = true;
    }

    public static synchronized void a() throws TelpoException {
        checkOpen();
    }

    public static synchronized void c() {
        open = false;
    }

    public static synchronized int a_4() throws TelpoException {
        checkOpen();
        return STATUS_OK;
    }

    public static synchronized void a(byte[] data, int length) throws TelpoException {
        checkOpen();
        WRITTEN.write(data, 0, Math.min(length, data.length));
    }

    /**
     * Everything written since the start.
     */
    public static synchronized byte[] getWritten() {
        return WRITTEN.toByteArray();
    }

    private static void checkOpen() throws DeviceNotOpenException {
        if (!open) {
            throw new DeviceNotOpenException("printer not open");
        }
    }
}
