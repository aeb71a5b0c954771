/*
 * Reads a two-byte on/off setting from its source block and exposes it as a boolean.
 */
package unnamed;

public class BooleanSettingItem extends BaseNode {

    public boolean isEnable;

    public BooleanSettingItem(ByteBlock source) {
        super(source);
        byte[] data = getSource().getData();
        // The source data needs at least two bytes; only an unsigned value of exactly 1 means
        // enabled.
        isEnable = ByteConverter.bytesToUnsignedShort(data[0], data[1]) == 1;
    }

    public boolean isEnabled() {
        return isEnable;
    }
}
