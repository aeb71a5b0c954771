package unnamed;

public class PayParamsFiller {
    /**
     * All three parts come from the same service, which must be non-null: the server module
     * registers the login and staff (137) and cloud pay (156) handlers that the component built.
     */
    public static void fill(ServiceComponent service) {
        NetworkSession net = service.getSubscriber();
        net.setChannel(service.getField());
        net.setChannel(service.getPayMethodHandler());
    }
}
