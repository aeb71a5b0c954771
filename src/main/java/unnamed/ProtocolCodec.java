/*
 * Declares per-id operations: status, count, support and validity queries, three open calls
 * returning groupon check, consume and use-groupon results, and sending a DataStore3.
 */
package unnamed;

import java.util.Map;

public interface ProtocolCodec {
    int getStatus(int id);

    GrouponCheckResult openChannel(int id, Map<String, String> params, String code);

    ConsumeResult openSession(int id, Map<String, String> params, String first, String second, String third, String fourth);

    UseGrouponResult openStream(int id, Map<String, String> params, String first, int count, String second, String third, String fourth);

    void send(DataStore3 store);

    boolean isSupported(int id);

    int readCount(int id);

    boolean isValid(int id);
}
