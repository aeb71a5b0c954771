/*
 * Builds a CODE_14 message with a two-byte body that stays all zero when the flag is true and
 * holds the short 1 when it is false.
 */
package unnamed;

public class BooleanFlagRecord2 extends ChunkedMessage {

    public boolean flag;
    public byte[] payload;

    public BooleanFlagRecord2(boolean showLeaves) {
        super(ProtocolCode.CODE_14);
        flag = showLeaves;
        payload = new byte[2];
        if (!flag)
            ByteConverter.writeShort(1, payload, 0);
    }

    @Override
    public byte[] buildBody() {
        return payload;
    }
}
