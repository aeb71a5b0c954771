package unnamed;

/**
 * A cell whose text is kept in the shared string pool.
 */
public abstract class AbstractStringRecord extends BaseField {
    static {
        AbstractLogFacade.getLogger(AbstractStringRecord.class);
    }

    /**
     * The text being stored in this cell
     */
    public String text;

    /**
     * The index of the text in the string pool
     */
    public int stringIndex;

    /**
     * The string pool
     */
    public StringPool constantPool;

    /**
     * Constructor with the generic information about the spreadsheet cell
     *
     * @param r   the row number
     * @param c   the column number
     * @param txt the string contents
     * @param ch  passed on to the base field
     */
    public AbstractStringRecord(int r, int c, String txt, ChildProviderHolder ch) {
        super(ProtocolCode.CODE_253, r, c, ch);

        text = txt;

        if (text == null) {
            text = "";
        }
    }

    /**
     * Gets the text from this cell
     *
     * @return the contents of this cell
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * Interrogates this cells type
     *
     * @return CellType.LABEL
     */
    @Override
    public CellType getType() {
        return CellType.LABEL;
    }

    /**
     * Copy constructor
     *
     * @param cell the cell to copy
     */
    public AbstractStringRecord(Coded cell) {
        super(ProtocolCode.CODE_253, cell);

        text = cell.getCode();
        if (text == null) {
            text = "";
        }
    }

    /**
     * Appends the string index to the bytes from the parent
     *
     * @return the data for writing to file
     */
    @Override
    public byte[] toBytes() {
        byte[] celldata = super.toBytes();
        byte[] data = new byte[celldata.length + 4];
        System.arraycopy(celldata, 0, data, 0, celldata.length);
        ByteConverter.writeInt(stringIndex, data, celldata.length);
        return data;
    }

    /**
     * Registers the text in the string pool and stores its index
     *
     * @param formatTable the format table
     * @param pool        the string pool
     * @param workbook    the workbook
     */
    @Override
    public void init(FormatTable formatTable, StringPool pool, Workbook workbook) {
        super.init(formatTable, pool, workbook);

        constantPool = pool;
        stringIndex = constantPool.intern(text);
        text = constantPool.getString(stringIndex);
    }

    /**
     * Accessor for the raw text
     *
     * @return the raw string
     */
    public String getRawText() {
        return text;
    }
}
