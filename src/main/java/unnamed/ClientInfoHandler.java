package unnamed;

/**
 * The client requests (type 151) on the till's own listener: the peers connected to it and the
 * connection counters of the listener module (ServerModuleImpl's ItemList).
 */
public class ClientInfoHandler extends BaseCommandHandler {

    public ClientInfoHandler(ModuleRegistry2 registry) {
        super("151", registry);
    }

    @Override
    public int handleCommand(PrintContext2 context, DataChannel channel, StringList request, int command) {
        PreOrderService listener = registry.getServer();
        switch (command) {
            case 7:
                // The connected peers' ClientInfo records, written for the asking peer's version.
                return channel.sendIntBuffer(8, listener.getRecordByIndex(context.getVersion()));
            case 9:
                // Connections made and closed since the listener started.
                return channel.sendMsg(Integer.valueOf(10), Integer.valueOf(listener.getCount()), Integer.valueOf(listener.getPendingCount()));
            default:
                return super.handleCommand(context, channel, request, command);
        }
    }
}
