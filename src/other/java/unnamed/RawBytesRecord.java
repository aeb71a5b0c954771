package unnamed;

/**
 * Packet with code CODE_442. Its body is the held bytes, unchanged.
 */
public class RawBytesRecord extends ChunkedMessage
{

    public byte[] data;

    public RawBytesRecord(BytesArgument argument)
    {
        super(ProtocolCode.CODE_442);
        this.data = argument.getBytes();
    }

    @Override
    public byte[] buildBody()
    {
        return data;
    }

    public RawBytesRecord(RawBytesRecord record)
    {
        super(ProtocolCode.CODE_442);
        // Both records end up holding the same array.
        this.data = record.buildBody();
    }
}
