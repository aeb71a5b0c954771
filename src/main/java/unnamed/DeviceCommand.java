/*
 * Builds a protocol CODE_15 message whose two-byte body is 0x01 followed by a zero byte.
 */
package unnamed;

/**
 * 功  能:设备命令<br>
 */
public class DeviceCommand extends ChunkedMessage {

    public DeviceCommand() {
        super(ProtocolCode.CODE_15);
    }

    @Override
    public byte[] buildBody() {
        byte[] body = new byte[2];
        body[0] = 0x1;
        return body;
    }

}
