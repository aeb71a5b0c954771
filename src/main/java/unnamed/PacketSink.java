/*
 * Closeable output that sends one frame together with its log entry under a time limit and reports
 * success as a boolean.
 */
package unnamed;

import java.io.Closeable;

public interface PacketSink extends Closeable {

    /**
     * 发送数据
     */
    public boolean send(LogEntry entry, byte[] frame, int maxTime);
}
