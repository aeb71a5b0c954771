/*
 * A string-formula cell from a BIFF workbook stream. The full constructor reads ahead to the
 * record of type CODE_519 and joins any CODE_60 continuation records. It then decodes the result
 * string as the cell text. The formula text is parsed from the raw record on first request and
 * cached.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public class FormulaCell2 extends AbstractCellRecord implements Coded, DateSourceHost, OrderFinishListener {

    public String cachedText;
    public ExternalSheetResolver sheet;
    public NameRangeSource externalSheetRef;
    public byte[] rawBytes;
    public String text;

    static {
        LogRecorder.getLogger(FormulaCell2.class);
    }


    public FormulaCell2(ByteBlock ha, ByteRecord f, FormatTable x, ExternalSheetResolver a1, NameRangeSource externalRef, FontFace ua, DataItem t) {
        super(ha, x, ua);
        this.sheet = a1;
        this.externalSheetRef = externalRef;
        this.rawBytes = getSourceRecord().getBytes();
        int position = f.getPosition();
        ByteBlock r = f.createReader();
        int attempts = 0;
        // CODE_519 must appear among the first four records read. Otherwise Checks.ensure fails,
        // reporting the stream position.
        for (; r.getTypeInfo() != ProtocolCode.CODE_519 && attempts < 4; attempts++) {
            r = f.createReader();
        }
        Checks.ensure(attempts < 4, " @ " + position);
        byte[] data = r.getData();
        ByteBlock peek = f.createReaderPreserving();
        // Append the payload of any following continuation records
        while (peek.getTypeInfo() == ProtocolCode.CODE_60) {
            r = f.createReader();
            // The first byte of each continuation is dropped. Example: 10 bytes of data plus a
            // 6-byte continuation give 15 bytes.
            byte[] data2 = new byte[((data.length + r.getLength()) - 1)];
            System.arraycopy(data, 0, data2, 0, data.length);
            System.arraycopy(r.getData(), 1, data2, data.length, r.getLength() - 1);
            peek = f.createReaderPreserving();
            data = data2;
        }
        parseFormulaBytes(data, t);
    }

    public final void parseFormulaBytes(byte[] bytes, DataItem t) {
        // The first two bytes hold the length, and a zero length yields empty text.
        int len = ByteConverter.bytesToUnsignedShort(bytes[0], bytes[1]);
        if (len == 0) {
            text = "";
            return;
        }
        byte stringFlag = bytes[2];
        int optFlag = 2;
        // If the flag byte has bits above the low four, it is treated as the short layout: the
        // length comes from byte 0 alone, the flags from byte 1, and the text offset starts at 2
        // instead of 3.
        if ((stringFlag & 15) != stringFlag) {
            len = ByteConverter.bytesToUnsignedShort(bytes[0], (byte) 0);
            stringFlag = bytes[1];
        } else {
            optFlag = 3;
        }
        boolean hasPhoneticSettings = (stringFlag & 4) != 0;
        boolean hasRichInfo = (stringFlag & 8) != 0;
        // Example: in the long layout, flag 8 moves the text offset from 3 to 5, and flag 12 moves
        // it to 9.
        if (hasRichInfo) {
            optFlag += 2;
        }
        if (hasPhoneticSettings) {
            optFlag += 4;
        }
        // Flag bit 1 selects Unicode decoding. Without it, the text is decoded with the charset
        // taken from t.
        if ((stringFlag & 1) == 0) {
            text = StringCodec.toStringWithCharset(bytes, len, optFlag, t);
        } else {
            text = StringCodec.toUnicodeString(bytes, len, optFlag);
        }
    }

    @Override
    public byte[] getFormulaBytes() throws FormulaException {
        // Only BIFF8 workbooks are supported. For any other format this throws instead of
        // returning bytes.
        if (!getSheetRecord().getWorkbook().getWorkbookBof().isBiff8()) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }
        byte[] data = new byte[(this.rawBytes.length - 6)];
        System.arraycopy(this.rawBytes, 6, data, 0, this.rawBytes.length - 6);
        return data;
    }

    @Override
    public String getCode() {
        return this.text;
    }

    @Override
    public String getFormulaString() throws FormulaException {
        if (this.cachedText == null) {
            // The formula is parsed from byte 22 of the raw record onward. This happens only once,
            // because the result is cached.
            byte[] data = new byte[(this.rawBytes.length - 22)];
            System.arraycopy(this.rawBytes, 22, data, 0, data.length);
            FormulaParserWrapper fp = new FormulaParserWrapper(data, this, this.sheet, this.externalSheetRef, getSheetRecord().getWorkbook().getExternalRef());
            fp.parse();
            this.cachedText = fp.getFormula();
        }
        return this.cachedText;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.STRING_FORMULA;
    }

    /**
     * This constructor reads no string record, so the text stays empty.
     */
    public FormulaCell2(ByteBlock ha, FormatTable x, ExternalSheetResolver a1, NameRangeSource externalRef, FontFace ua) {
        super(ha, x, ua);
        this.sheet = a1;
        this.externalSheetRef = externalRef;
        this.rawBytes = getSourceRecord().getBytes();
        this.text = "";
    }
}
