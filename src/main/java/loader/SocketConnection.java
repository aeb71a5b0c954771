/*
 * Defines a socket connection contract: swapping the socket, sending JSON requests or messages,
 * starting reads, registering a listener, resetting and closing.
 */
package loader;

import android.os.Message;

import java.io.IOException;
import java.net.Socket;

import org.json.JSONException;

public interface SocketConnection {
    void sendJson(ResponseData request) throws IOException, JSONException;

    void resetConnection();

    void setSocket(Socket socket);

    Socket getSocket();

    void sendMessage(Message message);

    void close();

    void setListener(TunnelListener session);

    void startReading();
}
