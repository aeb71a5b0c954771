package unnamed;

/**
 * Represents a cell with no value: contents are always "" and the type is always EMPTY; only the
 * format and the features vary.
 */
public class TableCell implements ColumnSpec, DataCarrier {

	/** Static logger */
	public static AbstractLogFacade logger = AbstractLogFacade.getLogger(TableCell.class);

	/** Row this cell is from */
	public int row;

	/** Column this cell is from */
	public int column;

	/** Index in the xf table of this cell's format rules */
	public int featureKey;

	/** The formatting rules for this cell */
	public ChildProviderHolder featureSet;

	/** Reference to the main table */
	public FormatTable table;

	/** User-settable cell features */
	public CopyableHostName cellFeatures;

	/** Whether the cell features have been loaded */
	public boolean featuresLoaded;

	/**
	 * cellFeatures starts null; the format is fetched on the first getCellFormat call.
	 */
	public TableCell(int row, int column, int featureKey, FormatTable table, FontFace fontFace) {
		this.row = row;
		this.column = column;
		this.featureKey = featureKey;
		this.table = table;
		featuresLoaded = false;
	}

	/**
	 * Accessor for the cell row
	 * @return the row number
	 */
	@Override
	public final int getRow() {
		return row;
	}

	/**
	 * Accessor for the cell column
	 * @return the column
	 */
	@Override
	public final int getColumn() {
		return column;
	}

	/**
	 * Accessor for the cell contents
	 * @return the cell contents
	 */
	@Override
	public String getContents() {
		return "";
	}

	/**
	 * Empty cells return a type of EMPTY
	 * @return the cell type
	 */
	@Override
	public CellType getType() {
		return CellType.EMPTY;
	}

	/**
	 * Accessor for the cell format, loaded on first use
	 * @return the ChildProviderHolder
	 */
	@Override
	public ChildProviderHolder getCellFormat() {
		// The flag, not a null check, marks loading, so a null record from the table is kept and
		// not fetched again.
		if (!featuresLoaded) {
			featureSet = table.getXfRecord(featureKey);
			featuresLoaded = true;
		}

		return featureSet;
	}

	/**
	 * Gets the cell features user data
	 * @return the cell features
	 */
	@Override
	public CopyableHostName getCellFeatures() {
		return cellFeatures;
	}

	/**
	 * Sets the cell features user data
	 * @param data the cell features
	 */
	@Override
	public void setData(CopyableHostName data) {
		// Replacing existing features is allowed; it is only logged.
		if (cellFeatures != null) {
			logger.error("current cell features not null - overwriting");
		}
		cellFeatures = data;
	}
}
