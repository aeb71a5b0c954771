package unnamed;

public class PayParamsFiller {
    /**
     * All three parts come from the same service, which must be non-null.
     */
    public static void fill(ServiceComponent service) {
        NetworkSession net = service.getRepository();
        net.addHandler(service.getNavigator());
        net.setListener(service.getConfig());
    }
}
