/*
 * Cell record that reports the EMPTY cell type and an empty default text, passing its arguments
 * unchanged to AbstractCellRecord.
 */
package unnamed;

/**
 * 无名规则
 */
public class EmptyNameRule extends AbstractCellRecord {
    public EmptyNameRule(ByteBlock block, FormatTable stream, FontFace heap) {
        super(block, stream, heap);
    }

    @Override
    public CellType getCellType() {
        return CellType.EMPTY;
    }

    @Override
    public String getDefaultText() {
        return "";
    }
}
