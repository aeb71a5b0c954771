/*
 * Message of code CODE_34 whose 2-byte body holds 1 when enabled and 0 otherwise. The body is
 * built once in the constructor, so changing enabled later does not change the body.
 */
package unnamed;

public class FlagPacket2 extends ChunkedMessage {
    public boolean enabled;
    public byte[] data;

    public FlagPacket2(boolean enabled){
        super(ProtocolCode.CODE_34);
        this.enabled = enabled;
        data = new byte[2];
        if(this.enabled){
            ByteConverter.writeShort(1, data, 0);
        }
    }

    @Override
    public byte[] buildBody() {
        return data;
    }

}
