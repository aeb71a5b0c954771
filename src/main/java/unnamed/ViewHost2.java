package unnamed;

/**
 * Host that a page view talks to. It supplies builders, tracks the current page and page index,
 * shows toasts and dialogs, and adds or removes views.
 */
public interface ViewHost2 {
    ViewFactory getLayoutBuilder();

    ViewFactory getHost();

    /** The frame that popups are placed in; ActivityHost's implementers give it. */
    PopupView getCurrentFrame();

    ItemMatcher getCurrentPage();

    void setPageIndex(int page, int total);

    ItemMatcher setCurrentPage(ItemMatcher newView);

    void showMessage(int type, int section, String message);

    void showToast(final String message);

    void showDialog(String statusCode, String message);

    void showDialogWithAction(String title, String message, Runnable listener);

    void addView(final View2 view);

    void addViewWith(final View2 view, LayoutParams layoutParams, boolean hasBack, boolean setLast);

    void addViewWithCallback(final View2 view, LayoutParams layoutParams, boolean hasBack, boolean setLast, final Runnable callback);

    boolean removeView(View2 view);

    /** Whether a popup that addView or addViewWith showed is open; it stays open. */
    boolean isDialogShowing(View2 view);

    /** Closes a popup that addView or addViewWith showed. */
    void closeDialog(View2 view);

    void updateView();
}
