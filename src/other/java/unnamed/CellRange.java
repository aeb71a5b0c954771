/*
 * Holds a rectangular range of cells by inclusive first and last column and row, tied to a grid
 * Section. Its two corners come back as grid cells when they lie inside the grid, else as bare
 * Positions; equality and hashing use only the four coordinates, not the grid.
 */
package unnamed;

public class CellRange
implements PairProvider {
    public int firstRow;
    public int lastRow;
    public int firstCol;
    public int lastCol;
    public Section grid;

    /**
     * Arguments come column before row, unlike the field order.
     */
    public CellRange(Section grid, int firstCol, int firstRow, int lastCol, int lastRow) {
        this.grid = grid;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public CellRange(CellRange range, Section grid) {
        this.grid = grid;
        this.firstRow = range.firstRow;
        this.lastRow = range.lastRow;
        this.firstCol = range.firstCol;
        this.lastCol = range.lastCol;
    }

    @Override
    public ColumnSpec getFirst() {
        // getCount bounds the column and getIndex the row; a corner outside either gets a new
        // Position instead of a grid cell.
        if (this.firstCol < this.grid.getCount() && this.firstRow < this.grid.getIndex()) {
            return this.grid.getCell(this.firstCol, this.firstRow);
        }
        return new Position(this.firstCol, this.firstRow);
    }

    @Override
    public ColumnSpec getSecond() {
        if (this.lastCol < this.grid.getCount() && this.lastRow < this.grid.getIndex()) {
            return this.grid.getCell(this.lastCol, this.lastRow);
        }
        return new Position(this.lastCol, this.lastRow);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CellRange)) {
            return false;
        }
        CellRange cellRange = (CellRange)obj;
        return this.firstCol == cellRange.firstCol && this.lastCol == cellRange.lastCol && this.firstRow == cellRange.firstRow && this.lastRow == cellRange.lastRow;
    }

    @Override
    public int hashCode() {
        // Plain XOR, consistent with equals; a single-cell range at 0,0 hashes to 65535, and rows
        // 1-2 with columns 3-4 collide with rows 3-4 with columns 1-2.
        return (65535 ^ this.firstRow) ^ this.lastRow ^ this.firstCol ^ this.lastCol;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        CellAddressUtil.appendCellAddress(this.firstCol, this.firstRow, stringBuffer);
        stringBuffer.append('-');
        CellAddressUtil.appendCellAddress(this.lastCol, this.lastRow, stringBuffer);
        return stringBuffer.toString();
    }

    public boolean intersects(CellRange range) {
        if (range == this) {
            return true;
        }
        // Bounds are inclusive, so ranges that only share an edge row or column intersect, e.g.
        // rows 0-2 and 2-5.
        if (this.lastRow < range.firstRow || this.firstRow > range.lastRow || this.lastCol < range.firstCol || this.firstCol > range.lastCol) {
            return false;
        }
        return true;
    }
}
