/*
 * Sends a fixed two-byte body under protocol code 225 through the chunked-message base.
 */
package unnamed;

public class FoodOrderCommand extends ChunkedMessage {

    public FoodOrderCommand() {
        super(ProtocolCode.CODE_225);
    }

    @Override
    public byte[] buildBody() {
        return new byte[]{(byte) 0xB0, 0x04};
    }
}
