/*
 * Operator with symbol ':' and kind 1 whose bytes put a header before the parent encoding.
 */
package unnamed;

public class PrefixedPacket extends Operator implements Encodable {

    @Override
    public Flags getOpCode() {
        return Flags.G;
    }

    @Override
    public String getSymbol() {
        return ":";
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public byte[] toBytes() {
        prepare();
        validate();
        final byte[] data = super.toBytes();
        // one marker byte followed by the length, then the payload
        final byte[] result = new byte[data.length+3];
        // A 10-byte payload gives a 13-byte array, with the K marker at index 0 and the payload
        // starting at index 3.
        System.arraycopy(data, 0, result, 3, data.length);
        result[0] = Flags.K.getValue();
        ByteConverter.writeShort(data.length, result, 1);
        return result;
    }

}
