/*
 * Exposes a ModuleRegistry as a PrinterConnection: channel binding goes to its server module,
 * address lookups to its network info, serial and connection state to its runtime module, and new
 * sessions come from the CloudClientFactory.
 */
package unnamed;

import java.nio.channels.SocketChannel;

public class ConnectionAdapter implements PrinterConnection {
    public final ModuleRegistry session;
    public final CloudClientFactory router;
    
    public ConnectionAdapter(ModuleRegistry session, CloudClientFactory router) {
        this.session = session;
        this.router=router;
    }

    @Override
    public void bindChannel(SocketChannel channel) {
        this.session.getServerModule().bindChannel(channel);
    }

    @Override
    public String getIp() {
        return this.session.getNetworkInfo().getIp();
    }

    @Override
    public String getMac() {
        return this.session.getNetworkInfo().getMac();
    }


    @Override
    public CmClient createSession(String name){
        return this.router.createClient(name);
    }

    @Override
    public String getSerial() {
        return this.session.getRuntimeModule().getSerial();
    }

    @Override
    public boolean isConnected() {
        return this.session.getRuntimeModule().isConnected();
    }

    @Override
    public int getType(){
        // Returns a fixed type code of 1, whatever the registry holds.
        return 1;
    }
}
