/*
 * Builds its message body from its source's bytes; construction starts with a null MessageSource.
 */
package unnamed;

public class PacketBase
extends ChunkedMessage
{
    @Override
    public byte[] buildBody()
    {
        return getSource().getBytes();
    }

    protected PacketBase()
    {
        super((MessageSource) null);
    }
}
