/*
 * Wraps another reader and, while the static debug flag is on, logs reads, writes and sent
 * requests as hex. Results are passed through unchanged.
 */
package unnamed;

/**
 * 记录设备读写数据
 */
public class LoggingDevice extends ArchiveReader.DelegatingReader {

    /**
     * Static, so one switch covers every instance.
     */
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean debugEnabled) {
        LoggingDevice.debugEnabled = debugEnabled;
    }

    public LoggingDevice(ArchiveReader delegate) {
        super.setDelegate(delegate);
    }

    @Override
    public int read(byte[] buf) {
        int res = super.read(buf);
        // Only reads that returned data are logged, and only the first res bytes of the buffer.
        if (debugEnabled && res > 0) {
            AppLog.debugFormat("CommDevLog", "read len=%d %s", res, NumericUtils.bytesToHexWithLimit(buf, res));
        }
        return res;
    }

    @Override
    public boolean write(byte[] buf, int len) {
        if (debugEnabled) {
            AppLog.infoFormat("CommDevLog", "write %s", NumericUtils.bytesToHexWithLimit(buf, len));
        }
        return super.write(buf, len);
    }

    @Override
    public ByteBuffer2 sendAndReceive(byte[] data) {
        // Logs the request only; the response is returned without logging.
        if (debugEnabled) {
            AppLog.infoFormat("CommDevLog", "sendData %s", NumericUtils.bytesToHexWithComma(data));
        }
        return super.sendAndReceive(data);
    }
}
