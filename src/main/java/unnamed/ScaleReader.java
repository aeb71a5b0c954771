/*
 * Reads a weight string from a scale over a serial port. open finds a port and keeps it for reuse,
 * trying the USB manager first when a Context is available. readWeight sends the one-byte request,
 * collects the reply through readResponse and appends it as text. matchesWith accepts a candidate
 * port when the request byte can be written to it, and close drops the port so the next open
 * searches again.
 */
package unnamed;

import android.content.Context;

public class ScaleReader implements ElectronicScale, NameMatcher {

    /**
     * Shared by every readResponse call, which clears it first, so a returned buffer's contents
     * last only until the next read.
     */
    public final ByteBuffer2 accessBuffer = new ByteBuffer2(32, false);
    public Context context;
    public final byte[] readBuffer = new byte[64];
    public final byte[] requestCommand = {0b01010000}; // get
    public ArchiveReader port;

    public ScaleReader(Context context) {
        this.context = context;
    }

    @Override
    public boolean matchesWith(ArchiveReader dev, String deviceName) {
        // Only the write result decides the match; no reply is read, so any port that accepts the
        // byte passes.
        boolean result = true;
        dev.configure(9600, 8, 1, 0, 0);
        AppLog.debug("ElectronicScaleRongDa", " checkOk -- ftDev.setConfig(9600, 8, 1, 0, 0);");

        AppLog.debug("ElectronicScaleRongDa", " checkOk -- before  ftDev.setDTR(true); ");
        dev.setFlag(true);

        AppLog.debug("ElectronicScaleRongDa", " checkOk -- after  ftDev.setDTR(true); ");

        if (!dev.write(requestCommand, 1)) {
            AppLog.debug("ElectronicScaleRongDa", " checkOk -- ftDev.write(get, 1) == false ");
            result = false;
        } else {
            AppLog.debug("ElectronicScaleRongDa", " checkOk -- result ok ");
        }

        return result;

    }

    @Override
    public void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    @Override
    public String describe() {
        return null;
    }

    @Override
    public String getName() {
        return "荣达电子秤--测试";
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean matches(String deviceName) {
        return true;
    }

    @Override
    public boolean readWeight(StringBuilder valueHolder) {
        int expectCount = 0;
        int timeout = 0;
        try {
            if (open()) {
                // Waits for up to 11 bytes and gives up after 200 ms with no new data.
                expectCount = 11;
                timeout = 200;

                AppLog.debug("ElectronicScaleRongDa", " readNum -- dev before setDTR(true) ");
                port.setFlag(true);
                AppLog.debug("ElectronicScaleRongDa", " readNum --  dev after setDTR(true)");

                if (!port.write(requestCommand, 1)) {
                    AppLog.debug("ElectronicScaleRongDa", " readNum --  dev .write(get, 1) ");
                    return false;
                }

                // 获取数据 显示
                ByteBuffer2 ao = readResponse(port, timeout, readBuffer, expectCount);

                AppLog.debugFormat("ElectronicScaleRongDa", " readNum --  AccessOut ao length :%d", ao.size());


                // Turns the bytes into text with the platform default charset. The method returns
                // true even when fewer than 11 bytes, or none, arrived.
                valueHolder.append(new String(ao.toByteArray(), 0, ao.size()));
                AppLog.debugFormat("ElectronicScaleRongDa", " readNum Value %s", valueHolder.toString());

                return true;
            }
        } catch (Exception e) {
            AppLog.error("ElectronicScaleRongDa", " readNum error %s", e.getMessage());
        }
        return false;
    }

    // Reads until expectCount bytes have arrived or no data came for timeout ms.
    public final ByteBuffer2 readResponse(ArchiveReader serialPortDev, int timeout, byte[] buf, int expectCount) {
        accessBuffer.clear();
        long start = Clock.now();
        int count = 0;
        // Loops only while the port reports isDone. Each read that brings bytes restarts the idle
        // clock, and an empty read sleeps 20 ms before checking it. Example with timeout 200: 6
        // bytes then 5 bytes make 11 and stop at once, while 6 bytes followed by silence stop
        // about 200 ms after the last data, holding 6 bytes.
        while (serialPortDev.isDone()) {
            count = serialPortDev.read(buf);
            if (count > 0) {
                accessBuffer.write(buf, 0, count);
                if (accessBuffer.size() >= expectCount) {
                    break;
                }
                start = Clock.now();
            } else {
                IoUtils.sleepQuietly(20);
            }
            if (count <= 0) {
                if (Clock.now() - start > timeout) {
                    break;
                }
            }
        }
        return accessBuffer;
    }


    public boolean open() {
        AppLog.debug("ElectronicScaleRongDa", " open begin");
        // An existing port is kept while it still reports isDone; otherwise a new search replaces
        // it.
        if (port != null && port.isDone()) return true;
        AppLog.debug("ElectronicScaleRongDa", " open begin-- dev == null  or dev.openFail()");
        if (context != null) {
            port = new UsbSerialManager(context).findPort(this);
            if (port == null) {
                port = new SerialPortFinder(true).findMatchingPort(this);
            }
        } else {
            port = new SerialPortFinder().findMatchingPort(this);
            AppLog.debug("ElectronicScaleRongDa", " open begin-- dev != null ");
        }
        AppLog.debugFormat("ElectronicScaleRongDa", " open begin--dev != null && dev.isOpened() %s ", port != null && port.isDone());
        return port != null && port.isDone();
    }


}
