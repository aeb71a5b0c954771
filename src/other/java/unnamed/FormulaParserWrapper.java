package unnamed;

import jxl.biff.formula.FormulaException;

/**
 * Delegates to a formula parser built either from formula bytes or from a
 * formula string.
 */
public class FormulaParserWrapper {
    /**
     * The formula parser
     */
    public FormulaSource formula;

    static {
        AbstractLogFacade.getLogger(FormulaParserWrapper.class);
    }

    /**
     * Constructor - using formula bytes
     * @exception FormulaException if the workbook is not BIFF8
     */
    public FormulaParserWrapper(byte[] arg,
                                ColumnSpec parsedTokens,
                                ExternalSheetResolver tws,
                                NameRangeSource pos,
                                DataItem xfs,
                                SharedInstances si) throws FormulaException {
        // Only a present BOF lacking BIFF8 support rejects the bytes; a null BOF lets construction
        // continue. The string constructors skip this check.
        if ((tws.getWorkbookBof() != null
                && !tws.getWorkbookBof().isBiff8Supported())) {
            throw new FormulaException(FormulaException.BIFF8_SUPPORTED);
        }

        // The bytes path requires pos to be non-null. The string constructors pass it on without
        // checking.
        Checks.ensure(pos != null);
        formula = new FormulaParser2(arg, parsedTokens, tws, pos, xfs, si);
    }

    /**
     * Constructor - using a formula string
     */
    public FormulaParserWrapper(String formulaString,
                                ExternalSheetResolver tws,
                                NameRangeSource pos,
                                DataItem xfs,
                                SharedInstances si) {
        formula = new FormulaParser(formulaString, tws, pos, xfs, si);
    }

    /**
     * Constructor - using a formula string and the default shared instance
     */
    public FormulaParserWrapper(String formulaString,
                                ExternalSheetResolver tws,
                                NameRangeSource pos,
                                DataItem xfs) {
        // Same as the five-argument string constructor, using SharedInstances.first.
        formula = new FormulaParser(formulaString, tws, pos, xfs, SharedInstances.first);
    }

    /**
     * Constructor - using formula bytes and the default shared instance
     * @exception FormulaException if the workbook is not BIFF8
     */
    public FormulaParserWrapper(byte[] arg,
                                ColumnSpec parsedTokens,
                                ExternalSheetResolver tws,
                                NameRangeSource pos,
                                DataItem xfs) throws FormulaException {
        // Delegates so the BIFF8 and pos checks still apply.
        this(arg, parsedTokens, tws, pos, xfs, SharedInstances.first);
    }

    /**
     * Passes the position on to the parser
     *
     * @param c
     * @param r
     */
    public void setLocation(int c, int r) {
        formula.setPosition(c, r);
    }

    /**
     * Runs the parser
     *
     * @exception FormulaException
     */
    public void parse() throws FormulaException {
        // Calls recalculate on the held parser; a FormulaException propagates to the caller.
        formula.recalculate();
    }

    /**
     * @return the formula in string form
     */
    public String getFormula() {
        return formula.getFormula();
    }

    /**
     * @return the formula bytes
     */
    public byte[] getBytes() {
        return formula.toBytes();
    }

    /**
     * Accessor for the formula valid flag
     */
    public boolean isValid() {
        return formula.isEmpty();
    }
}
