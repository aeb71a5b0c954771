package unnamed;

import jxl.write.biff.JxlWriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Coordinates put the column before the row.
 */
public interface ExcelSheet extends Section {

  public void addCell(WritableCell wc) throws JxlWriteException;

  /**
   * Returns the writable cell at the specified location
   *
   * @param column the column number
   * @param row the row number
   * @return the WritableCell at the specified position
   */
  public WritableCell getCellAt(int column, int row);

  /**
   * Returns the writable cell at the specified location
   *
   * @param loc the cell location
   * @return the WritableCell at the specified position
   */
  public WritableCell getCellByName(String loc);

  /**
   * Merges the cells between the two corners given as column, row pairs and returns the merged
   * block.
   */
  public CellBlock mergeCells(int column1, int row1, int column2, int row2) throws JxlWriteException;

  /**
   * Sets the height of the specified row
   *
   * @param row the row to set the height
   * @param twips the height
   */
  public void setRowHeight(int row, int twips) throws RowsExceededException;

  /**
   * Adjusts the width of the specified column
   */
  public void autoSizeColumn(int col, int scalefactor);
}
