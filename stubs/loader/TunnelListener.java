// Stand-in for the tunnel listener of the "Shark" network SDK (held in package loader), which no registry serves: what a tunnel socket asks of and tells its owner.
package loader;

import android.os.Message;

import java.net.SocketAddress;

public interface TunnelListener {
    long getCurrentTime();

    /** Ping timeout in ms; 0 or less waits forever. */
    long getPingTimeout();

    /** Default request timeout in ms; 0 or less sends none. */
    int getTimeoutMillis();

    boolean isLogEnabled();

    void log(String message);

    void onMessage(SocketConnection connection, Message message);

    void onApiResponse(ApiResponse response);

    void onCachedRequest(String requestId);

    void onAddresses(SocketConnection connection, SocketAddress[] addresses);

    void onError(SocketConnection connection, int code, String message);

    void onFilter(SocketConnection connection, AddressFilter filter);

    void onClose(SocketConnection connection, int errorCode);
}
