package unnamed;

import java.nio.channels.SocketChannel;

/**
 * Delegates device, server and runtime queries to connection. New sessions come from
 * requestFactory.
 */
public class ChannelHandler implements LogConfig2 {
    public final ModuleRegistry2 connection;
    public final RequestFactory requestFactory;

    public ChannelHandler(ModuleRegistry2 connection, RequestFactory requestFactory) {
        this.connection = connection;
        this.requestFactory = requestFactory;
    }
    
    @Override
    public void bindChannel(SocketChannel mSocketChannel) {
        connection.getServer().bindChannel(mSocketChannel);
    }

    @Override
    public String getMac() {
        return connection.getDevice().getMac();
    }

    @Override
    public CmClient createSession(String gw) {
        return requestFactory.create(gw);
    }

    @Override
    public String getSerial() {
        return connection.getRuntime().getSerialNumber();
    }

    @Override
    public boolean isConnected() {
        return connection.getRuntime().isOnline();
    }

    @Override
    public int getType() {
        // Always reports type 2, whatever the connection state.
        return 2;
    }

    @Override
    public String getIp() {
        // Always returns null.
        return null;
    }
    
    
}
