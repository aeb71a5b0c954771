/*
 * Holds a frame whose first 61 bytes are a header and the rest a body. Built from an InputFrame,
 * it copies the data in at offset 61 and fills the header only in serialize; built from a
 * PacketFrame, it reads the checksum from bytes 24 to 27, and serialize hands back the raw bytes
 * unchanged. getPayload strips the 61-byte header from the raw bytes.
 */
package unnamed;

import java.io.IOException;

public class PacketFrame2 extends EscherRecord
{
    static
    {
        AbstractLogFacade.getLogger(PacketFrame2.class);
    }

    public ImageFormat seqGen;
    public int checksum;
    public int bodyLength;
    public boolean prepared;
    public byte[] packet;

    public PacketFrame2(InputFrame input) throws IOException
    {
        super(FrameType.IMAGE);
        seqGen = ImageFormat.PNG;
        setFlags(2);
        setSequence(seqGen.getCode());
        byte[] data = input.getData();
        bodyLength = data.length;
        packet = new byte[bodyLength + 61];
        System.arraycopy(data, 0, packet, 61, bodyLength);
        checksum = input.getChecksum();
        prepared = true;
    }

    public PacketFrame2(PacketFrame frame)
    {
        super(frame);
        seqGen = ImageFormat.fromCode(getSequence());
        prepared = false;
        byte[] data = getRawBytes();
        checksum = ByteConverter.bytesToInt(
                data[24],
                data[25],
                data[26],
                data[27]);
    }

    @Override
    public byte[] serialize()
    {
        if (prepared)
        {
            packet[0] = (byte) seqGen.getCode();
            packet[1] = (byte) seqGen.getCode();
            // Two length fields are derived from the body: with bodyLength 100, offset 20 gets 125
            // and offset 40 gets 117.
            ByteConverter.writeInt(8 + bodyLength + 17, packet, 20);
            ByteConverter.writeInt(checksum, packet, 24);
            ByteConverter.writeInt(0, packet, 28);

            packet[32] = 0;
            packet[33] = 0;
            packet[34] = 126;
            packet[35] = 1;
            packet[36] = 0;
            packet[37] = 'n';
            ByteConverter.writeShort(0xF01E, packet, 38);
            ByteConverter.writeInt(17 + bodyLength, packet, 40);
        } else
        {
            packet = getRawBytes();
        }
        return wrap(packet);
    }

    public byte[] getPayload()
    {
        byte[] data = getRawBytes();
        // The raw bytes must be at least 61 long, otherwise the negative array size throws.
        byte[] buffer = new byte[data.length - 61];
        System.arraycopy(data, 61, buffer, 0, buffer.length);
        return buffer;
    }
}
