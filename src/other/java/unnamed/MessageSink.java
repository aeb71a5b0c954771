/*
 * Sends text or binary messages, closes with a code and reason, or cancels.
 */
package unnamed;

import okio.ByteString;

public interface MessageSink {
    public static interface Factory {
    }

    public boolean sendWithCode(int code, String reason);

    public boolean send(String text);

    public boolean send(ByteString bytes);

    public void cancel();
}
