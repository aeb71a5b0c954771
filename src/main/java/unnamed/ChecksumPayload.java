/*
 * Builds the two-byte CODE_19 message body that buildBody returns: a 16-bit value given directly,
 * derived from a token by a rolling checksum, or zero when the token is null.
 */
package unnamed;

public class ChecksumPayload extends ChunkedMessage {
    public byte[] data;

    /**
     * Rotates the low 15 bits left by shift, with bit 14 wrapping round to bit 0; for example
     * 0x4001 with shift 1 gives 0x0003. A sign-extended negative byte is cut to its low 15 bits
     * first.
     */
    public final int rotateLeft15(int value, int shift) {
        int masked = value & 0x7FFF;

        for (int i = shift; i > 0; i--) {
            if ((masked & 0x4000) != 0) {
                masked = ((masked << 1) & 0x7FFE) + 1;
            } else {
                masked = (masked << 1) & 0x7FFE;
            }
        }

        return masked;
    }

    @Override
    public byte[] buildBody() {
        return this.data;
    }

    public ChecksumPayload(String authToken) {
        super(ProtocolCode.CODE_19);

        if (authToken == null) {
            this.data = new byte[2];
            ByteConverter.writeShort(0, this.data, 0);
        } else {
            // Calculate rolling checksum
            byte[] tokenBytes = authToken.getBytes();
            int checksum = 0;
            for (int i = 0; i < tokenBytes.length; i++) {
                // Byte i is rotated by i+1, so the same bytes in another order give a different
                // checksum.
                checksum = checksum ^ rotateLeft15(tokenBytes[i], i + 1);
            }
            checksum = (checksum ^ tokenBytes.length) ^ 0xCE4B;

            this.data = new byte[2];
            ByteConverter.writeShort(checksum, this.data, 0);
        }
    }

    public ChecksumPayload(int checksum) {
        super(ProtocolCode.CODE_19);

        this.data = new byte[2];
        ByteConverter.writeShort(checksum, this.data, 0);
    }
}
