package com.chen.ui;

/**
 * One column of a TableView: its title and its share of the row, either a fixed width in pixels
 * or, when the width is 0, a weight of the width left.
 */
public class ColumnInfo {
    private final String title;
    private final int weight;
    private final int width;
    private final int minWidth;
    private TableTitleListener tableTitleListener;

    public ColumnInfo(String title, int weight, int width) {
        this(title, weight, width, 0);
    }

    /** A column that is never narrower than minWidth pixels. */
    public ColumnInfo(String title, int weight, int width, int minWidth) {
        this.title = title;
        this.weight = weight;
        this.width = width;
        this.minWidth = minWidth;
    }

    public String getTitle() {
        return title;
    }

    /** The params of a cell of this column with the given height. */
    public LayoutParams newLayoutParams(int height) {
        LayoutParams params = width > 0 ? new LayoutParams(width, height) : new LayoutParams(0, height).setWeight(weight);
        params.minWidth = minWidth;
        return params;
    }

    public TableTitleListener getTableTitleListener() {
        return tableTitleListener;
    }

    /** Makes the column title clickable. */
    public void setTableTitleListener(TableTitleListener tableTitleListener) {
        this.tableTitleListener = tableTitleListener;
    }
}
