/*
 * Formula cell record whose cached result is an error code. The constructor requires the byte at
 * offset 6 to be 2 and keeps the byte at offset 8 as the code. getText turns the code into a
 * description. getFormulaBytes returns the data from offset 6 onward. getFormulaString parses the
 * tokens from offset 22 onward once and caches the resulting text.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * 保存了公式的数据
 */
public class FormulaRecord extends AbstractCellRecord implements Countable, DateSourceHost, ErrorValueProvider {
    /**
     * 缓存值
     */
    public FormulaErrorType type;
    /**
     * 计算的公式
     */
    public String formula;
    /**
     * 解析公式的类
     */
    public ExternalSheet parser;
    /**
     * 名字容器
     */
    public NameTable context;

    public int code;

    public byte[] recordData;

    public FormulaRecord(ConfigHolder holder, FormatTable fmts, ExternalSheet es, NameTable nt, FontFace fr) {
        super(holder, fmts, fr);
        this.parser = es;
        this.context = nt;
        recordData = getRecord().getData();
        Checks.ensure(recordData[6] == 2);
        // recordData holds signed bytes, so a raw byte above 127 becomes a negative code.
        code = recordData[8];
    }

    @Override
    public String getText() {
        // The type is looked up on the first call and reused afterwards. If the code is unmatched,
        // the text is "ERROR " followed by the code number.
        if (this.type == null) {
            this.type = FormulaErrorType.getType(code);
        }
        return this.type != FormulaErrorType.UNKNOWN ? this.type.getDescription() : "ERROR " + code;
    }

    /**
     * 获取这个公式的解析后的字节码
     */
    @Override
    public byte[] getFormulaBytes() throws FormulaException {
        // 仅 BIFF8 格式支持
        if (!getSheet().getBof().isBiff8()) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }
        // Example: 30 bytes of record data yield the 24 bytes from offset 6 through 29.
        byte[] tokens = new byte[recordData.length - 6];
        System.arraycopy(recordData, 6, tokens, 0, recordData.length - 6);
        return tokens;
    }

    /**
     * 获取这个公式的计算后的缓存的代号
     */
    @Override
    public int getCount4() {
        return code;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.FORMULA_ERROR;
    }

    @Override
    public String getFormulaString() throws FormulaException {
        // 解析公式
        // 赋值
        if (formula == null) {
            // Parsing runs only while formula is null, and the stored result lets later calls skip
            // it. Example: 40 bytes of data give 18 token bytes starting at offset 22.
            byte[] tokens = new byte[recordData.length - 22];
            System.arraycopy(recordData, 22, tokens, 0, tokens.length);
            FormulaCompiler compiler = new FormulaCompiler(tokens, this, parser, context, getSheet().getWorkbook().getSettings());
            compiler.parse();
            formula = compiler.getFormula();
        }
        return formula;
    }
}
