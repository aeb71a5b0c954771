/*
 * Reads the block's first two bytes as an unsigned short; the flag is enabled only when that value
 * equals 1.
 */
package unnamed;

public class FlagResponse extends BaseNode {
    public boolean enabled;

    static {
        AbstractLogFacade.getLogger(FlagResponse.class);
    }

    public FlagResponse(ByteBlock block) {
        super(block);
        byte[] array = block.getData();
        int i = ByteConverter.bytesToUnsignedShort(array[0], array[1]);
        this.enabled = i == 1;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
