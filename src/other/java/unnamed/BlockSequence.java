/*
 * Container of records that starts with the cell reference source's record, followed by three
 * default-value DefaultFont records.
 */
package unnamed;

public class BlockSequence extends RecordContainer {
    public BlockSequence(CellReference cellReference) {
        super();
        this.add(cellReference.getSource().getRecord());
        this.add(new DefaultFont(DefaultFont.DEFAULT_VALUE));
        this.add(new DefaultFont(DefaultFont.DEFAULT_VALUE));
        this.add(new DefaultFont(DefaultFont.DEFAULT_VALUE));
    }
}
