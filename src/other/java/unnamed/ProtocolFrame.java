/*
 * Base for protocol frames that hold an integer value and an array of child nodes. parseShort
 * reads the value as an unsigned 16-bit number from the two bytes at the offset and returns 2, the
 * count consumed, so callers can advance their offset. toBytes here returns null.
 */
package unnamed;

public abstract class ProtocolFrame extends AbstractIntPairCallback implements Encodable {
    public int value;
    public Node2[] children;

    public int parseShort(byte[] bs, int offset) {
        value = ByteConverter.bytesToUnsignedShort(bs[offset], bs[offset + 1]);
        return 2;
    }

    public int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public void setChildren(Node2[] children) {
        this.children = children;
    }

    public Node2[] getChildren() {
        return children;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }
}
