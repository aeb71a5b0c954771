package unnamed;

/**
 * Receives a body of known length that a connection reads asynchronously: code 0 and the bytes
 * once all arrived, or an error code.
 */
public interface ReadCallback {
    void onReadEnd(int code, byte[] data);
}
