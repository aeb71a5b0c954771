/*
 * Sends data over one Socket.IO client stored in a static field, so every instance uses the same
 * client. initClient creates the client and connects it to a local address only when the first
 * print app version is installed. sendData needs that client and throws without it.
 */
package unnamed;

import com.sankuai.data.SocketActionEnum;
import com.sankuai.erp.core.utils.StringUtil;

import okhttp3.HttpUrl;

public final class WebSocketClientManager {
    /**
     * Volatile, so a client set by initClient on one thread is seen by senders on other threads;
     * it stays null if the print app check fails.
     */
    public volatile static SocketIOClient client;
    public static final Logger2 logger = LoggerFactory.getLogger("WebSocketClient");

    public void sendData(String data, SocketActionEnum socketActionEnum) {
        // Empty data or a null action is logged and dropped without an exception.
        if (StringUtil.isEmpty(data) || null == socketActionEnum) {
            logger.warn("数据参数异常WebSocketClient->sendData,data ={},socketActionEnum={}", data, socketActionEnum);
            return;
        }
        // Sending before a successful initClient throws IllegalStateException.
        if (client == null) {
            throw new IllegalStateException("未出初始化WebSocketClient：WebSocketClient->initWebSocketClient");
        }

        // The action's string is sent as the event name, with the data as the payload.
        client.sendMessage(socketActionEnum.getAction(), data);
    }


    public void initClient() {
        if (PrintAppChecker.isPrintAppV1Installed(AndroidPrinterEnvironment.getAppContext())) {
            client = new SocketIOClient();
            HttpUrl.Builder uriBuilder = new HttpUrl.Builder();
            uriBuilder.scheme("http");
            uriBuilder.host("127.0.0.1");
            uriBuilder.port(9103);

            client.connect(
                uriBuilder.build().toString());
            client.closeSocket();
        } else {
            logger.warn("打印APP版本不支持Websocket传输");
        }
    }

    public void disconnect() {
        // A no-op when no client was ever created.
        if (client != null) {
            client.disconnect();
        }
    }
}
