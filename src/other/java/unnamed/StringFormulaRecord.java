/*
 * Builds record bytes for a string formula. The formula text is wrapped in double quotes and
 * parsed as a constant, and on a parse error the failure is logged and the literal "ERROR" is
 * parsed instead. The parser's tokens follow a 16-byte block that gets their length and a flag
 * bit. The block is appended to the base bytes, and fixed bytes of the combined array are
 * overwritten. getCode forwards to the delegate, which must be an OrderFinishListener or the cast
 * throws.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * String formula record: the formula text is written as a quoted string
 * constant, falling back to "ERROR" when it cannot be parsed.
 */
public class StringFormulaRecord extends DateSourceBase implements OrderFinishListener {

    public static AbstractLogFacade LOGGER = AbstractLogFacade.getLogger(DateSourceBase.class);

    public StringFormulaRecord(FormulaBytesSource ref) {
        super(ref);
    }

    @Override
    public String getCode() {
        return ((OrderFinishListener) getDelegate()).getCode();
    }

    @Override
    public byte[] getData2() {

        byte[] base = super.getBaseBytes();

        CellReference ref = getCellRef().getCellReference();
        FormulaParserWrapper parser = new FormulaParserWrapper("\"" + getFormulaText() + "\"",
                ref, ref, ref.getSheetIndex());

        try {
            parser.parse();
        } catch (FormulaException e) {
            LOGGER.error(e.getMessage());
            parser = new FormulaParserWrapper("\"ERROR\"", ref, ref, ref.getSheetIndex());
            try {
                parser.parse();
            } catch (FormulaException e1) {
                // Reached only if parsing the constant "ERROR" fails as well.
                Checks.ensure(false);
            }
        }

        byte[] cllbase = parser.getBytes();

        // The 16 leading bytes come before the tokens. For example, 5 token bytes give a 21-byte
        // block with the length at offset 14 and the tokens from offset 16.
        int formulaLength4 = cllbase.length + 16;

        byte[] numberValue = new byte[formulaLength4];

        ByteConverter.writeShort(cllbase.length, numberValue, 14);

        System.arraycopy(cllbase, 0, numberValue, 16, cllbase.length);

        // Sets bit 1 of byte 8 and keeps the other bits of that byte.
        numberValue[8] |= 0b10;

        byte[] copy = new byte[base.length + numberValue.length];

        System.arraycopy(base, 0, copy, 0, base.length);

        System.arraycopy(numberValue, 0, copy, base.length, numberValue.length);

        // Offsets 6, 12 and 13 index the combined array, so they fall in the base bytes whenever
        // the base is longer than 13 bytes.
        copy[6] = 0;

        copy[12] = (byte) 0xff;

        copy[13] = (byte) 0xff;

        return copy;

    }

}
