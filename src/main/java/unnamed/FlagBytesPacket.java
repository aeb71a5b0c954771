/*
 * Builds a two-byte body under protocol code 95; the first byte is 1 when the flag is set,
 * otherwise both bytes stay 0.
 */
package unnamed;

/**
 * 标志位数据包
 *
 */
public class FlagBytesPacket extends ChunkedMessage {
    public byte[] msg;

    public boolean isbl;

    /**
     * 返回标志的数据包
     *
     * @return 两字节标志数据
     */
    @Override
    public byte[] buildBody() {
        return msg;
    }

    /**
     * @param isbl 为true时首字节置1
     */
    public FlagBytesPacket(boolean isbl) {
        super(ProtocolCode.CODE_95);
        this.isbl = isbl;
        msg = new byte[2];
        if (this.isbl == true) {
            msg[0] = 0x01;
        }
    }
}
