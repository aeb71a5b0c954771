/*
 * Reads a flag from the first two bytes of a config record's data: the unsigned 16-bit value 1
 * means enabled, and any other value means disabled.
 */
package unnamed;

public class BooleanFlagRecord extends BaseNode
{
    public boolean enabled;
    
    public BooleanFlagRecord(final ConfigHolder h) {
        super(h);
        final byte[] src = h.getData();
        // The data must hold at least two bytes.
        final int value = ByteUtil2.bytesToUnsignedShort(src[0], src[1]);
        this.enabled = (value == 1);
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    static {
        Logger6.getLogger(BooleanFlagRecord.class);
    }
}
