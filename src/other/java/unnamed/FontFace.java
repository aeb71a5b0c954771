/*
 * Holds a table-backed section whose cells, rows, glyph entries and renderer settings are all
 * filled in one pass by a TableLoader. getCell, getCount, getIndex, getColumn and getRow start
 * that pass lazily when cells is null, and loadTables copies every loader result into fields. The
 * row and glyph lookup arrays are built on first use and then flagged as built. reset drops the
 * cells and clears the lists and flags, so the next access reloads. Methods that read the lists
 * directly, such as getRowArray, rely on an earlier load.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class FontFace implements Section {

    public FormatTable glyphNames;
    public BiffWorkbook tableDirectory;
    public ArrayList pendingTables;
    public ByteRecord dataSource;
    public FallbackStub parser;
    public FileFlags glyphSource;
    public DeviceStatusPacket config;
    public DeviceStatusPacket configOverride;
    public int width;
    public int height;
    public ColumnSpec[][] cells;
    public boolean rowIndexBuilt;
    public ParsedStatusResponse[] rowLookup;
    public String name;
    public ArrayList rows;
    public DataItem memoryPolicy;
    public PairProvider[] kernPairs;

    public ArrayList glyphs;
    public FrameHeader2[] glyphIndex;
    public boolean glyphIndexBuilt;


    public ViewSettings renderer;
    public ArrayList layouts;
    public ArrayList lookupTables;
    public DataValidationSet metrics;
    public ValidationSection lookupTable;
    public int[] glyphOffsets;
    public int[] advanceWidths;
    public DataBlob postTable;
    public BytesArgument hints;
    public int unitsPerEm;
    public ArrayList shapes;
    public ArrayList featureList;
    public int originX;
    public int originY;

    public boolean smoothing;
    public boolean strictMode;

    public ArrayList editOps;

    static {
        AbstractLogFacade.getLogger(FontFace.class);
    }

    /**
     * An empty slot gets a new Position stored back into the grid, so repeated calls return the
     * same object; indices outside the loaded grid throw.
     */
    @Override
    public ColumnSpec getCell(int columnIndex, int rowIndex) {
        if (cells == null)
            loadTables();

        ColumnSpec cell = cells[rowIndex][columnIndex];
        if (cell == null) {
            cell = new Position(columnIndex, rowIndex);
            cells[rowIndex][columnIndex] = cell;
        }
        return cell;
    }

    @Override
    public int getCount() {
        if (cells == null)
            loadTables();
        // Number of rows; getIndex returns the column count.
        return height;
    }

    @Override
    public String getName() {
        return name;
    }

    public final void loadTables() {
        if (!config.hasFlagB()) {
            width = 0;
            height = 0;
            int[] info = new int[2];
            // A 0-by-0 grid built by reflection from the dimension array {0, 0}.
            this.cells = (ColumnSpec[][]) Array.newInstance(ColumnSpec.class, info);
        }
        // The loader gets this section and all source settings; every getter below reads results
        // of load, so load must come first.
        TableLoader tables = new TableLoader(this.dataSource, this.parser, this.glyphNames, this.config, this.configOverride, this.strictMode, this.tableDirectory, this.unitsPerEm, this);
        tables.load();
        width = tables.getWidth();
        height = tables.getHeight();
        this.cells = tables.getCells();
        this.glyphs = tables.getGlyphs();
        this.rows = tables.getRows();
        this.layouts = tables.getLayouts();
        this.lookupTables = tables.getLookupTables();
        this.metrics = tables.getDataValidationSet();
        this.shapes = tables.getShapes();
        this.featureList = tables.getFeatures();
        this.lookupTable = tables.getLookupTable();
        this.kernPairs = tables.getCellBlocks();
        this.renderer = tables.getRenderer();
        // The renderer's visibility follows the smoothing flag.
        this.renderer.setVisible(smoothing);
        this.glyphOffsets = tables.getGlyphOffsets();
        this.advanceWidths = tables.getAdvanceWidths();
        this.glyphSource = tables.getGlyphSource();
        this.postTable = tables.getPostTable();
        this.hints = tables.getHints();
        this.originX = tables.getOriginX();
        this.originY = tables.getOriginY();

        // Requests a garbage collection unless the memory policy keeps the cache; reset does the
        // same.
        if (!memoryPolicy.shouldKeepCache())
            System.gc();

        // rowLookup is sized by the last row record's second value plus one, so 9 gives 10 slots;
        // getRow fills it later.
        if (rows.size() > 0) {
            ParsedStatusResponse lastRowRecord = (ParsedStatusResponse) rows.get(rows.size() - 1);
            rowLookup = new ParsedStatusResponse[lastRowRecord.getSecondValue() + 1];
        } else {
            rowLookup = new ParsedStatusResponse[0];
        }

        if (editOps != null) {
            for (PluginInfo winInfo : (ArrayList<PluginInfo>) editOps) {
                // For a selection entry only its first stats item is used, passing rank, level,
                // score and weight to the renderer.
                if (winInfo.getInfo() == InfoKind.SELECTION) {
                    if (winInfo.getEntries().length > 0) {
                        PluginInfo.Stats pae = winInfo.getEntries()[0];
                        renderer.setSelectionRange(pae.getRank(), pae.getLevel(),
                                pae.getScore(), pae.getWeight());
                    }

                } else if (winInfo.getInfo() == InfoKind.RANGES) {
                    for (int j = 0; j < winInfo.getEntries().length; j++) {
                        PluginInfo.Stats pae = winInfo.getEntries()[j];
                        // A range item with rank 0 and score 0xFF sets the primary range from
                        // level and weight; any other item sets a secondary range from rank and
                        // score.
                        if (pae.getRank() == 0 && pae.getScore() == 0xFF) {
                            renderer.setPrimaryRange(pae.getLevel(), pae.getWeight());
                        } else {
                            renderer.setSecondaryRange(pae.getRank(), pae.getScore());
                        }
                    }
                }
            }
        }

    }

    @Override
    public int getIndex() {
        if (cells == null)
            loadTables();
        return width;
    }

    /**
     * Returns the column down to its last non-null cell and fills earlier gaps with placeholders
     * through getCell, which also stores them. Height 5 with cells only at rows 0 and 2 gives
     * length 3, with a new Position at row 1; an all-empty column gives length 0.
     */
    public ColumnSpec[] getColumn(int columnIndex) {
        if (cells == null)
            loadTables();

        int lastRow = height-1;
        boolean lastRowFound = false;

        while (lastRow >= 0 && !lastRowFound) {
            if (cells[lastRow][columnIndex] != null)
                lastRowFound = true;
            else
                lastRow--;
        }

        ColumnSpec[] array = new ColumnSpec[lastRow+1];
        for (int i=0; i<=lastRow; i++) {
            array[i] = getCell(columnIndex, i);
        }

        return array;
    }

    public ParsedStatusResponse getRow(int rowIndex) {
        if (cells == null)
            loadTables();

        // Built once: each row record fills the slots from its first value to its second value,
        // clipped to the array, and later records overwrite earlier ones where they overlap;
        // record (2, 4) fills slots 2, 3 and 4.
        if (!rowIndexBuilt) {
            for (ParsedStatusResponse rr : (ArrayList<ParsedStatusResponse>) rows) {
                int firstRow = Math.max(0, rr.getFirstValue());
                int lastRow  = Math.min(rowLookup.length - 1, rr.getSecondValue());
                for (int r = firstRow; r <= lastRow; r++) {
                    rowLookup[r] = rr;
                }
                // A record whose clipped span is empty still claims the slot at its first value.
                if (lastRow < firstRow) {
                    //add only the first row
                    rowLookup[firstRow] = rr;
                }
            }
            rowIndexBuilt = true;
        }

        // Rows past the lookup array give null.
        return rowIndex < rowLookup.length ? rowLookup[rowIndex] : null;
    }

    public ParsedStatusResponse[] getRowArray() {
        // Reads rows without calling loadTables.
        ParsedStatusResponse[] array = new ParsedStatusResponse[rows.size()];
        for (int i=0; i<rows.size(); i++) {
            array[i] = (ParsedStatusResponse) rows.get(i);
        }
        return array;
    }

    /**
     * Clears cells, kernPairs, the row, pending and layout lists and both index flags, so the next
     * lazy access reloads and rebuilds the lookups.
     */
    public final void reset() {
        cells = null;
        kernPairs = null;
        rows.clear();
        pendingTables.clear();
        layouts.clear();
        rowIndexBuilt = false;
        glyphIndexBuilt = false;
        if (!memoryPolicy.shouldKeepCache())
            System.gc();
    }

    public Proxy2[] getLayoutArray() {
        Proxy2[] array = new Proxy2[layouts.size()];
        for (int i=0; i<layouts.size(); i++) {
            array[i] = (Proxy2) layouts.get(i);
        }
        return array;
    }

    public PairProvider[] getKernPairs() {
        // Never returns null; when kernPairs is unset it returns an empty array.
        return kernPairs == null ? new PairProvider[0] : kernPairs;
    }

    public FrameHeader2[] getGlyphArray() {
        FrameHeader2[] array = new FrameHeader2[glyphs.size()];
        for (int i=0; i<glyphs.size(); i++) {
            array[i] = (FrameHeader2) glyphs.get(i);
        }
        return array;
    }

    public ValidationSection getLookupTable() {
        return lookupTable;
    }

    public FrameHeader2 getGlyph(int glyphIndex) {
        // Built once and sized by getIndex, which may load the tables. Each glyph lands at its
        // type code, codes beyond the array are dropped, and on a duplicate code the later glyph
        // wins.
        if (!glyphIndexBuilt) {
            this.glyphIndex = new FrameHeader2[getIndex()];
            for (FrameHeader2 sp : (ArrayList<FrameHeader2>) this.glyphs) {
                final int typeCode = sp.getTypeCode();
                if (typeCode < this.glyphIndex.length) {
                    this.glyphIndex[typeCode] = sp;
                }
            }

            this.glyphIndexBuilt = true;
        }

        return (glyphIndex < this.glyphIndex.length) ? this.glyphIndex[glyphIndex] : null;
    }

    public final int[] getGlyphOffsets() {
        return glyphOffsets;
    }

    /**
     * Level and position come from the glyph size and the enabled flag from isCompressed; an
     * encrypted glyph also gets the glyphNames record for its extra value. Without a glyph, both
     * values come from the renderer's alpha.
     */
    public StateHolder getPosition(int colIndex) {
        FrameHeader2 sp = getGlyph(colIndex);
        StateHolder cp = new StateHolder();
        if (sp != null) {
            cp.setLevel(sp.getSize());
            cp.setPosition(sp.getSize());
            cp.setEnabled(sp.isCompressed());
            if (sp.isEncrypted()) {
                LineAppearance xf = glyphNames.getXfRecord(sp.getExtraValue());
                cp.setTarget(xf);
            }
        } else {
            cp.setLevel(renderer.getAlpha());
            cp.setPosition(renderer.getAlpha());
        }

        return cp;
    }

    public final int[] getAdvanceWidths() {
        return advanceWidths;
    }

    public final LazyBytes[] getShapeArray() {
        LazyBytes[] array = new LazyBytes[shapes.size()];
        for (int i=0; i<shapes.size(); i++) {
            array[i] = (LazyBytes) shapes.get(i);
        }
        return array;
    }

    public final Record[] getFeatureArray() {
        Record[] array = new Record[featureList.size()];
        return (Record[]) featureList.toArray(array);
    }

    public FileFlags getGlyphSource() {
        return glyphSource;
    }

    public DeviceStatusPacket getConfigOverride() {
        return configOverride;
    }

    @Override
    public ViewSettings getStyle() {
        return renderer;
    }

    public int getOriginY() {
        return originY;
    }

    public int getOriginX() {
        return originX;
    }

    public BiffWorkbook getTableDirectory() {
        return tableDirectory;
    }

    public StateHolder getRowMetrics(int rowIndex) {
        ParsedStatusResponse TRA = getRow(rowIndex);
        StateHolder cp = new StateHolder();
        if (TRA != null) {
            // Level is the third value divided by 256, truncated, and position is the raw value:
            // 512 gives 2 and 512, and 600 gives 2 and 600.
            cp.setLevel(TRA.getThirdValue()/256);
            cp.setPosition(TRA.getThirdValue());
            cp.setEnabled(TRA.isFlagA());
            LineAppearance xf = glyphNames.getXfRecord(TRA.getFourthValue());
            cp.setTarget(xf);
        } else {
            // Without a record the renderer's grid size is used, with position scaled by 256: grid
            // 15 gives 15 and 3840.
            cp.setLevel(renderer.getGridSize());
            cp.setPosition(renderer.getGridSize()*256);
        }
        return cp;
    }

    public DeviceStatusPacket getConfig() {
        return config;
    }

    public DataBlob getPostTable() {
        return postTable;
    }

    public BytesArgument getHints() {
        return hints;
    }

    public ItemGroup2[] getLookupTables() {
        ItemGroup2[] array = new ItemGroup2[lookupTables.size()];
        return (ItemGroup2[]) lookupTables.toArray(array);
    }

    public DataValidationSet getMetrics() {
        return metrics;
    }
}
