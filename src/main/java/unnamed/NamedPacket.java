/*
 * Protocol message carrying one string at two bytes per character after an 8-byte header.
 * markCompressed and markPrefixed set its flag bytes and must be called before the body is built.
 */
package unnamed;

/**
 * Packet carrying a single unicode string.
 */
public class NamedPacket extends ChunkedMessage {
    private byte[] buffer;
    private String text;
    private boolean hasPrefix = false;
    private boolean compressed = false;

    public NamedPacket(String clientName) {
        super(ProtocolCode.CODE_133);
        this.text = clientName;
        hasPrefix = false;
        compressed = false;
    }

    public void markCompressed() {
        compressed = true;
    }

    public void markPrefixed() {
        hasPrefix = true;
    }

    @Override
    public byte[] buildBody() {
        //[4],[5] option flags, [6] char count, [7] = 1, chars from offset 8
        buffer = new byte[8 + text.length() * 2];
        if (compressed) {
            buffer[5] = 2;
        } else {
            buffer[5] = 0;
        }
        // The prefix flag wins: it sets byte 5 back to 0 even when compressed was marked.
        if (hasPrefix) {
            buffer[4] = 1;
            buffer[5] = 0;
        }
        // Only the low 8 bits of the count are stored. "abc" gives a 14-byte buffer with 3 here.
        buffer[6] = (byte) text.length();
        buffer[7] = 1;
        StringCodec.copyUnicodeBytes(text, buffer, 8);
        return buffer;
    }
}
