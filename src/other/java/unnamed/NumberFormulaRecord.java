package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * A number cell written as a formula record
 */
public class NumberFormulaRecord extends DateSourceBase
        implements CompositeContract {
    public static AbstractLogFacade log = AbstractLogFacade.getLogger(NumberFormulaRecord.class);

    /**
     * Constructor
     *
     * @param num the number cell that we enhance
     */
    public NumberFormulaRecord(FormulaBytesSource num) {
        super(num);
    }

    /**
     * Gets the actual number
     *
     * @return the number
     */
    @Override
    public double getRatio() {
        return ((CompositeContract) getSourceValue()).getRatio();
    }

    /**
     * Creates a byte array with the tokens and the relevant cell information
     *
     * @return the byte array
     */
    @Override
    public byte[] toBytes() {
        byte[] celldata = super.getHeaderBytes();
        CellReference cr = getCellContext().getReference();
        FormulaParserWrapper parser = new FormulaParserWrapper(Double.toString(getRatio()), cr, cr, cr.getExternSheet());
        try {
            parser.parse();
        } catch (FormulaException e) {
            log.error(e.getMessage());
        }
        byte[] rpnBytes = parser.getBytes();
        byte[] data = new byte[rpnBytes.length + 16];
        ByteConverter.writeShort(rpnBytes.length, data, 6 + 8);
        System.arraycopy(rpnBytes, 0, data, 6 + 10, rpnBytes.length);
        data[6 + 2] |= 2;
        byte[] dst = new byte[celldata.length + data.length];
        System.arraycopy(celldata, 0, dst, 0, celldata.length);
        System.arraycopy(data, 0, dst, celldata.length, data.length);
        DoubleBytes.writeDouble(getRatio(), dst, 6);
        return dst;
    }
}
