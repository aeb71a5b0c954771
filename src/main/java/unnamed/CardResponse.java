package unnamed;

/**
 * A card reader's reply frame: AA BB, length, 00, two reader bytes, two command bytes, the status
 * byte, the data, and an XOR checksum. An empty or short reply has state -1 and no data.
 */
public class CardResponse {
    public static final int HEADER_LENGTH = 8;

    public final byte[] frame;
    public final int size;

    public CardResponse(byte[] frame, int size) {
        this.frame = frame;
        this.size = frame == null ? 0 : Math.min(size, frame.length);
    }

    /** The reader's status byte; 0 is success, -1 when no complete reply came. */
    public int getState() {
        if (size < HEADER_LENGTH + 2) {
            return -1;
        }
        return frame[HEADER_LENGTH] & 0xff;
    }

    /** The data between the status byte and the checksum; null when no complete reply came. */
    public byte[] getData() {
        if (size < HEADER_LENGTH + 2) {
            return null;
        }
        byte[] data = new byte[size - HEADER_LENGTH - 2];
        System.arraycopy(frame, HEADER_LENGTH + 1, data, 0, data.length);
        return data;
    }
}
