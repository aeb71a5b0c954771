/*
 * A plain row and column location for the DataStore2 interface. The other members return fixed
 * empty values (empty text, an EMPTY range and nulls), and the setters ignore their arguments.
 */
package unnamed;

public class Position implements DataStore2 {
    public int row;
    public int column;

    /**
     * Takes the column first and the row second, the reverse of the field order.
     */
    public Position(int column, int row) {
        this.row = row;
        this.column = column;
    }

    @Override
    public int getLine() {
        return this.row;
    }

    @Override
    public int getColumn() {
        return this.column;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.EMPTY;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public DefaultRecordWrapper getCurrentConfig() {
        return null;
    }

    @Override
    public void setConfig(DefaultRecordWrapper config) {

    }

    @Override
    public ChildProviderHolder getSymbol() {
        return null;
    }

    @Override
    public CopyableHostName getData() {
        return null;
    }

    @Override
    public void setStatusListener(ChildProviderHolder listener) {
    }

}
