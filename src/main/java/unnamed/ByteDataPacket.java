/*
 * Sends protocol code 444 with the public data array, two bytes by default, as its body.
 */
package unnamed;

public class ByteDataPacket extends ChunkedMessage {

    public byte[] data = new byte[2];

    public ByteDataPacket() {
        super(ProtocolCode.CODE_444);
    }

    @Override
    public byte[] buildBody() {

        return data;
    }

}
