/*
 * Keeps a default item width and height plus x and y margins, and sizes items so that a whole
 * number of them, with margins between, fills an available length. The second constructor runs
 * every argument through the view factory's getDimenPixels before storing it. The layout callbacks
 * pass the stored default and margin to getItemSize.
 */
package unnamed;

public abstract class BaseButtonView<T extends DataView> implements ItemLayout<T> {
    public static final String TAG = "SimpleViewFactory";
    public int defaultHeight;
    public int defaultWidth;
    public int xMargin;
    public int yMargin;

    public BaseButtonView(int width, int height, int xMargin, int yMargin) {
        defaultWidth = width;
        defaultHeight = height;
        this.xMargin = xMargin;
        this.yMargin = yMargin;
    }

    public BaseButtonView(ViewFactory viewFactory, int width, int height, int xMargin, int yMargin) {
        this.defaultWidth = viewFactory.getDimenPixels(width);
        this.defaultHeight = viewFactory.getDimenPixels(height);
        this.xMargin = viewFactory.getDimenPixels(xMargin);
        this.yMargin = viewFactory.getDimenPixels(yMargin);
    }

    /**
     * Adding one margin to the length lets n items fit with n-1 gaps. With default 100, margin 10
     * and length 330: 340/110 gives 3 items, 340/3-10 = 103, and 3*103+2*10 = 329. A length too
     * small for one item still gives one item.
     */
    public static int getItemSize(int defaultSize, int margin, int totalSize) {
        int totalSize2 = margin + totalSize;
        int defaultSize2 = defaultSize + margin;
        int count_in_line = totalSize2 / defaultSize2;
        if (count_in_line < 1) {
            count_in_line = 1;
        }
        return (totalSize2 / count_in_line) - margin;
    }

    public int getDefaultHeight() {
        return this.defaultHeight;
    }

    public int getDefaultWidth() {
        return this.defaultWidth;
    }

    @Override
    public int getItemHeight(int position, int xCount) {
        return getItemSize(this.defaultHeight, getYMargin(position), xCount);
    }

    @Override
    public int getItemWidth(int yCount, int position) {
        // yCount is used both as the position for getXMargin and as the available length.
        return getItemSize(this.defaultWidth, getXMargin(yCount), yCount);
    }

    @Override
    public int getXMargin(int position) {
        return this.xMargin;
    }

    @Override
    public int getYMargin(int position) {
        return this.yMargin;
    }

    public void setDefaultHeight(int h) {
        this.defaultHeight = h;
    }

    public void setDefaultWidth(int w) {
        this.defaultWidth = w;
    }

    public void setxMargin(int xMargin) {
        this.xMargin = xMargin;
    }

    public void setyMargin(int yMargin) {
        this.yMargin = yMargin;
    }
    
    /**
     * Works like the overload above, but the count is first raised to minLines and then capped at
     * maxLines. With default 100, margin 10, size 1000, max 4 and min 1: 1010/110 = 9 is capped to
     * 4, so 1010/4-10 = 242.
     */
    public static int getItemSize(int defaultSize, int margin, int dialogSize, int maxLines, int minLines) {
        int totalSize2 = margin + dialogSize;
        int defaultSize2 = defaultSize + margin;
        int count_in_line = totalSize2 / defaultSize2;
        if (count_in_line < minLines) {
            count_in_line = minLines;
        }
        int lines = count_in_line > maxLines ? maxLines : count_in_line;
        return (totalSize2 / lines)-margin;
    }
}
