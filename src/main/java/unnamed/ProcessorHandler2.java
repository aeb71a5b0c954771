package unnamed;

/**
 * Handles the server requests of one type: the first field of a request names the type, and the
 * server module passes the request to the handler registered under it (setChannel).
 */
public interface ProcessorHandler2 {
    String getType();

    int process(PrintContext2 context, DataChannel channel, StringList request);

    /**
     * Registers the handlers that belong to no module: restaurant info and time (136),
     * administration (152), files (154), ordering and settling (155), joined tables (171) and the
     * text audit (720). The modules register their own handlers when they are added; login and
     * staff (137) and cloud pay (156) come with their injected members from the service component
     * (PayParamsFiller).
     */
    static void register(ModuleRegistry modules) {
        NetworkSession server = modules.getServerModule();
        server.setChannel(new RestaurantHandler(modules));
        server.setChannel(new AdminHandler(modules));
        server.setChannel(new FileHandler(modules));
        server.setChannel(new ServiceHandler(modules));
        server.setChannel(new JoinTableHandler(modules));
        server.setChannel(new TextAuditHandler(modules));
    }
}
