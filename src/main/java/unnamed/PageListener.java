package unnamed;

/**
 * Told whether a paged row view (LineView) has filled its page: true when an item no longer fits
 * and the row shows its overflow item, false otherwise.
 */
public interface PageListener {
    void onPageStateChanged(boolean pageFull);
}
