/*
 * Receives byte data tagged with an int, can be reset, and exposes a LogSink2.
 */
package unnamed;

public interface DataChannel2 {
    LogSink2 getReader();

    void reset();

    void onData(int i, byte[] bArr);
}
