/*
 * Declares what an account source supplies: a session token, credential checks, timed status
 * queries and record fetches, and the account's type, name and label.
 */
package unnamed;

public interface AccountInfoProvider {
    int queryStatus(String token, int timeout, String query, String cached);

    String getSessionToken();

    boolean checkCredentials(String token, String password);

    String[] fetchRecords(String token, int timeout, String start, String end, String limit, String offset, String cached);

    int getAccountType();

    String getName();

    String getLabel();
}
