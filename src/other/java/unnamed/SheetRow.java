/*
 * Models one spreadsheet row as a message with code CODE_520. addCell and setProperties fill a
 * sparse, column-indexed cell array and the row's attributes. buildBody encodes a fixed 16-byte
 * row header, and writeCells streams the cells to an OutputSink. Runs of small integer number
 * cells are grouped, and flushCells writes runs of three or more as a single ColumnIndex2.
 * cellCount, one past the highest column in use, limits both writeCells and getCell.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SheetRow extends ChunkedMessage
{
    public static final AbstractLogFacade LOG = AbstractLogFacade.getLogger(SheetRow.class);

    public static int UNSET_VALUE=0xFF;
    public static int MAX_COLUMNS =  256;


    /**
     * Indexed by column, and empty columns stay null. The array can be longer than cellCount.
     */
    public BaseField[] cells;
    public int outlineLevel;
    public int cellCount;

    public boolean hidden;
    public boolean collapsed;
    public boolean visible;

    /**
     * UNSET_VALUE means the row has no height of its own.
     */
    public int height;


    public CellFormat format;
    public boolean hasFormat;
    public int formatIndex;


    public ExcelSheet book;

    public SheetRow(int rowIndex, ExcelSheet excelSheet)
    {
        super(ProtocolCode.CODE_520);

        this.rowIndex = rowIndex;
        this.cells = new BaseField[0];
        this.cellCount =0;
        this.height= UNSET_VALUE;
        this.collapsed = false;
        this.visible = true;
        this.book = excelSheet;
    }

    @Override
    public byte[] buildBody()
    {
        byte[] body = new byte[16];
        int bodyptr =0;
        int height = this.height;
        // An unset height is replaced by the book's default row height, unless that default is
        // itself 0xFF. In that case 0xFF is written.
        if (this.book.getSettings().getDefaultRowHeight() != 0xFF) {
            if (height == UNSET_VALUE) {
                height = this.book.getSettings().getDefaultRowHeight();
            }
        }
        ByteConverter.writeShort(this.rowIndex, body, bodyptr);
        // The row index takes two bytes at offset 0, and the next two bytes stay zero. The cell
        // count goes at offset 4, the height at 6, four reserved bytes follow, and the option word
        // starts at 12.
        bodyptr+=4;
        ByteConverter.writeShort(this.cellCount, body, bodyptr);
        bodyptr+=2;
        ByteConverter.writeShort(height, body, bodyptr);
        bodyptr+=2;
        // reserved
        bodyptr+=4;
        int grbit = 0;
        // For example, outline level 2 with hidden set and format index 15 gives 0x102 | 0x10 |
        // 0x80 | 0xF0000 = 0xF0192.
        grbit += this.outlineLevel + 0x100;
        if (this.hidden) {
            grbit |= 0x10;
        }
        if (this.collapsed) {
            grbit |= 0x20;
        }
        if (!this.visible) {
            grbit |= 0x40;
        }
        if (this.hasFormat) {
            grbit |= 0x80;
            grbit |= this.formatIndex << 16;
        }
        ByteConverter.writeInt(grbit, body, bodyptr);
        return body;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public int getCellCount()
    {
        return this.cellCount;
    }

    public boolean isDefaultHeight()
    {
        return this.height == UNSET_VALUE;
    }

    public int getHeight()
    {
        return this.height;
    }

    public boolean isCollapsed()
    {
        return this.collapsed;
    }

    public int getOutlineLevel()
    {
        return this.outlineLevel;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void addCell(BaseField cell)
    {
        int col = cell.getColumn();
        // Cells at column 256 or higher are logged and dropped, so cellCount never goes past 256.
        if (col >= MAX_COLUMNS)
        {
            LOG.error("Could not add cell at " + CellAddressUtil.toCellAddress(cell.getRow(), cell.getColumn()) + " because it exceeds the maximum column limit");
        } else {
            if (col >= this.cells.length) {
                // Grows by at least 10 slots. With an empty array, column 3 gives length 10. With
                // length 10, column 25 gives length 26.
                BaseField[] grown = new BaseField[Math.max(this.cells.length + 10, col + 1)];
                System.arraycopy(this.cells, 0, grown, 0, this.cells.length);
                this.cells = grown;
            }

            // When a cell is replaced, the old cell's record wrapper is detached. Its link is
            // removed as well if it has one that is not shared.
            if (this.cells[col] != null) {
                DefaultRecordWrapper wrapper = this.cells[col].getRecordWrapper();
                if (wrapper != null) {
                    wrapper.detach();
                    if (wrapper.getLinked() != null && !wrapper.getLinked().isShared()) {
                        wrapper.unlink();
                    }
                }
            }

            this.cells[col] = cell;
            this.cellCount = Math.max(col + 1, this.cellCount);
        }
    }

    public void writeTo(OutputSink sink) throws IOException
    {
        sink.write(this);
    }

    public void writeCells(OutputSink sink) throws IOException
    {
        ArrayList pending = new ArrayList();

        for(int i = 0; i < this.cellCount; ++i)
        {
            if (null != this.cells[i])
            {
                boolean mergeable = false;
                if (this.cells[i].getType() == CellType.NUMBER)
                {
                    DelegatingWrapper nr = (DelegatingWrapper)this.cells[i];
                    // A number cell is grouped only if it has an integer value strictly between
                    // -536870912 and 536870911 and no number format.
                    if (nr.getValue() == (double)((int)nr.getValue()) && !(nr.getValue() >= 5.36870911E8D) && !(nr.getValue() <= -5.36870912E8D) && nr.getNumberFormat() == null)
                    {
                        mergeable = true;
                    }
                }

                if (mergeable) {
                    pending.add(this.cells[i]);
                } else {
                    // Any other cell, and any empty column below, first flushes the pending run,
                    // which keeps the output in column order. For example, integer cells at 0 to 2
                    // followed by a label at 3 produce one ColumnIndex2 and then the label.
                    this.flushCells(pending, sink);
                    sink.write(this.cells[i]);
                    if (this.cells[i].getType() == CellType.STRING_FORMULA) {
                        // A string formula cell is followed by a TextMessage that carries its
                        // string value.
                        sink.write(new TextMessage(this.cells[i].getStringValue()));
                    }
                }
            }
            else
            {
                this.flushCells(pending, sink);
            }
        }

        // Flushes any run that reaches cellCount.
        this.flushCells(pending, sink);
    }

    public final void flushCells(ArrayList pending, OutputSink sink) throws IOException
    {
        if (pending.size() != 0)
        {
            // A run of three or more cells becomes one ColumnIndex2, while one or two cells are
            // written one at a time. The list is cleared after each flush, and an empty list
            // writes nothing.
            if (pending.size() >= 3)
            {
                ColumnIndex2 column_index = new ColumnIndex2(pending);
                sink.write(column_index);
            }
            else
            {
                Iterator iterator = pending.iterator();

                while(iterator.hasNext())
                {
                    BaseField cell = (BaseField)iterator.next();
                    sink.write(cell);
                }
            }

            pending.clear();
        }
    }

    public BaseField getCell(int index)
    {
        // Returns null outside 0 to cellCount-1, and also for empty columns inside that range.
        return index >= 0 && index < this.cellCount?this.cells[index]:null;
    }

    public void remapFormat(IndexMapping mapping)
    {
        // Only rows with a format have their index remapped.
        if(this.hasFormat)
        {
            this.formatIndex = mapping.getNewIndex(this.formatIndex);
        }

    }

    public CellFormat getFormat()
    {
        return format;
    }

    public int rowIndex;

    public void setProperties(int height, boolean visible, boolean collapsed, int outlineLevel, boolean hidden, CellFormat format)
    {

        this.height = height;
        this.collapsed = collapsed;
        this.visible = visible;
        this.outlineLevel = outlineLevel;
        this.hidden = hidden;

        // A null format leaves any earlier format and hasFormat unchanged, so this method cannot
        // clear a format.
        if (format != null)
        {
            this.hasFormat = true;
            this.format = format;
            this.formatIndex = this.format.getFormatIndex();
        }


    }

}
