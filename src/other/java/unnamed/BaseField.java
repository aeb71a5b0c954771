/*
 * A base cell record for a spreadsheet, holding row, column, a format and optional validation
 * features. Its body is six bytes: row, column and format index as shorts. attach records the
 * sheet and format table, resolves the format through the workbook's default styles and then
 * applies any features. Until attach runs, format and feature changes are only stored. Cells built
 * from a ColumnSpec skip the first feature application.
 */
package unnamed;

import jxl.biff.NumFormatRecordsException;
import jxl.biff.formula.FormulaException;

public abstract class BaseField extends ChunkedMessage implements
        DataStore2 {
    public static AbstractLogFacade log = AbstractLogFacade
            .getLogger(BaseField.class);
    public FormatTable formatter;

    //////////////////////////
    // Formatting information
    public SliderBase cellFormat;
    /**
     * Set to true only by the ColumnSpec constructor, and cleared by the next applyFeatures call,
     * which then does nothing.
     */
    public boolean ignoreNextFeatureUpdate;
    ///////////////////////////
    // data validation
    public DefaultRecordWrapper cellFeatures;
    ///////////////////////
    // position information
    public int row;
    public int column;
    ///////////////////////////
    public FormulaParseState sheet;
    public boolean attached;

    public BaseField(ProtocolCode opcode, int column, int row) {
        this(opcode, column, row, DefaultStyles.NORMAL_STYLE);
        ignoreNextFeatureUpdate = false;
    }

    public BaseField(ProtocolCode opcode, int column, int row,
                        ChildProviderHolder cf) {
        super(opcode);
        this.row = row;
        this.column = column;
        cellFormat = (SliderBase) cf;
        attached = false;
        ignoreNextFeatureUpdate = false;
    }

    public BaseField(ProtocolCode opcode, ColumnSpec cv) {
        this(opcode, cv.getColumn(), cv.getLine());
        // The flag must be set after this(...), because the delegated constructor resets it to
        // false.
        ignoreNextFeatureUpdate = true;
        cellFormat = (SliderBase) cv.getSymbol();
        if (cv.getData() != null) {
            // Features are created only when the spec carries data, and this cell becomes their
            // owner.
            cellFeatures = new DefaultRecordWrapper(cv.getData());
            cellFeatures.setOwner(this);
        }
    }

    @Override
    public void setStatusListener(ChildProviderHolder status) {
        // The new format is always stored, but it is resolved and registered only once the cell is
        // attached; at that point a format table must be present.
        cellFormat = (SliderBase) status;
        if (!attached) {
            return;
        }

        Checks.ensure(formatter != null);
        applyFormat();
    }

    public final void applyFormat() {
        final StyleRegistry styleRegistry = sheet.getWorkbook().getDefaultStyle();
        // applyStyle may return a different object, so the result replaces cellFormat. A
        // NumFormatRecordsException from the format table falls back to the normal style.
        cellFormat = styleRegistry.applyStyle(cellFormat);
        try {
            if (!cellFormat.isInitialized()) {
                formatter.addXfRecord(cellFormat);
            }
        } catch (NumFormatRecordsException e) {
            log.error("Maximum number of format records exceeded.  Using " + "default format.");
            cellFormat = styleRegistry.getNormalStyle();
        }
    }

    /**
     * Sets the sheet on this cell
     */
    public void attach(FormatTable fr, StringPool si, FormulaParseState s) {
        attached = true;
        // sheet and formatter must be set before applyFormat, because it reads both.
        sheet = s;
        formatter = fr;
        applyFormat();

        // Add any cell features that are present
        applyFeatures();
    }

    @Override
    public byte[] buildBody() {
        final byte[] buffer = new byte[6];
        // Row 3, column 2 with format index 15 produces the shorts 3, 2, 15 at offsets 0, 2 and 4.
        ByteConverter.writeShort(row, buffer, 0);
        ByteConverter.writeShort(column, buffer, 2);
        ByteConverter.writeShort(getFormatIndex(), buffer, 4);
        return buffer;
    }

    /**
     * Tests whether or not this cell has been attached to a sheet
     */
    public final boolean isAttached() {
        return attached;
    }

    /**
     * Returns the format index code
     */
    public final int getFormatIndex() {
        return cellFormat.getFormatIndex();
    }

    /**
     * Returns the column of this cell
     */
    @Override
    public int getColumn() {
        return column;
    }

    /**
     * Removes this cell from the sheet
     */
    public final void detach() {
        // Needs attach to have run first, since sheet is otherwise null.
        sheet.removeCell(this);
    }

    /**
     * Accessor for the cell format
     */
    @Override
    public ChildProviderHolder getCellFormat() {
        return cellFormat;
    }

    /**
     * Accessor for the sheet
     */
    public FormulaParseState getSheet() {
        return sheet;
    }

    @Override
    public CopyableHostName getFeatures() {
        return cellFeatures;
    }

    @Override
    public int getRow() {
        return row;
    }

    /**
     * Accessor for the cell features
     */
    @Override
    public DefaultRecordWrapper getCurrentConfig() {
        return cellFeatures;
    }

    /**
     * Sets the cell features on this cell (if they exist)
     */
    @Override
    public void setConfig(DefaultRecordWrapper cf) {
        // Check if we already have cell features
        if (cellFeatures != null) {
            log.error("current cell features for " + PositionUtils
                    .formatNode(this) + " not null - overwriting");

            // Existing features are replaced with an error log. The exception is features in a
            // shared group that reports isShared: then the call returns, and the new cf is neither
            // stored nor given an owner.
            if (cellFeatures.isSharedGroup() && cellFeatures
                    .getSharedGroup() != null && cellFeatures.getSharedGroup().isShared()) {
                SharedValidationGroup svg = cellFeatures.getSharedGroup();
                log.error("Cannot add cell features to " + PositionUtils
                        .formatNode(this) + " because it is part of the shared "
                        + "cell validation group " + PositionUtils
                        .formatPosition(svg.getFirstRow(), svg.getFirstColumn())
                        + "-" + PositionUtils
                        .formatPosition(svg.getLastRow(), svg.getLastColumn()));

                return;
            }
        }

        cellFeatures = cf;
        // cf must not be null, because setOwner is called on it directly.
        cf.setOwner(this);

        if (attached) {
            applyFeatures();
        }
    }

    public final void applyFeatures() {
        // Add a validation if it exists
        if (cellFeatures == null) {
            return;
        }

        if (ignoreNextFeatureUpdate) {
            ignoreNextFeatureUpdate = false;
            return;
        }

        // Add any drop down lists
        if (cellFeatures.getSource() != null) {
            // The drop-down shape is placed at this cell's column and row, registered with both
            // the sheet and the workbook, and kept on the features.
            final TextShape dv = new TextShape(cellFeatures.getSource(), column, row);
            dv.setOptionsData(cellFeatures.getMessage());
            dv.setExtraData(cellFeatures.getTitle());

            sheet.addShape(dv);
            sheet.getWorkbook().addShape(dv);
            cellFeatures.setShape(dv);
        }

        if (cellFeatures.isSharedGroup()) {
            // Add the validation to the shared group
            try {
                // Applies the shared group's validation to this column and row; a FormulaException
                // becomes a failed Checks.ensure.
                cellFeatures.getSharedGroup()
                        .applyTo(column, row, sheet.getWorkbook(), sheet.getWorkbook(),
                                sheet.getFormulaContext());
            } catch (FormulaException e) {
                Checks.ensure(false);
            }

            sheet.addCell(this);

            // Features that are not required stop here, after the cell has been added to the
            // sheet.
            if (!cellFeatures.isRequired()) {
                return;
            }

            // Ensure that the drawing group is present
            if (sheet.getDrawingGroup() == null) {
                // Creates and registers a drawing group only when the sheet has none, so every
                // required cell shares the same group.
                final DrawingShape dg = new DrawingShape();
                sheet.addRecord(dg);
                sheet.getWorkbook().addShape(dg);
                sheet.addShape(dg);
            }

            cellFeatures.setDrawingGroup(sheet.getDrawingGroup());
        }
    }

    public final void removeSharedFormula(TextShape dv) {
        // Removes the shape from the sheet only; the workbook still holds the shape added in
        // applyFeatures.
        sheet.removeShape(dv);
    }
}
