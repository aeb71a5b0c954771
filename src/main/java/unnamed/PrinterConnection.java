/*
 * A printer link's contract: identity lookups, connection state, binding a SocketChannel and
 * opening a session by key.
 */
package unnamed;

import java.nio.channels.SocketChannel;

public interface PrinterConnection {
    String getSerial();
    CmClient createSession(String sessionKey);
    void bindChannel(SocketChannel channel);
    boolean isConnected();
    String getIp();
    String getMac();
    int getType();
}
