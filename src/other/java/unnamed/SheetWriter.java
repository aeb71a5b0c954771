package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import jxl.write.WriteException;

/**
 * 工作表编写器（Worksheet Writer）
 * <br>控制工作表编写过程，输出工作表
 */
public final class SheetWriter {
    /**
     * The shared logger.
     */
    public static AbstractLogFacade log;
    /**
     * Whether only the stored formats are written.
     */
    public boolean sealed;
    /**
     * The data output.
     */
    public OutputSink output;
    /**
     * The row breaks.
     */
    public ArrayList rowBreaks;
    /**
     * The column breaks.
     */
    public ArrayList colBreaks;
    /**
     * The sheet view flags.
     */
    public FileFlags sheetView;
    /**
     * The split column.
     */
    public int splitCol;
    /**
     * The split row.
     */
    public int splitRow;
    /**
     * The number of rows.
     */
    public int rowCount;
    /**
     * The number of columns.
     */
    public int colCount;
    /**
     * The column records.
     */
    public TreeSet cells;
    /**
     * The rows.
     */
    public SheetRow[] rowRecords;
    /**
     * The workbook.
     */
    public Workbook workbook;
    /**
     * The workbook settings.
     */
    public DataItem workbookSettings;
    /**
     * The format store.
     */
    public BlockWriter storedFormats;
    /**
     * The sheet settings.
     */
    public ViewSettings settings;
    /**
     * The block of cell ranges.
     */
    public DataBlock dataBlock;
    /**
     * The drawingObjects.
     */
    public ArrayList drawingObjects;
    /**
     * The preamble data.
     */
    public ByteArrayPacket preamble;
    /**
     * The autofilter.
     */
    public ValidationSection autoFilter;
    /**
     * The filter conditions.
     */
    public ArrayList filterCells;
    /**
     * The post processing components.
     */
    public ArrayList postWriters;
    /**
     * The trailer data.
     */
    public RawBytesRecord trailer;
    /**
     * The data validations.
     */
    public DataValidationSet dataValidation;

    static {
        log = AbstractLogFacade.getLogger(SheetWriter.class);
    }

    /**
     * Constructs a writer for the given output.
     *
     * @param out      the data output
     * @param workbook the parent workbook
     * @param settings the workbook settings
     */
    public SheetWriter(OutputSink out, Workbook workbook, DataItem settings) {
        // Initializes the data values
        this.output = out;
        this.workbook = workbook;
        // The sheet settings are not set here, so setSettings must be called before writeSheet,
        // which reads them throughout. Row and column counts stay 0 until setDimensions runs.
        sheetView = new FileFlags();
        this.workbookSettings = settings;
        sealed = false;
        storedFormats = new BlockWriter(settings);
    }

    /**
     * Adds the sheet's content to this writer.<br>
     * This provides the data that will appear in the written file.
     *
     * @param data            the cells data
     * @param rowBreaks       the rowBreaks
     * @param colBreaks       the colBreaks
     * @param drawingObjects  the drawingObjects
     * @param dataBlock       the dataBlock
     * @param spread          the cells spread
     * @param splitCol        the position for vertical division
     * @param splitRow        the position for horizontal division
     */
    public void setContents(SheetRow[] data, ArrayList rowBreaks,
                            ArrayList colBreaks, ArrayList drawingObjects,
                            DataBlock dataBlock, TreeSet spread, int splitCol, int splitRow) {
        // Everything is stored as given, not copied, and writeSheet and prepareCellFormats change
        // the cells held here. rowBreaks, colBreaks, drawingObjects and dataBlock must be non-null
        // before writeSheet.
        this.rowRecords = data;
        this.rowBreaks = rowBreaks;
        this.colBreaks = colBreaks;
        this.drawingObjects = drawingObjects;
        this.dataBlock = dataBlock;
        this.cells = spread;
        this.splitCol = splitCol;
        this.splitRow = splitRow;
    }

    /**
     * 标记 sealed。
     */
    public void markSealed() {
        // Nothing in this class clears the flag, so from here on writeSheet writes only the stored
        // formats.
        sealed = true;
    }

    /**
     * Writes this object's data to the output.
     *
     * @throws IOException on IO error
     */
    public void writeSheet() throws IOException {
        // setContents must have run first, and the row array is indexed from 0 to rowCount - 1.
        Checks.ensure(this.rowRecords != null);
        // A sealed writer emits no begin or end records and ignores all other content.
        if (sealed) {
            // Sealed: only the stored formats are written
            storedFormats.writeAll(output);
            return;
        }

        // Records the beginning of the sheet
        BofRecord bof = new BofRecord(BofRecord.WORKSHEET);
        output.write(bof);

        // Rows are written in blocks of 32
        int numBlocks = rowCount / 32;
        // Rounds up to whole blocks. 70 rows give 2 full blocks plus 6 rows, so 3 blocks; 64 rows
        // give exactly 2; 0 rows give none.
        if (rowCount - numBlocks * 32 != 0) {
            numBlocks++;
        }
        // The position is kept so the index record can be rewritten in place at the end, once
        // every block's offset is known.
        int dimensionsPos = output.getPosition();
        // The block count given here must match the addEntry calls below, which run once per row
        // block.
        HeaderPacket2 dimensions = new HeaderPacket2(0, rowCount, numBlocks);
        output.write(dimensions);

        if (settings.isAnimated()) {
            CommandPacket2 packet2 = new CommandPacket2(CommandPacket2.ON);
            output.write(packet2);
        } else {
            CommandPacket2 packet2 = new CommandPacket2(CommandPacket2.OFF);
            output.write(packet2);
        }

        SetValueCommand loopCount = new SetValueCommand(100);
        output.write(loopCount);

        DeviceCommand command = new DeviceCommand();
        output.write(command);

        FlagPayload packet1 = new FlagPayload(false);
        output.write(packet1);

        DoubleFrame delta = new DoubleFrame(0.001);
        output.write(delta);

        FlagBytesPacket antialiased = new FlagBytesPacket(settings.isAntialiased());
        output.write(antialiased);

        FlagCommand command1 = new FlagCommand(settings.isHovered());
        output.write(command1);

        BooleanPacket packet1b = new BooleanPacket(settings.isSelected());
        output.write(packet1b);

        EnableFlagPacket gridLines = new EnableFlagPacket(true);
        output.write(gridLines);

        WindowRecord window2 = new WindowRecord();
        // Both split positions are passed one higher than stored, so a split of 0 is sent as 1.
        window2.setSplitRow(splitRow + 1);
        window2.setSplitCol(splitCol + 1);
        output.write(window2);

        // The flag is true for any alpha other than 255.
        ResponseBuffer pls = new ResponseBuffer(settings.getAlpha(), settings.getAlpha() != 255);
        output.write(pls);

        // These only ever raise the flags. A view supplied through setSheetView keeps whatever it
        // already had when the split is 0.
        if (splitCol > 0) {
            sheetView.markSecured(true);
        }
        if (splitRow > 0) {
            sheetView.setSecured(true);
        }

        // Unlike the split flags, this one is overwritten in both directions.
        sheetView.setExtended(settings.isDirty());
        output.write(sheetView);

        // Each element must be an Integer: anything else fails the cast, and a null fails on
        // unboxing. An empty list emits no record.
        if (rowBreaks.size() > 0) {
            int[] breaks = new int[rowBreaks.size()];
            for (int i = 0; i < breaks.length; i++) {
                breaks[i] = ((Integer) rowBreaks.get(i));
            }

            IntArrayPayload breaksRecord = new IntArrayPayload(breaks);
            output.write(breaksRecord);
        }

        if (colBreaks.size() > 0) {
            int[] cbreaks = new int[colBreaks.size()];
            for (int i = 0; i < cbreaks.length; i++) {
                cbreaks[i] = ((Integer) colBreaks.get(i));
            }

            ColumnBreaksRecord colBreaksRecord = new ColumnBreaksRecord(cbreaks);
            output.write(colBreaksRecord);
        }

        // getMargin and getPadding must not return null, because their text is written.
        UnicodeStringPacket header = new UnicodeStringPacket(settings.getMargin().toString());
        output.write(header);

        StringPacket footer = new StringPacket(settings.getPadding().toString());
        output.write(footer);

        BoolFlagMessage hcenter = new BoolFlagMessage(settings.isHorizontallyCentered());
        output.write(hcenter);

        FlagRecord2 vcenter = new FlagRecord2(settings.isPrintHeaders());
        output.write(vcenter);

        // Pane and column width are compared with the default value, and the two row heights below
        // with the unset value. A record appears only when the value differs.
        if (settings.getPane() != settings.getDefaultValue()) {
            DoubleCell margin = new DoubleCell(settings.getPane());
            output.write(margin);
        }

        if (settings.getColumnWidth() != settings.getDefaultValue()) {
            AmountRow margin = new AmountRow(settings.getColumnWidth());
            output.write(margin);
        }

        if (settings.getRowHeight() != settings.getUnsetValue()) {
            FixedAmountRule setup = new FixedAmountRule(settings.getRowHeight());
            output.write(setup);
        }

        if (settings.getDefaultRowHeight() != settings.getUnsetValue()) {
            DoubleValueItem height = new DoubleValueItem(settings.getDefaultRowHeight());
            output.write(height);
        }

        if (preamble != null) {
            output.write(preamble);
        }

        DeviceInfoPacket deviceInfo = new DeviceInfoPacket(settings);
        output.write(deviceInfo);

        if (settings.hasExtendedData()) {
            FlagRecord merged = new FlagRecord(settings.hasExtendedData());
            output.write(merged);

            FlagRecord5 hyperlink = new FlagRecord5(settings.hasExtendedData());
            output.write(hyperlink);

            StatusPacket3 validation = new StatusPacket3(settings.hasExtendedData());
            output.write(validation);

            // The label takes precedence over columns. With no label and 0 columns, no record is
            // written.
            if (settings.getLabel() != null) {
                ChecksumPayload selection = new ChecksumPayload(settings.getLabel());
                output.write(selection);
            } else if (settings.getColumns() != 0) {
                ChecksumPayload selection = new ChecksumPayload(settings.getColumns());
                output.write(selection);
            }
        }

        // Stores the position reached after the header records into the index record, before the
        // grid size record follows.
        dimensions.setLastValue(output.getPosition());

        ShortPacket printGridlines = new ShortPacket(settings.getGridSize());
        output.write(printGridlines);

        // The normal and default formats
        CellFormatWriter cf = workbook.getStyles().getCellStyles().getNormal();
        CellFormatWriter def = workbook.getStyles().getCellStyles().getDefault();

        // Apply each column's format to its cells that use the normal or default format
        Iterator incsr = cells.iterator();
        while (incsr.hasNext()) {
            CellValue cr = (CellValue) incsr.next();
            if (cr.getColumn() < 256) {
                output.write(cr);
            }

            SliderBase xfr = cr.getCellValue();
            // A column whose format is the normal one leaves its cells alone. Matching cells must
            // be DataStore2 instances for the cast.
            if (xfr != cf && cr.getColumn() < 256) {
                // The array ends at the last row holding a cell in this column and may contain
                // nulls.
                ColumnSpec[] column = getCellsInColumn(cr.getColumn());
                for (int ic = 0; ic < column.length; ic++) {
                    if (column[ic] != null && (column[ic].getSymbol() == cf || column[ic].getSymbol() == def)) {
                        DataStore2 lc = (DataStore2) column[ic];
                        lc.setFormat(xfr);
                    }
                }
            }
        }

        // Write out the data validations
        if (dataValidation != null) {
            DataValidationSet dval = (DataValidationSet) dataValidation;
            dval.write(output);
        }

        SheetSizeRecord dimension = new SheetSizeRecord(rowCount, colCount);
        //Dimension must be written out even if there isn't any data
        output.write(dimension);

        // Write out the row information
        for (int ij = 0; ij < numBlocks; ij++) {
            // The block record starts from the position before any of its rows is written.
            RowBlockRecord rowb = new RowBlockRecord(output.getPosition());
            boolean firstRow = true;
            // With 70 rows, the third block runs from 64 to 64 + min(32, 6) = 70.
            int start = ij * 32;
            int end = start + Math.min(32, rowCount - start);

            //Write each row in the block
            for (int i = start; i < end; i++) {
                if (rowRecords[i] != null) {
                    rowRecords[i].writeTo(output);
                    if (firstRow) {
                        rowb.setFirstOffset(output.getPosition());
                        firstRow = false;
                    }
                }
            }

            // Each row's offset is taken right before its cells are written.
            for (int i = start; i < end; i++) {
                if (rowRecords[i] != null) {
                    rowb.addRowOffset(output.getPosition());
                    rowRecords[i].writeCells(output);
                }
            }

            // Record the block's end position
            dimensions.addEntry(output.getPosition());
            rowb.setLastOffset(output.getPosition());
            output.write(rowb);
        }

        // In compact mode the stored formats are left out here. Only the sealed path writes them
        // regardless of this setting.
        if (!workbookSettings.isCompact()) {

            storedFormats.writeAll(output);
        }

        PageSetupRecord pageSetup = new PageSetupRecord(settings);
        output.write(pageSetup);

        // The KIND_3 selection is written in both branches. With frozen rows 2 and offset 0, the
        // output is the pane record, KIND_3, KIND_1 and the fixed header. KIND_0 needs both values
        // to be non-zero.
        if (settings.getFrozenRows() != 0 ||
                settings.getOffsetY() != 0) {
            StatusPacket paneInfo = new StatusPacket(settings.getFrozenRows(),
                    settings.getOffsetY());
            output.write(paneInfo);

            StatusPacket2 selection = new StatusPacket2(StatusPacket2.KIND_3, 0, 0);
            output.write(selection);

            if (settings.getFrozenRows() != 0) {
                StatusPacket2 selection2 = new StatusPacket2(StatusPacket2.KIND_1, settings.getFrozenRows(), 0);
                output.write(selection2);
            }

            if (settings.getOffsetY() != 0) {
                StatusPacket2 selection2 = new StatusPacket2(StatusPacket2.KIND_2, 0, settings.getOffsetY());
                output.write(selection2);
            }

            if (settings.getFrozenRows() != 0 &&
                    settings.getOffsetY() != 0) {
                StatusPacket2 selection2 = new StatusPacket2(StatusPacket2.KIND_0, settings.getFrozenRows(), settings.getOffsetY());
                output.write(selection2);
            }

            FixedHeaderPacket header1 = new FixedHeaderPacket();
            output.write(header1);
        } else {
            StatusPacket2 selection = new StatusPacket2(StatusPacket2.KIND_3, 0, 0);
            output.write(selection);
        }

        // A value of 100 produces no record.
        if (settings.getCellSize() != 100) {
            PairIntPacket zoom = new PairIntPacket(settings.getCellSize());
            output.write(zoom);
        }

        // dataBlock and drawingObjects must be non-null, and every drawing object must be a
        // ProxyAdapter.
        dataBlock.write(output);

        Iterator di = drawingObjects.iterator();

        while (di.hasNext()) {
            ProxyAdapter pp = (ProxyAdapter) di.next();
            output.write(pp);
        }

        if (trailer != null) {
            output.write(trailer);
        }

        // Write out the autofilter
        if (autoFilter != null || filterCells.size() > 0) {
            writeAutoFilter();
        }

        // Unlike the filter list, the post writers may be null.
        if (postWriters != null && postWriters.size() > 0) {
            ItemGroup2 pcf2;
            Iterator i = postWriters.iterator();
            while (i.hasNext()) {
                pcf2 = (ItemGroup2) i.next();
                pcf2.writeTo(output);
            }
        }

        // Records the end of the sheet
        EofRecord eof = new EofRecord();
        output.write(eof);

        // Rewrite the index record with the collected offsets
        output.write(dimensions.buildBody(), dimensionsPos + 4);
    }

    /**
     * Writes out either an existing autofilter, or constructs an autofilter
     * from the filter conditions
     *
     * @throws IOException if an I/O error occurs
     */
    public final void writeAutoFilter() throws IOException {
        int index;
        // A ready filter with no conditions is written unchanged. Conditions without a filter get
        // a new one, and when both exist the conditions are added to the given filter. writeSheet
        // calls this only when at least one of the two exists.
        if (autoFilter != null && filterCells.size() == 0) {
            // Only a pre-built autofilter exists
            autoFilter.write(output);
            return;
        } else if (autoFilter == null && filterCells.size() > 0) {
            // Construct the basic autofilter shell
            index = workbook.getSelectedSheet() != null ? workbook.getSelectedSheet().getIndex() : -1;
            // The new filter is kept in the field, so a later call finds it and adds the
            // conditions to it again.
            autoFilter = new ValidationSection(index, workbook.getStyles(), workbook.getStyles(), workbookSettings);
        }

        // Bolt each condition onto the autofilter
        DataValidation fc;
        BaseField afc;
        Iterator i = filterCells.iterator();

        while (i.hasNext()) {
            afc = (BaseField) i.next();
            fc = afc.getFilterCondition();

            // Skip conditions with an empty range
            if (!fc.getRange().isEmpty()) {
                if (!fc.getRange().isMultiCell()) {
                    // A single cell - this goes straight into the autofilter
                    EncodedImage ac = new EncodedImage(fc.getRange());
                    autoFilter.addValidation(ac);
                } else {
                    // A multi-cell range - only write it once on the autofilter
                    if (afc.getColumn() == fc.getRange().getFirstColumn() &&
                            afc.getRow() == fc.getRange().getFirstRow()) {
                        EncodedImage ac = new EncodedImage(fc.getRange());
                        autoFilter.addValidation(ac);
                    }
                }
            }
        }

        autoFilter.write(output);
    }

    /**
     * Sets the dimensions of this sheet.
     *
     * @param rows number of rows
     * @param cols number of columns
     */
    public void setDimensions(int rows, int cols) {
        // rowCount must not exceed the length of the row array passed to setContents, since the
        // row loops index it up to rowCount - 1.
        this.rowCount = rows;
        this.colCount = cols;
    }

    /**
     * Sets the settings for this sheet
     *
     * @param sv the sheet view
     */
    public void setSettings(ViewSettings sv) {
        settings = sv;
    }

    /**
     * Returns the sheet view
     *
     * @return the sheet view
     */
    public FileFlags getSheetView() {
        return sheetView;
    }

    /**
     * Sets the sheet view; null is ignored
     *
     * @param fs the sheet view settings
     */
    public void setSheetView(FileFlags fs) {
        if (fs != null) {
            sheetView = fs;
        }
    }

    /**
     * Sets the list of known formats
     *
     * @param records the formats
     */
    public void setFormats(Xf[] records) {
        storedFormats.setEntries(records);
    }

    /**
     * Adds a list of format records to the format store
     *
     * @param xfRecords the list of referenced XFs
     * @param fonts     the flag passed on to the format store
     */
    public void addFormatRecords(ArrayList xfRecords, boolean fonts) {
        storedFormats.init(xfRecords, fonts);
    }

    /**
     * Gets the format records from the sheet
     *
     * @return the list of format records
     */
    public Xf[] getFormats() {
        return storedFormats.getEntries();
    }

    /**
     * For each cell range whose top left cell has a styled, non-default format,
     * builds border formats for the top left cell and the cells along the range's
     * edges, reusing equal formats, and assigns them to those cells.
     */
    public void prepareCellFormats() {
        // Iterate through the collection of cells
        PairProvider cs[] = dataBlock.getPairs();

        // Formats are shared only within one call. indexOf matches by equals, so ranges that need
        // the same border set reuse one object.
        ArrayList customFormats = new ArrayList();

        for (int i = 0; i < cs.length; i++) {
            PairProvider cp = cs[i];
            ColumnSpec topLeft = cp.getFirst();
            SliderBase format = (SliderBase) topLeft.getSymbol();

            // Ranges whose top-left cell has no format, an unstyled one or the default one are
            // left untouched.
            if (format != null && format.isStyled() && !format.isDefault()) {
                SheetFormatWriter styleRecord;
                try {
                    styleRecord = new SheetFormatWriter(format);
                    ColumnSpec bottomRight = cp.getSecond();

                    // Every side is reset first, then only the sides on the range's outer edge are
                    // copied back from the original format.
                    styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                    styleRecord.setBorders(Side.LEFT, format.getBorderAlignment(Side.LEFT), format.getBorderPattern(Side.LEFT));
                    styleRecord.setBorders(Side.TOP, format.getBorderAlignment(Side.TOP), format.getBorderPattern(Side.TOP));

                    // If its a single row, set the bottom border as well
                    if (topLeft.getLine() == bottomRight.getLine()) {
                        styleRecord.setBorders(Side.BOTTOM, format.getBorderAlignment(Side.BOTTOM), format.getBorderPattern(Side.BOTTOM));
                    }

                    // If its a single column, move the right border across
                    if (topLeft.getColumn() == bottomRight.getColumn()) {
                        styleRecord.setBorders(Side.RIGHT, format.getBorderAlignment(Side.RIGHT), format.getBorderPattern(Side.RIGHT));
                    }

                    int index = customFormats.indexOf(styleRecord);

                    if (index != -1) {
                        // The style record already exists, so use that one instead
                        styleRecord = (SheetFormatWriter) customFormats.get(index);
                    } else {
                        // The style record does not already exist, so add it
                        customFormats.add(styleRecord);
                    }

                    // Only the top-left cell keeps its own cell object; the edge cells below are
                    // added to the workbook as new cells.
                    DataStore2 setRef = (DataStore2) topLeft;
                    setRef.setFormat(styleRecord);

                    // Take care of cells that aren't in the selection
                    if (bottomRight.getLine() > topLeft.getLine()) {
                        if (bottomRight.getColumn() != topLeft.getColumn()) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.LEFT, format.getBorderAlignment(Side.LEFT), format.getBorderPattern(Side.LEFT));
                            styleRecord.setBorders(Side.BOTTOM, format.getBorderAlignment(Side.BOTTOM), format.getBorderPattern(Side.BOTTOM));

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(topLeft.getColumn(),
                                    bottomRight.getLine(), styleRecord));
                        }

                        for (int r = topLeft.getLine() + 1; r < bottomRight.getLine();
                             r++) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.LEFT, format.getBorderAlignment(Side.LEFT), format.getBorderPattern(Side.LEFT));

                            if (topLeft.getColumn() == bottomRight.getColumn()) {
                                styleRecord.setBorders(Side.RIGHT, format.getBorderAlignment(Side.RIGHT),
                                        format.getBorderPattern(Side.RIGHT));
                            }

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(topLeft.getColumn(), r,
                                    styleRecord));
                        }
                    }

                    // Right and top edges: the top-right corner gets right and top when there is
                    // more than one line, and the lines between get right. The columns between on
                    // the top line get top, plus bottom for a single line.
                    if (bottomRight.getColumn() > topLeft.getColumn()) {
                        if (bottomRight.getLine() != topLeft.getLine()) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.RIGHT, format.getBorderAlignment(Side.RIGHT), format.getBorderPattern(Side.RIGHT));
                            styleRecord.setBorders(Side.TOP, format.getBorderAlignment(Side.TOP), format.getBorderPattern(Side.TOP));

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(bottomRight.getColumn(),
                                    topLeft.getLine(), styleRecord));
                        }

                        for (int r = topLeft.getLine() + 1; r < bottomRight.getLine();
                             r++) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.RIGHT, format.getBorderAlignment(Side.RIGHT),
                                    format.getBorderPattern(Side.RIGHT));

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(bottomRight.getColumn(),
                                    r, styleRecord));
                        }

                        for (int c = topLeft.getColumn() + 1;
                             c < bottomRight.getColumn(); c++) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.TOP, format.getBorderAlignment(Side.TOP), format.getBorderPattern(Side.TOP));

                            if (topLeft.getLine() == bottomRight.getLine()) {
                                styleRecord.setBorders(Side.BOTTOM, format.getBorderAlignment(Side.BOTTOM),
                                        format.getBorderPattern(Side.BOTTOM));
                            }

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(c, topLeft.getLine(), styleRecord));
                        }
                    }

                    if (bottomRight.getColumn() > topLeft.getColumn() || bottomRight.getLine() > topLeft.getLine()) {
                        styleRecord = new SheetFormatWriter(format);
                        styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                        styleRecord.setBorders(Side.RIGHT, format.getBorderAlignment(Side.RIGHT),
                                format.getBorderPattern(Side.RIGHT));
                        styleRecord.setBorders(Side.BOTTOM, format.getBorderAlignment(Side.BOTTOM), format.getBorderPattern(Side.BOTTOM));

                        if (bottomRight.getLine() == topLeft.getLine()) {
                            styleRecord.setBorders(Side.TOP, format.getBorderAlignment(Side.TOP), format.getBorderPattern(Side.TOP));
                        }

                        if (bottomRight.getColumn() == topLeft.getColumn()) {
                            styleRecord.setBorders(Side.LEFT, format.getBorderAlignment(Side.LEFT), format.getBorderPattern(Side.LEFT));
                        }

                        index = customFormats.indexOf(styleRecord);

                        if (index != -1) {
                            // The style record already exists, so use that one instead
                            styleRecord = (SheetFormatWriter) customFormats.get(index);
                        } else {
                            // The style record does not already exist, so add it
                            customFormats.add(styleRecord);
                        }

                        workbook.addCell((DataStore2) new SizedWidget(
                                bottomRight.getColumn(), bottomRight.getLine(), styleRecord));

                        for (int c = topLeft.getColumn() + 1;
                             c < bottomRight.getColumn(); c++) {
                            styleRecord = new SheetFormatWriter(format);
                            styleRecord.setBorders(Side.ALL, Alignment.DEFAULT, SpecType.SOLID);
                            styleRecord.setBorders(Side.BOTTOM, format.getBorderAlignment(Side.BOTTOM),
                                    format.getBorderPattern(Side.BOTTOM));

                            if (topLeft.getLine() == bottomRight.getLine()) {
                                styleRecord.setBorders(Side.TOP, format.getBorderAlignment(Side.TOP), format.getBorderPattern(Side.TOP));
                            }

                            index = customFormats.indexOf(styleRecord);

                            if (index != -1) {
                                // The style record already exists, so use that one instead
                                styleRecord = (SheetFormatWriter) customFormats.get(index);
                            } else {
                                // The style record does not already exist, so add it
                                customFormats.add(styleRecord);
                            }

                            workbook.addCell((DataStore2) new SizedWidget(c, bottomRight.getLine(), styleRecord));
                        }
                    }
                } catch (WriteException e) {
                    log.error(e.toString());
                }
            }
        }
    }

    /**
     * Gets the cells in the specified column
     *
     * @param col the column number
     * @return a list of cells in the specified column
     */
    public final ColumnSpec[] getCellsInColumn(int col) {
        // Scans up from the last row to find the last one with a cell in col. With rowCount 10 and
        // cells only at rows 2 and 5, the array has 6 entries, non-null at 2 and 5. An empty
        // column gives length 0.
        boolean found = false;
        int lastrow = rowCount - 1;
        while (lastrow >= 0 && !found) {
            if (rowRecords[lastrow] == null ||
                    rowRecords[lastrow].getCell(col) == null) {
                lastrow--;
            } else {
                found = true;
            }
        }

        ColumnSpec[] cells = new ColumnSpec[lastrow + 1];

        for (int i = 0; i <= lastrow; i++) {
            cells[i] = (rowRecords[i] != null) ? rowRecords[i].getCell(col) : null;
        }

        return cells;
    }

    /**
     * Sets the preamble data
     *
     * @param b the preamble data
     */
    public void setPreamble(ByteArrayPacket b) {
        preamble = b;
    }

    /**
     * Sets the trailer data
     *
     * @param b the trailer data
     */
    public void setTrailer(RawBytesRecord b) {
        trailer = b;
    }

    /**
     * Sets the autofilter
     *
     * @param af the autofilter record
     * @param afc the autofilter components (the filter conditions)
     */
    public void setAutoFilter(ValidationSection af, ArrayList afc) {
        autoFilter = af;
        filterCells = afc;
    }

    /**
     * Sets the post processing components
     *
     * @param ppc the post processing components
     */
    public void setPostWriters(ArrayList ppc) {
        postWriters = ppc;
    }

    /**
     * Sets the list of data validations
     *
     * @param dv the list of data validations
     */
    public void setDataValidation(DataValidationSet dv) {
        dataValidation = dv;
    }
}
