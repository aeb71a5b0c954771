/*
 * Adapts a ModuleRegistry2 and an EventProcessor2 to PrinterConnection, taking the serial number,
 * server channel and runtime state from the registry and the MAC address from the local network
 * interfaces.
 */
package unnamed;

import com.chen.util.NetTool;

import java.nio.channels.SocketChannel;

/**
 * Delegates device, server and runtime queries to connection. New sessions come from
 * requestFactory.
 */
public class ChannelHandler implements PrinterConnection {
    public final ModuleRegistry2 connection;
    public final EventProcessor2 requestFactory;

    public ChannelHandler(ModuleRegistry2 connection, EventProcessor2 requestFactory) {
        this.connection = connection;
        this.requestFactory = requestFactory;
    }
    
    @Override
    public void bindChannel(SocketChannel mSocketChannel) {
        // The registry's server object must be non-null here, or binding throws.
        connection.getServer().setChannel(mSocketChannel);
    }

    @Override
    public String getMac() {
        String[] macs = NetTool.getMacs();
        // Takes the first MAC address NetTool reports, and returns null when none is found.
        return macs.length > 0 ? macs[0] : null;
    }

    @Override
    public CmClient createSession(String gw) {
        return requestFactory.getChannel(gw);
    }

    @Override
    public String getSerial() {
        return connection.getSet().getSerialNo();
    }

    @Override
    public boolean isConnected() {
        CloudNetInfo state = connection.getRuntime().getState();
        // Counts as connected only when a runtime state exists and its code is 0, so a null state
        // or any other code means disconnected.
        return state != null && state.getState() == 0;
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
