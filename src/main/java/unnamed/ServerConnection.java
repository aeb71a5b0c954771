package unnamed;

import java.io.Closeable;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class ServerConnection extends NioAcceptor implements Runnable, ConnectionListener, Closeable {
    public final RequestListener server;

    @Override
    public void onConnection(ByteChannelSink conn) {
        // The cast holds because createConnection only ever returns AsyncSession instances.
        this.server.addListener((AsyncSession) conn);
    }

    @Override
    public void run() {
        // The connection registers itself as a listener only after super.run() returns.
        super.run();
        this.server.addListener(this);
    }

    @Override
    public ByteChannelSink createConnection(NioWorker nioWorker, SocketChannel channel, SelectionKey selectionKey, int id) {
        return new AsyncSession(this, nioWorker, channel, selectionKey, id);
    }

    public ServerConnection(RequestListener server, int socketCount, String name) {
        super(server, socketCount, name);
        this.server = server;
    }

    public ServerConnection(RequestListener server, int socketCount, String name, int weightInMegs) {
        super(server, socketCount, name, weightInMegs);
        this.server = server;
    }
}
