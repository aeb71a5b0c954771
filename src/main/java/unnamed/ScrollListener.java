package unnamed;

/**
 * Told each time a scroll view has scrolled, e.g. to refresh the arrows that page it.
 */
public interface ScrollListener {
    void onScroll();
}
