/*
 * Reads a boolean cell from its byte block, which must hold at least 8 bytes. Byte 7 equal to 1
 * sets defaultFlag, and only when that flag is clear does byte 6 equal to 1 set value.
 */
package unnamed;

public class BooleanConstantNode extends AbstractCellRecord implements Validatable {
    public boolean defaultFlag = false, value = false;

    public BooleanConstantNode(ByteBlock b, FormatTable s, FontFace ff) {
        super(b, s, ff);
        byte[] data = getBlock().getData();
        this.defaultFlag = (data[7] == 1);

        // With defaultFlag set, value stays false, so isValid returns false.
        if (!this.defaultFlag) {
            this.value = (data[6] == 1);
        }
    }

    @Override
    public String getString() {
        // Text is defined only when defaultFlag is clear. Example: byte 6 equal to 1 gives "true".
        Checks.ensure(!getDefaultFlag());

        return new Boolean(this.value).toString();
    }

    @Override
    public boolean isValid() {
        return this.value;
    }

    public boolean getDefaultFlag() {
        return this.defaultFlag;
    }

    @Override
    public CellType getCellType() {
        return CellType.BOOLEAN;
    }

    @Override
    public ByteBlock getBlock() {
        return super.getBlock();
    }
}
