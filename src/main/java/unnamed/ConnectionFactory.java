/*
 * Contract for building a User request from credentials and call details, sending it with a token,
 * and reading codes.
 */
package unnamed;

public interface ConnectionFactory {
    public User createRequest(String userId, String password, String method, String argument, String channel, int timeout);
    public int sendRequest(User request, String accessToken, String requestId);
    public CloudAccount getTransport();
    public int getCode(ItemRecord container);
}
