/*
 * Holds a slot index, taken from the constructor's sessionLabel argument, and a ReaderNode that
 * can be attached later; the other constructor arguments are not stored.
 */
package unnamed;

public class TableSlot {
    public ReaderNode holder;
    public int index;

    public TableSlot(String orderNo, int sessionLabel, int length, int table) {
        this.index = sessionLabel;
    }

    public int getIndex() {
        return index;
    }

    public ReaderNode getHolder() {
        return holder;
    }

    public void setHolder(ReaderNode holder) {
        this.holder = holder;
    }
}
