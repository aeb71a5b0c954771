package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * A formula cell whose value is an error
 */
public class ErrorFormulaRecord extends DateSourceBase implements ErrorValueProvider
{
    /**
     * The logger
     */
    public static AbstractLogFacade logger = AbstractLogFacade.getLogger(ErrorFormulaRecord.class);

    /**
     * Constructor
     */
    public ErrorFormulaRecord(DateSourceHost v)
    {
        super(v);
    }

    @Override
    public int getCount4()
    {
        ErrorValueProvider bv = (ErrorValueProvider) getValueProvider();
        return bv.getCount4();
    }

    /**
     * Returns the raw data for this error formula record
     *
     * @return the raw data for this error formula record
     */
    @Override
    public byte[] getBytes()
    {
        byte[] bytes = super.getBaseBytes();
        int count4 = getCount4();
        String formula = null;
        if (count4 == FormulaErrorType.DIV_ZERO.getCode()) {
            formula = "1/0";
        } else if(count4 == FormulaErrorType.NULL_DIV.getCode()) {
            formula = "\"\"/0";
        }  else if(count4 == FormulaErrorType.REF.getCode()) {
            formula = "\"#REF!\"";
        } else {
            formula = "\"ERROR\"";
        }

        CellReference sharedCellReference = getCell().getReference();
        FormulaCompiler formulaCompiler = new FormulaCompiler(formula, sharedCellReference, sharedCellReference, sharedCellReference.getExternSheetIndex());
        try {
            formulaCompiler.parse();
        } catch (FormulaException ex) {
            logger.error(ex.getMessage());
        }

        byte[] formulaBytes = formulaCompiler.getBytes();
        byte[] b = new byte[formulaBytes.length + 16];
        ByteConverter.writeShort(formulaBytes.length, b, 14);
        System.arraycopy(formulaBytes, 0, b, 16, formulaBytes.length);

        b[8] |= 0x02;
        byte[] newBytes = new byte[bytes.length+b.length];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        System.arraycopy(b, 0, newBytes, bytes.length, b.length);
        bytes = newBytes;
        // store the error code as the cached result
        bytes[6] = 2;
        bytes[12] = (byte) 0xff;
        bytes[13] = (byte) 0xff;
        bytes[8] = (byte) count4;
        return bytes;
    }
}
