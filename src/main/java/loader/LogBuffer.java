package loader;

/**
 * Bytes of log text that wait to be written, up to a fixed capacity.
 */
public class LogBuffer {
    public final byte[] data;
    /**
     * How many bytes of data are in use.
     */
    public int length;

    public LogBuffer(int capacity) {
        data = new byte[capacity];
    }
}
