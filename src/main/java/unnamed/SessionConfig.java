package unnamed;

/**
 * The cloud login of one CardService: the endpoint and credentials it logged in with, the login
 * itself and the employee check. SessionSettings holds and performs them.
 */
public interface SessionConfig {
    String getHost();

    int getPort();

    String getName();

    String getPassword();

    int queryStatus(String host, int port, String tenantId, String accountId);

    boolean checkCredentials(String userName, String password);

    String[] fetchRecords(String host, int port, String tenant, String userName, String password, String extra1, String extra2);
}
