package unnamed;

import java.util.ArrayList;

/**
 * A special container for shared formula groups
 */
public class SharedFormulaGroup
{
  /**
   * The logger 
   */
  private static AbstractLogFacade log = AbstractLogFacade.getLogger(SharedFormulaGroup.class);

  /**
   * The first row in the shared range
   */
  private int firstRow;
  /**
   * The last row in the shared range
   */
  private int lastRow;
  /**
   * The first column in the shared range
   */
  private int firstCol;
  /**
   * The last column in the shared range
   */
  private int lastCol;

  /**
   * A list of cells to which this shared formula applies
   */
  private ArrayList sharedFormulaCells;
  /**
   * The shared formula
   */
  private Cell sharedFormula;

  /**
   * The sheet that contains this group
   */
  private FontFace sheet;
  
  /**
   * The bytes for the shared formula
   */
  private byte[] formulaBytes;

  /**
   * Constructor
   * @param data the shared feature record containing the shared formula record
   * @param sf the shared formula
   * @param es the external sheet
   * @param nr names of ranges
   * @param sh the sheet which contains this group
   */
  public SharedFormulaGroup(ByteBlock data, Cell sf, ExternalSheetResolver es, NameRangeSource nr, FontFace sh)
  {
    sheet = sh;
    byte[] sharedFeatureData = data.getData();

    // Bytes 0-1 and 2-3 are the first and last row as unsigned 16-bit values; bytes 4 and 5 are
    // the columns, masked to 0..255.
    firstRow = ByteConverter.bytesToUnsignedShort(sharedFeatureData[0],
        sharedFeatureData[1]);
    lastRow = ByteConverter.bytesToUnsignedShort(sharedFeatureData[2], sharedFeatureData[3]);
    firstCol = sharedFeatureData[4] & 0xff;
    lastCol = sharedFeatureData[5] & 0xff;
    
    sharedFormulaCells = new ArrayList();
    
    sharedFormula = sf;

    // Copy in the formula bytes
    formulaBytes = new byte[sharedFeatureData.length - 10];
    System.arraycopy(sharedFeatureData, 10, formulaBytes, 0, formulaBytes.length);    
  }

  /**
   * Adds the specified cell if it is within range
   * 
   * @param fcr the formula cell to add
   * @return TRUE if the cell was added, FALSE otherwise
   */
  public boolean addCell(Cell fcr)
  {
    int row = fcr.getRow();
    int col = fcr.getColumn();

    boolean added = false;
    // Both bounds are inclusive; with rows 3 to 5, a cell in row 5 is added.
    if ((row >= firstRow && row <= lastRow) &&
        (col >= firstCol && col <= lastCol))
    {
      sharedFormulaCells.add(fcr);
      added = true;
    }

    return added;
  }

  /**
   * Sets the formula bytes in all these cells to the formula bytes.
   * Number formulas with a date format are converted into new formula cells.
   * @param fmt the formatting records
   * @param nonBiff8 the workbook format flag
   * @return the expanded formulas
   */
  public CellValue[] expandFormulas(FormatTable fmt, boolean nonBiff8)
  {
    // Slot 0 holds the template formula and slots 1..n hold the added cells in insertion order,
    // hence size + 1.
    CellValue[] expandedFormulas = new CellValue[sharedFormulaCells.size() + 1];
    CellValue[] empty = {};

    // A missing template gives an empty array, never null.
    if (sharedFormula == null)
    {
      log.error("Shared formula template formula is null");
      return empty;
    }

    // Insert the bytes into the shared formula as well
    sharedFormula.setFormulaBytes(formulaBytes);
    
    if (sharedFormula.getType() == CellType.NUMERICAL_FORMULA)
    {
      NumberFormulaCell nfr = (NumberFormulaCell) sharedFormula;
      nfr.getFormat();
      // A number formula with a date format is replaced by a FormulaCellRecord2, which then takes
      // the bytes just set on the original.
      if (fmt.isDateFormat(sharedFormula.getFormatIndex()))
      {
        Cell newnfr =
          new FormulaCellRecord2(nfr, fmt, nonBiff8, sheet, nfr.getFormatInfo());

        // Inherit the formula bytes
        sharedFormula = newnfr;
        sharedFormula.setFormulaBytes(nfr.getFormulaBytes());
      }
    }
    
    expandedFormulas[0] = sharedFormula;

    for (int i = 0 ; i < sharedFormulaCells.size() ; i++)
    {
      Cell fcr = (Cell) sharedFormulaCells.get(i);

      if (fcr.getType() == CellType.NUMERICAL_FORMULA)
      {
        NumberFormulaCell nfr = (NumberFormulaCell) fcr;
        if (fmt.isDateFormat(fcr.getFormatIndex()))
        {
          fcr = new FormulaCellRecord2(nfr, fmt, nonBiff8, sheet, nfr.getFormatInfo());
        }
      }

      // The same formulaBytes array is passed to every cell.
      fcr.setFormulaBytes(formulaBytes);
      expandedFormulas[i + 1] = fcr;
    }

    return expandedFormulas;
  }

  /**
   * Accessor for the shared formula
   */
  public Cell getSharedFormula()
  {
    return sharedFormula;
  }
}
