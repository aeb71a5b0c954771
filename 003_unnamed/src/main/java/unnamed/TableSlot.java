package unnamed;

public class TableSlot {
    public TreeNode2 holder;
    public int index;

    /**
     * Only sessionLabel is kept, as index; orderNo, length and table are not stored.
     */
    public TableSlot(String orderNo, int sessionLabel, int length, int table) {
        this.index = sessionLabel;
    }

    public int getIndex() {
        return index;
    }

    public TreeNode2 getHolder() {
        return holder;
    }

    public void setHolder(TreeNode2 holder) {
        this.holder = holder;
    }
}
