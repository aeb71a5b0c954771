/*
 * Reads bit fields from a fixed 32768-byte buffer by tracking a byte index and a bit offset from 0
 * to 7 within it; peekBits looks at the next 16 bits without moving, and advanceBits moves
 * forward.
 */
package unnamed;

public class BitReader {

    public byte[] buffer = new byte[32768];
    public int bytePosition;
    public int bitPosition;

    public void reset() {
        bytePosition = 0;
        bitPosition = 0;
    }

    public int peekBits() {
        int b0 = this.buffer[this.bytePosition]   & 0xff;
        int b1 = this.buffer[this.bytePosition+1] & 0xff;
        int b2 = this.buffer[this.bytePosition+2] & 0xff;
        // Example: bytes AB CD EF at offset 3 give 0xABCDEF >>> 5 & 0xffff = 0x5E6F.
        return ((b0 << 16) + (b1 << 8) + b2) >>> (8 - this.bitPosition) & 0xffff;
    }

    public void skipBits(int v) {
        advanceBits(v);
    }

    public void advanceBits(int jump) {
        // Offset 5 plus 7 bits is 12: one byte forward, new offset 4.
        int totalBits = jump + this.bitPosition;
        this.bytePosition += (totalBits >> 3);
        this.bitPosition = totalBits & 7;
    }

    public int readValue() {
        return peekBits();
    }

    public boolean willOverflow(int bits) {
        return (this.bytePosition + bits) >= 32768;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }
}
