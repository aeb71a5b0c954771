/*
 * Wraps a ByteBlock reader as an AbstractAmountItem tagged with ProtocolCode.CODE_41.
 */
package unnamed;

public class DefaultRequest extends AbstractAmountItem
{
    public DefaultRequest(ByteBlock reader)
    {
        super(ProtocolCode.CODE_41, reader);
    }
}
