/*
 * Immutable record pairing a View2 with its row index, column index and span count; the public
 * final fields and the getters expose the same values.
 */
package unnamed;

public class ViewHolderInfo {
    public final View2 view;
    public final int rowIndex;
    public final int columnIndex;
    public final int spanCount;

    /**
     * Stores the arguments as given, with no range checks on the indexes or the span.
     */
    public ViewHolderInfo(View2 mView, int rowIndex, int columnIndex, int spanCount) {
        this.view = mView;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.spanCount = spanCount;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public View2 getView() {
        return view;
    }
}
