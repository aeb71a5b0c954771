/*
 * Gives the two corner cells of a range that may span sheets; each corner is looked up by sheet
 * index, row and column through the sheet source. A corner outside its sheet's extent yields a
 * bare Position holding that row and column instead of a stored cell.
 */
package unnamed;

public class SheetCellSource implements PairProvider {
    static {
        AbstractLogFacade.getLogger(SheetCellSource.class);
    }

    public NameRangeSource sheetSource;

    public int firstSheetIndex;
    public int secondSheetIndex;

    public int firstCol;
    public int secondCol;

    public int firstRow;
    public int secondRow;

    public SheetCellSource(NameRangeSource sheetSource, int sheetIndex1, int row1, int col1, int sheetIndex2, int row2, int col2) {
        this.sheetSource = sheetSource;
        this.firstSheetIndex = sheetIndex1;
        this.secondSheetIndex = sheetIndex2;

        this.firstCol = col1;
        this.secondCol = col2;

        this.firstRow = row1;
        this.secondRow = row2;
    }

    @Override
    public ColumnSpec getFirst() {
        Section sheet = sheetSource.getReadSheet(firstSheetIndex);
        ColumnSpec cell;
        // The row is compared with getCount and the column with getIndex; for example row 5 on a
        // sheet whose count is 5 falls outside and gives Position(5, firstCol).
        if (firstRow >= sheet.getCount() || firstCol >= sheet.getIndex()) {
            cell = new Position(firstRow, firstCol);
        } else {
            cell = sheet.getCell(firstRow, firstCol);
        }

        return cell;
    }


    @Override
    public ColumnSpec getSecond() {
        Section sheet = sheetSource.getReadSheet(secondSheetIndex);
        ColumnSpec cell;
        // The second corner uses its own sheet, so each corner is range-checked against its own
        // sheet.
        if (secondRow >= sheet.getCount() || secondCol >= sheet.getIndex()) {
            cell = new Position(secondRow, secondCol);
        } else {
            cell = sheet.getCell(secondRow, secondCol);
        }

        return cell;
    }
}
