/*
 * Socket.IO client that exchanges JSON-encoded SocketMessage objects on the message event.
 * connect(url) only builds the socket and registers handlers; the connection itself starts in
 * closeSocket, which calls socket.connect(). Incoming messages are decoded with Gson and routed to
 * callbacks keyed by action code, while connect and disconnect events go to the single public
 * listener. disconnect removes every handler, clears the callbacks and closes the socket.
 */
package unnamed;

import com.sankuai.data.SocketActionEnum;
import com.sankuai.data.SocketMessage;
import com.sankuai.erp.core.utils.GsonUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SocketIOClient {

    public static final Logger2 logger = LoggerFactory.getLogger("SocketIOClient");

    public DisconnectListener listener;
    public Socket socket;
    public Map<Integer, MessageCallback> callbacks;


    /**
     * Each call replaces the callbacks map and the socket, so callbacks registered earlier are
     * lost. A malformed URL is logged and returns before any handler is registered, with the
     * callbacks already reset.
     */
    synchronized public void connect(String url) {
        callbacks = new ConcurrentHashMap<>();
        try {
            logger.info("socketio connect to url: " + url);
            socket = IO.socket(url);
        } catch (URISyntaxException e) {
            logger.error("socketio init error", e);
            return;
        }

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                logger.info("socket onConnect");
                if (listener != null) {
                    listener.onConnect();
                }
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                logger.info("SocketIOClient", "socket onDisConnect");
                if (listener != null) {
                    listener.onDisconnect();
                }
            }
        }).on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args == null || args.length < 1) {
                    return;
                }
                // Only the first argument is used; its toString text is parsed as JSON into a
                // SocketMessage.
                SocketMessage socketMessage = GsonUtil.fromJson(args[0].toString(), SocketMessage.class);
                handleMessage(socketMessage);
            }
        });


    }


    public void closeSocket() {
        if (socket == null) {
            return;
        }
        socket.connect();
    }

    public void disconnect() {
        if (socket == null) {
            return;
        }
        // off() with no arguments removes all handlers first, so the disconnect that follows is
        // not reported to the listener.
        socket.off();
        if (callbacks != null) {
            callbacks.clear();
        }
        socket.disconnect();
    }

    /**
     * Drops the message silently when not connected. Each message gets a random UUID and a fixed
     * SDK version string, is serialised to JSON and emitted on the message event, with no
     * acknowledgement attached.
     */
    public void sendMessage(int action, String message) {
        if (!isConnected()) {
            return;
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setAction(action);
        socketMessage.setContent(message);
        socketMessage.setUuid(UUID.randomUUID().toString());
        socketMessage.setSdkVersion("1.6.3.4.6");
        String payload = GsonUtil.toJson(socketMessage);

        socket.emit("message", payload);

    }

    public final boolean isConnected() {
        return socket != null && socket.connected();
    }

    /**
     * Only the two status-change actions are delivered, to the callback stored under their numeric
     * action code; every other action, and any action with no registered callback, is ignored.
     */
    public final void handleMessage(SocketMessage socketMessage) {
        SocketActionEnum socketAction = SocketActionEnum.fromAction(socketMessage.getAction());
        switch (socketAction) {
            case PRINTER_STATUS_CHANGE:
            case PRINTJOB_STATUS_CHANGE:
                MessageCallback messageCallback = callbacks.get(socketAction.getAction());
                if (messageCallback != null) {
                    messageCallback.onMessage(socketMessage.getContent());
                }
                break;
            default:
                break;
        }
    }
}
