package unnamed;

/**
 * The client's main view module (type "MainView"): the main frame with its tabs, pages, popups,
 * dialogs, toasts, waiting views, keyboard and second screen.
 */
public interface ActivityHost extends PluginModule, ViewHost2 {
    void onFrameReset();
    void setDisplayEnabled(boolean visible);
    void setHomeButtonState(boolean visible);
    void updateHomeSwitch(boolean visible);
    void hideCurrentFrame();
    void setSceneEnabled(boolean isSceneEnabled);
    void showCurrentFrame();
    void resetUi();
    void showHomeTab();
    void switchMode();
    void showMessage(String msg);
    void showToast(String text);
    void updateView();
    void showView(Page page);
    void resetScene();
    void onExit();
    void setBackgroundImage(String defaultBg);
    boolean isSceneEnabled();
    void setHomeEnabled(boolean visible);
    void showOverlayPage();
    boolean isWaiting();
    void saveKeyboardVisible(boolean visible);
    void showMessageDialog(String title, String msg, ClickCallback listener);
    void postToast(String msg);
    void selectTab(int index);
    void setToolbarVisible(boolean visible);
    /** Shows whether every printer is working (the left menu's print icon). */
    void setPrintState(boolean printOk);
    void updateSecondScreenOrder(SettlementInfo orderInfo);
    void showInputPanel(int width, int height);
    void setStatusBarVisible(boolean visible);
    void dumpLayout();
    void setTheme(CachedImage theme);
    void setPanel(PanelBuilder panel);
    PopupView getCurrentFrame();
    void showPopup(View2 view, LayoutParams params, boolean modal, boolean exclusiveInput);
    void showPopup(View2 view, LayoutParams params, boolean modal, boolean exclusiveInput, Runnable callback);
    void showView(View2 view, int width, int height);
    void showPopup(View2 view, int rootWidth, int rootHeight, boolean exclusiveInput);
    void showPopup(View2 view, int rootWidth, int rootHeight, boolean exclusiveInput, Runnable callback);
    void closePopup(View2 view);
    Runnable showLoading(String title, String msg, long delayMillis, long timeoutMillis);
    Runnable showLoading(String title, String msg, long delayMillis);
    Runnable showLoading(String title, String msg);
    void showToastAt(int width, int height, String msg);
    void showAlert(String imageUrl, String msg);
    void showAlertWithCallback(String imageUrl, String msg, Runnable callback);
    ItemMatcher setKeyEventDispatcher(ItemMatcher dispatcher);
    void setOverlayView(Page overlayView);
    /** The back key's listener of the page now shown; null gives the key back to the main view. */
    void setBackListener(BackListener listener);
    BackListener getBackListener();
    CachedImage getTheme();
    void showConfirm(String title, String msg, ClickCallback confirmListener);
    void showConfirm(String title, String msg, boolean modal, String leftBtnText, String rightBtnText, ClickCallback listener);
    void showConfirm(String msg, boolean modal, ClickCallback listener, CloseListener closeListener);
    void showDialogWithSize(String title, String msg, int width, int height, ClickCallback listener);
    void showDialogFull(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText);
    void showDialogCustom(String title, String msg, int width, int height, ClickCallback listener, String buttonText);
    boolean removeView(View2 view);
    ItemMatcher getKeyEventDispatcher();
    /** The quick key bindings (the settings' QuickKeyManager keys) that dialogs answer to. */
    java.util.List<KeyBinding> getEntries();
    void switchTab(int index);
    void setPage(Page page, long sleepTime);
    /** Shows the page over the whole window, left and top bars too (setOverlayView, the 2.28 setFullView); null takes it away. */
    default void setPage(Page page) {
        setOverlayView(page);
    }
    void setKeyboardVisible(boolean visible);
    void setSecondScreen(boolean show, boolean save);
    void refreshOrder(SettlementInfo orderInfo);
    ViewHost getDisplayState();
    ViewFactory getUiContext();
    TabPanel getTabPanel();
    AutoClosePopup getPopup();
    void setTabIndex(int tab, int subTab);
    void showCustomDialog(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText, boolean modal);
    void showNotification(NotificationMessage message, ShowMessageTask callback);
    int getCurrentTab();
    /**
     * Four quick taps on the "more" screen's title (MultiTapDetector): the hidden server login
     * page, which gives the main window back when it closes (the 2.28 ShowBackListener).
     */
    void handleMultiTap();

    // ViewHost2, the host that pages and popups are given, is this main view under its page
    // names: each member below is the main view's own one.

    @Override
    default ViewFactory getLayoutBuilder() {
        return getUiContext();
    }

    @Override
    default ViewFactory getHost() {
        return getUiContext();
    }

    /** The page that takes the key events now. */
    @Override
    default ItemMatcher getCurrentPage() {
        return getKeyEventDispatcher();
    }

    /** Returns the page that took the key events before. */
    @Override
    default ItemMatcher setCurrentPage(ItemMatcher newView) {
        return setKeyEventDispatcher(newView);
    }

    @Override
    default void setPageIndex(int page, int total) {
        setTabIndex(page, total);
    }

    @Override
    default void showMessage(int type, int section, String message) {
        showMessage(message);
    }

    @Override
    default void showDialog(String statusCode, String message) {
        showMessageDialog(statusCode, message, null);
    }

    /** A confirm dialog (showConfirm) whose confirmListener is told when it closes. */
    default void showDialog(String msg, boolean modal, ClickCallback listener, final ConfirmCallback confirmListener) {
        showConfirm(msg, modal, listener, new CloseListener() {
            @Override
            public void onClose() {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /** The listener runs when the dialog is closed. */
    @Override
    default void showDialogWithAction(String title, String message, final Runnable listener) {
        showMessageDialog(title, message, new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                if (listener != null) {
                    listener.run();
                }
                return true;
            }
        });
    }

    /** Shown as a popup with its own layout params, with a back action and no exclusive input. */
    @Override
    default void addView(View2 view) {
        showPopup(view, view.getLayoutParams(), true, false);
    }

    @Override
    default void addViewWith(View2 view, LayoutParams layoutParams, boolean hasBack, boolean setLast) {
        showPopup(view, layoutParams, hasBack, setLast);
    }

    @Override
    default void addViewWithCallback(View2 view, LayoutParams layoutParams, boolean hasBack, boolean setLast, Runnable callback) {
        showPopup(view, layoutParams, hasBack, setLast, callback);
    }

    /**
     * The view of a UI file: its tree, looked up by path through the reader argument, built by the
     * view readers; null when the argument knows no such tree.
     */
    default View2 inflate(UiReaderArg arg, String uiPath) {
        return new ViewServiceFactory(getUiContext()).createView(arg.queryEngine(uiPath), arg);
    }

    /** The main view's background image at this path (setBackgroundImage). */
    default void loadImage(String path) {
        setBackgroundImage(path);
    }

    /** Shows the panel at this size (showView). */
    default void showPanel(PanelBuilder panel, int width, int height) {
        showView(panel, width, height);
    }

    /** The display state of the customer screen (getDisplayState). */
    default ViewHost getViewHost() {
        return getDisplayState();
    }

    /** The quick key bindings that dialogs answer to (getEntries). */
    default java.util.List<KeyBinding> getContext() {
        return getEntries();
    }

    /** Shows a loading dialog; running the result closes it (showLoading). */
    default Runnable showLoadingDialog(String title, String msg) {
        return showLoading(title, msg);
    }

    /** Closes the dialog view (closePopup). */
    default void closeDialog(View2 view) {
        closePopup(view);
    }

    /** Shows or hides the keyboard's floating button (setKeyboardVisible, the 2.28 setKeyBoardVisible). */
    default void setMenuVisible(boolean visible) {
        setKeyboardVisible(visible);
    }

    /** Shows the main window's tab and sub-tab (setTabIndex). */
    default void switchPage(int tab, int subTab) {
        setTabIndex(tab, subTab);
    }

    /** The main view's background image at this path (setBackgroundImage). */
    default void setImage(String path) {
        setBackgroundImage(path);
    }

    /** Shows a progress dialog; running the result closes it (showLoading). */
    default Runnable showProgress(String title, String msg) {
        return showLoading(title, msg);
    }

    /** Shows a message, then runs callback once it is closed (showAlertWithCallback). */
    default void showAlert(String imageUrl, String msg, Runnable callback) {
        showAlertWithCallback(imageUrl, msg, callback);
    }

    /** A one-button dialog of the given size (showDialogCustom). */
    default void showAlert(String title, String msg, int width, int height, ClickCallback listener, String buttonText) {
        showDialogCustom(title, msg, width, height, listener, buttonText);
    }

    /** Leaves the client through the safe-exit confirm (onExit). */
    default void exit() {
        onExit();
    }
}
