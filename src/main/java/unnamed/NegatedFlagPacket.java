/*
 * Message of code CODE_218 whose 2-byte body holds 1 when negated is false and 0 when it is true.
 * The body is fixed at construction.
 */
package unnamed;

public class NegatedFlagPacket extends ChunkedMessage {

    public boolean negated;
    public byte[] data;

    public NegatedFlagPacket(boolean negated){
        super(ProtocolCode.CODE_218);
        this.negated = negated;
        data = new byte[2];
        if(!this.negated){
            ByteConverter.writeShort(1, data, 0);
        }
    }

    @Override
    public byte[] buildBody() {
        return data;
    }

}
