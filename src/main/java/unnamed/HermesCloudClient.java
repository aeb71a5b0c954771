package unnamed;

/**
 * The login of the Hermes event bus at the cloud, handed out by CardService.getLoginService();
 * HttpHermesCloudClientImpl sends it.
 */
public interface HermesCloudClient {
    ServerConfig login(LoginRequest req);
}
