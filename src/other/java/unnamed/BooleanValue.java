/*
 * Wraps a boolean that is encoded as the BOOLEAN flag code followed by 1 or 0, decoded from one
 * byte where only 1 counts as true, and appended as "true" or "false" text.
 */
package unnamed;

/**
 * boolean tag 
 */
public class BooleanValue extends AbstractIntPairCallback implements Encodable {

    public boolean value;

    public BooleanValue() {
    }

    public int readFrom(byte[] bytes, int offset) {
        this.value = bytes[offset] == 1;
        return 1;
    }

    public BooleanValue(String text) {
        super();
        // Any text other than a case-insensitive "true", including null, gives false.
        this.value = Boolean.valueOf(text).booleanValue();
    }

    @Override
    public byte[] toBytes() {
        byte[] encoded = new byte[2];
        encoded[0] = Flags.BOOLEAN.code();
        encoded[1] = ((byte)(this.value ? 1 : 0));
        return encoded;
    }

    @Override
    public void appendTo(StringBuffer buffer) {
        buffer.append(new Boolean(this.value).toString());
    }

    @Override
    public void reset() {

    }
}
