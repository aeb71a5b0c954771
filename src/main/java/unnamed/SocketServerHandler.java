/*
 * Accepts socket connections and wraps each one in an HttpSession, which is reported to the
 * server. Requests routed here are forwarded to that same server for a response.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * <PRE>
 * 接受连接并创建会话，请求交由 server 处理
 */
public class SocketServerHandler extends NioAcceptor {
    public final ResultHandler server;

    public SocketServerHandler(ResultHandler server, int bootType, String buildId, int osVer) {
        super(server, bootType, buildId, osVer);
        this.server = server;
    }

    @Override
    public ByteChannelSink createConnection(NioWorker worker, SocketChannel channel, SelectionKey key, int seq) {
        // The session is built with this acceptor as its owner. It is passed to server.onChange
        // before the worker receives it.
        HttpSession httpSession = new HttpSession(this, worker, channel, key, seq);
        server.onChange(httpSession);
        return httpSession;
    }

    public void route(RequestLine req, HttpResponse resp) {
        server.onEvent(req, resp);
    }

    @Override
    public void onConnection(ByteChannelSink session) {
    }
}
