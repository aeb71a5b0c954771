package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * Formula cell. It keeps the formula text, the parsed result and the token bytes. The body is the
 * base cell bytes, then a 16-byte header, then the tokens.
 */
public class FormulaCellRecord
        extends BaseField implements FormulaBytesSource {
    public static AbstractLogFacade LOG = AbstractLogFacade.getLogger(FormulaCellRecord.class);

public String formula;


public String result;


public FormulaParserWrapper parser;


public BaseField sharedFormula;


public byte[] formulaBytes;


public FormulaCellRecord(int c, int r, String f)
{
    super(ProtocolCode.CODE_6,c , r);
    formula = f;
    sharedFormula = null;
}



/**
 * Shared formulas take the bytes path. On a parse error the formula becomes "ERROR(1)" and is
 * parsed again. If that also fails, result and formulaBytes keep their previous values, which are
 * null on a first parse.
 */
public final void parseFormula(DataItem dataItem, ExternalSheetResolver externalSheet, NameRangeSource nameRangeSource) {
    if (sharedFormula != null) {
        parseSharedFormula(dataItem, externalSheet, nameRangeSource);
        return;
    }

    parser = new FormulaParserWrapper(this.formula, externalSheet, nameRangeSource, dataItem);

    try {
        parser.parse();
        result = parser.getFormula();
        formulaBytes = parser.getBytes();
    } catch (FormulaException e) {
        LOG.error(e.getMessage() + " when parsing formula "
                + formula + " in cell " + getSheet().getName() + "!"
                + PositionUtils.formatPosition(getColumn(), getRow()));

        try {
            formula = "ERROR(1)"; //ERROR
            parser = new FormulaParserWrapper(this.formula, externalSheet, nameRangeSource, dataItem);
            parser.parse();
            result = parser.getFormula();
            formulaBytes = parser.getBytes();
        } catch (FormulaException e2) {
            LOG.debug("", e2);
        }
    }
}


public final void parseSharedFormula(DataItem dataItem, ExternalSheetResolver fr, NameRangeSource nr) {
    try {
        // Parses from formulaBytes, so these must already be set. It then offsets by the distance
        // from the shared formula's cell. Example: cell (5,10) with shared cell (2,3) gives
        // setLocation(3,7).
        parser = new FormulaParserWrapper(this.formulaBytes, this, fr, nr, dataItem);
        parser.parse();

        parser.setLocation(getColumn() - sharedFormula.getColumn(),
                getRow() - sharedFormula.getRow());

        result = parser.getFormula();
        formulaBytes = parser.getBytes();
    } catch (FormulaException e) {
        // The shared formula could not be parsed; fall back to an error formula
        try {
            formula = "ERROR(1)"; //ERROR
            parser = new FormulaParserWrapper(this.formula, fr, nr, dataItem);
            parser.parse();
            result = parser.getFormula();
            formulaBytes = parser.getBytes();
        } catch (FormulaException e2) {
            LOG.debug("", e2);
        }
    }
}



    @Override
public byte[] buildBody() {
    int status;
    byte[] firstPart=super.buildBody();
    // Throws NullPointerException if no parse has set formulaBytes.
    byte[] secondPart=this.getFormulaBytes();
    status=firstPart.length+secondPart.length;
    byte[] mergeResult=new byte[status];
    System.arraycopy(firstPart,0,mergeResult,0,firstPart.length);
    System.arraycopy(secondPart,0,mergeResult,firstPart.length,secondPart.length);
    return mergeResult;
}


    @Override
    public byte[] getFormulaBytes() {
    byte[] formulaData=this.formulaBytes;
    // The token length is written at offset 14, and the tokens start at offset 16. Example: 5
    // token bytes give a 21-byte array.
    byte[] data=new byte[16+formulaData.length];
    System.arraycopy(formulaData,0,data,16,formulaData.length);
    data[6]=(byte)16;
    data[6+1]=(byte)64;
    data[12]=(byte)0xE0;
    data[12+1]=(byte)0xFC;
    data[6+2]=(byte)(data[6+2]|2);
    ByteUtil2.writeInt(formulaBytes.length,data,12+2);
    return data;
}

@Override
    public void write(FormatTable xf, StringPool sst, Workbook workbook) {
    super.write(xf,sst,workbook);
    // Parsing must come before buildBody, which reads formulaBytes.
    parseFormula(workbook.getSymbols(),workbook.getSheets(),workbook.getSheets());
    workbook.getSheets().add(this);
}


    @Override
public CellType getCellType() {
    return CellType.ERROR;
}


    @Override
    public String getResult() {
    return result;
}

}
