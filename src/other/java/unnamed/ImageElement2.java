/*
 * Decodes a cell record's block into a typed child record, chosen from a flag bit and a few fixed
 * bytes of the block's data. The first constructor tests bit 0x8 of the unsigned short built from
 * bytes 14 and 15. When the bit is set, it marks the element composite and builds one of the
 * composite child types; otherwise it builds a plain child. The second constructor, chosen by
 * passing a Marker2 such as EMPTY, ignores the flag and builds only plain children. Callers get
 * the result through getChild.
 */
package unnamed;

public class ImageElement2 extends AbstractCellRecord {

    /**
     * Passing this instance selects the second constructor through overload resolution.
     */
    public static final Marker2 EMPTY;

    static {
        AbstractLogFacade.getLogger(ImageElement2.class);
        EMPTY = new Marker2();
    }

    public boolean composite;
    public AbstractCellRecord child;

    public ImageElement2(final ByteBlock byteBlock, final ByteRecord byteReader, final FormatTable formatTable, final ExternalSheetResolver externalSheet, final NameRangeSource nameRange, final FontFace cellXFRecord, final DataItem format) {
        super(byteBlock, formatTable, cellXFRecord);
        // The data must hold at least 16 bytes, or the indexing below throws.
        final byte[] data = this.getBlock().getData();
        this.composite = false;
        // Example: a flag value of 9 has bit 0x8 set and takes the composite path, while a value
        // of 6 does not.
        if ((ByteConverter.bytesToUnsignedShort(data[14], data[15]) & 0x8) != 0x0) {
            this.composite = true;
            // Each typed branch needs bytes 12 and 13 both equal to -1, and byte 6 then picks the
            // child type.
            if (data[6] == 0 && data[12] == -1 && data[13] == -1) {
                this.child = new FormulaPtg(byteBlock, byteReader, formatTable, externalSheet, nameRange, cellXFRecord, format);
            } else if (data[6] == 3 && data[12] == -1 && data[13] == -1) {
                this.child = new FormulaPtg(byteBlock, byteReader, formatTable, externalSheet, nameRange, cellXFRecord, FormulaPtg.sentinel);
            } else if (data[6] == 2 && data[12] == -1 && data[13] == -1) {
                // Byte 8 is passed to the child unchanged.
                final byte string = data[8];
                this.child = new FormulaRecord2(byteBlock, byteReader, string, formatTable, externalSheet, nameRange, cellXFRecord);
            } else if (data[6] == 1 && data[12] == -1 && data[13] == -1) {
                // Only the byte value 1 counts as true.
                final boolean boolean1 = data[8] == 1;
                this.child = new BooleanFormulaCell2(byteBlock, byteReader, boolean1, formatTable, externalSheet, nameRange, cellXFRecord);
            } else {
                // Any other byte pattern reads a double starting at byte 6. The child then gets
                // the number format that formatTable returns for this record's index.
                final double double1 = DoubleBytes.readDouble(data, 6);
                final NumberFormulaCell child = new NumberFormulaCell(byteBlock, byteReader, double1, formatTable, externalSheet, nameRange, cellXFRecord);
                child.setFormat(formatTable.getNumberFormat(this.getIndex()));
                this.child = child;
            }
        } else if (data[6] == 0 && data[12] == -1 && data[13] == -1) {
            this.child = new FormulaCell2(byteBlock, byteReader, formatTable, externalSheet, nameRange, cellXFRecord, format);
        } else if (data[6] == 1 && data[12] == -1 && data[13] == -1) {
            this.child = new BooleanFormulaCell(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        } else if (data[6] == 2 && data[12] == -1 && data[13] == -1) {
            this.child = new FormulaRecord(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        } else if (data[6] == 3 && data[12] == -1 && data[13] == -1) {
            this.child = new FormulaCell2(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        } else {
            this.child = new FormulaCell(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        }
    }

    public final boolean isComposite() {
        return this.composite;
    }

    @Override
    public CellType getSourceRange() {
        // Both accessors return fixed values after Checks.ensure(false); the decoded content is
        // held in child.
        Checks.ensure(false);
        return CellType.EMPTY;
    }

    @Override
    public String getText() {
        Checks.ensure(false);
        return "";
    }

    public final AbstractCellRecord getChild() {
        return this.child;
    }

    public ImageElement2(final ByteBlock byteBlock, final ByteRecord byteReader, final FormatTable formatTable, final ExternalSheetResolver externalSheet, final NameRangeSource nameRange, final Marker2 marker2, final FontFace cellXFRecord, final DataItem format) {
        super(byteBlock, formatTable, cellXFRecord);
        final byte[] data = this.getBlock().getData();
        this.composite = false;
        // Unlike the first constructor, there is no branch for byte 6 equal to 3, so such data
        // falls through to FormulaCell.
        if (data[6] == 0 && data[12] == -1 && data[13] == -1) {
            this.child = new FormulaCell2(byteBlock, byteReader, formatTable, externalSheet, nameRange, cellXFRecord, format);
        } else if (data[6] == 1 && data[12] == -1 && data[13] == -1) {
            this.child = new BooleanFormulaCell(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        } else if (data[6] == 2 && data[12] == -1 && data[13] == -1) {
            this.child = new FormulaRecord(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        } else {
            this.child = new FormulaCell(byteBlock, formatTable, externalSheet, nameRange, cellXFRecord);
        }
    }

    public static class Marker2 {
    }

}
