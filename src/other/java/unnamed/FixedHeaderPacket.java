package unnamed;

public class FixedHeaderPacket extends ChunkedMessage {

    public FixedHeaderPacket() {
        super(CommandCode.CODE_239);
    }

    /**
     * 6字节固定报文体
     */
    @Override
    public byte[] buildBody() {
        final int i = 6;
        final byte[] headerBytes = new byte[i];

        //默认的报文体
        headerBytes[2] = 55;

        return headerBytes;
    }

}
