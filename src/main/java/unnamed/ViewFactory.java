package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract factory for the widgets of the UI toolkit. Its older form is com.chen.iui.UiBuilder and
 * its Android form is AndroidUiBuilder. Sizes given against a widthBase x heightBase design
 * (1024x768 by default) are scaled to the current window size.
 *
 * The screens call the same operations under several names; each of those names hands on to one
 * of the operations that AndroidUiBuilder implements or to the scaling and thread helpers here.
 */
public abstract class ViewFactory implements Runnable, Scheduler {
    private static final String TAG = "ViewFactory";

    protected Thread uiThread;
    protected int windowWidth;
    protected int windowHeight;
    protected boolean widthMore = true;
    private int widthBase = 1024;
    private int heightBase = 768;
    /**
     * Text colour of labels, fields and boxes that are given none.
     */
    public final Color defaultStyle = new Color(70, 69, 88);
    /**
     * Focus listener handed to the text fields that take one; null until set.
     */
    public FocusAction fallbackStyle;
    private Timer delayTimer;

    public ViewFactory(Thread uiThread) {
        this.uiThread = uiThread;
    }

    /**
     * The size is applied before the UI thread is known. With no thread given, this object is
     * queued on the UI thread so that run() records the thread that runs queued tasks.
     */
    protected void init() {
        Dimension d = getScreenSize();
        onWindowSizeChange(d.width, d.height);
        if (uiThread == null) {
            runOnUiThread(this);
        }
    }

    @Override
    public void run() {
        uiThread = Thread.currentThread();
    }

    public final boolean isUiThread() {
        return Thread.currentThread() == uiThread;
    }

    /** The client's task scheduler (TaskDispatcher) asks whether it is called on the UI thread. */
    @Override
    public boolean isIdle() {
        return isUiThread();
    }

    /**
     * The text fields made from now on report focus changes and presses to focusAction.
     */
    public void addFocusAction(FocusAction focusAction) {
        this.fallbackStyle = focusAction;
    }

    /**
     * Applies the current screen size to the scaling; the client calls it once it has read the size.
     */
    public void initScreen() {
        Dimension d = getScreenSize();
        onWindowSizeChange(d.width, d.height);
    }

    /**
     * Drops the cached fonts and images when the client stops.
     */
    public void processEvents() {
        clearCaches();
    }

    public Color getDefaultTextStyle() {
        return defaultStyle;
    }

    public int getWidthBase() {
        return widthBase;
    }

    public void setWidthBase(int widthBase) {
        this.widthBase = widthBase;
    }

    public int getHeightBase() {
        return heightBase;
    }

    public void setHeightBase(int heightBase) {
        this.heightBase = heightBase;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    /** The width a view takes when none is given: its content's (a new LayoutParams' width, -2). */
    public int getDefaultWidth() {
        return new LayoutParams().width;
    }

    /**
     * The layout version: views scaled for one window size are built again once it differs (the
     * window size they are scaled to changed).
     */
    public int getVersion() {
        return windowWidth * 31 + windowHeight;
    }

    /**
     * The text checker a picker's label takes (ControllerView.setListener) before the picker is
     * attached: the label only shows the picked entry, so every change is accepted.
     */
    public ChangeChecker2 createListener() {
        return new ChangeChecker2() {
            @Override
            public boolean checkChange(String oldValue, String newValue) {
                return true;
            }
        };
    }

    /**
     * Returns true and recomputes widthMore only when the size differs from the stored one.
     */
    public final boolean onWindowSizeChange(int width, int height) {
        if (windowWidth != width || windowHeight != height) {
            windowWidth = width;
            windowHeight = height;
            // The window is wider than the base aspect ratio when the base width scaled on the
            // width axis is more than the same value scaled on the height axis.
            widthMore = scaleWidth(widthBase) > scaleHeight(widthBase);
            AppLog.debugFormat(TAG, "windowSizeChange width=%d height=%d widthMore=%s", width, height, widthMore);
            return true;
        }
        return false;
    }

    /**
     * Integer math truncates: at a 1366 window width, 100 becomes 1366*100/1024 = 133.
     */
    public int scaleWidth(int width) {
        return windowWidth * width / widthBase;
    }

    public int scaleHeight(int height) {
        return windowHeight * height / heightBase;
    }

    /**
     * 0 stays 0. Otherwise the size is scaled by the smaller of the two axis ratios, so that what
     * is laid out fits on both axes.
     */
    public int scaleFont(int fontSize) {
        return fontSize == 0 ? 0 : (widthMore ? scaleHeight(fontSize) : scaleWidth(fontSize));
    }

    /**
     * Scaled sizes can truncate to 0 on small windows; borders stay at least 1 pixel.
     */
    public final int scaleBorder(int borderSize) {
        return Math.max(1, scaleFont(borderSize));
    }

    /**
     * A text style of the given style bits with the size scaled to the window.
     */
    public final TextStyle newScaleFont(int style, int size) {
        return computeBounds(style, scaleFont(size));
    }

    public final TextStyle newScaleFont(int size) {
        return computeBounds(0, scaleFont(size));
    }

    public boolean is1366x768() {
        return windowWidth == 1366 && windowHeight == 768;
    }

    public boolean is1920x1080() {
        return windowWidth == 1920 && windowHeight == 1080;
    }

    /**
     * Whether item lists are the paged list view (createListView) rather than the paged grid
     * (createPagedList). As with the older UiBuilder, whose recycler grid was offered by no
     * builder, lists are the paged list view.
     */
    public boolean useListView() {
        return true;
    }

    /**
     * Only a factory with an Android context runs on a touch tablet.
     */
    public boolean isAndroid() {
        return getContext() != null;
    }

    /**
     * Whether the device has a money box of its own (a direct box, beside the printers' boxes):
     * the Android tablets of the brands that build one in.
     */
    public boolean supportsDirectMoneyBox() {
        return isAndroid() && com.px.AndroidBrand.isHaveCashBox();
    }

    /**
     * A vertical line layout.
     */
    public ModeView newVerticalLineLayout() {
        return createContentView();
    }

    /**
     * A horizontal line layout.
     */
    public ModeView newLineLayout() {
        return createScrollView();
    }

    /**
     * A frame layout: its children are placed by their gravity.
     */
    public LayoutHolder newFrameLayout() {
        return createNavigator();
    }

    /**
     * A frame layout that shows imgPath as its background image.
     */
    public LayoutHolder newLayoutLabel(String imgPath) {
        LayoutHolder ret = newFrameLayout();
        ret.setAlpha((byte) 1);
        ret.setLayoutParams(loadTemplate(imgPath));
        return ret;
    }

    /**
     * A null path gives a null image, so a button may leave some states without one.
     */
    public CachedImage loadImageOrNull(String path) {
        return path == null ? null : loadTemplate(path);
    }

    /**
     * An image button: the normal, disabled and pressed images, no hover image.
     */
    public SelectableView newImageButton(String normal, String disabled, String pressed) {
        return newImageButton(loadImageOrNull(normal), loadImageOrNull(disabled), loadImageOrNull(pressed), null);
    }

    /**
     * Number inputs put the add button on the right and the minus button on the left.
     */
    public boolean isAddRight() {
        return true;
    }

    /**
     * A split line whose background is white.
     */
    public final Separator newSplitLine(int penWidth, int blankWidth, Color penColor) {
        return createGridCell(penWidth, blankWidth, penColor, Color.WHITE);
    }

    /**
     * A label whose font size is scaled to the window.
     */
    public ControllerView newScaleLabel(String text, Color color, int fontSize) {
        return createLabelWithStyle(text, color, scaleFont(fontSize));
    }

    public ControllerView newScaleBoldLabel(String text, Color color, int fontSize) {
        return createStyledLabel(text, color, scaleFont(fontSize));
    }

    /**
     * A small badge label, such as an order line's 等 and 赠: light text on grey, centred.
     */
    public ControllerView createTextButton(String text) {
        ControllerView label = newScaleLabel(text, new Color(0xFFE8E8E9), 12);
        label.setBackgroundColor(new Color(0xFFA5A5B3));
        label.setAlignment(0);
        return label;
    }

    /**
     * Runs the task on the UI thread after delayMs milliseconds. A timer thread waits, so the UI
     * thread is never blocked.
     */
    public void postDelayed(int delayMs, final Runnable task) {
        if (delayMs <= 0) {
            runOnUiThread(task);
            return;
        }
        Timer timer;
        synchronized (this) {
            if (delayTimer == null) {
                delayTimer = new Timer("ui-delay", true);
            }
            timer = delayTimer;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(task);
            }
        }, delayMs);
    }

    /**
     * Draws img stretched over the rectangle (x, y, w, h) as a nine-slice: each corner is an eighth
     * of the image on each axis and is drawn unscaled, the edges stretch along one axis and the
     * middle along both.
     */
    public static void drawNinePatch(CanvasPainter g, BitmapHolder img, int x, int y, int w, int h) {
        int imgw = img.getWidth();
        int imgh = img.getHeight();
        int w1 = imgw / 8;
        int h1 = imgh / 8;
        int w2 = w1;
        int h2 = h1;
        g.drawImageRegion(img, x, y, x + w1, y + h1, 0, 0, w1, h1, null);
        g.drawImageRegion(img, x + w - w2, y, x + w, y + h1, imgw - w2, 0, imgw, h1, null);
        g.drawImageRegion(img, x, y + h - h2, x + w1, y + h, 0, imgh - h2, w1, imgh, null);
        g.drawImageRegion(img, x + w - w2, y + h - h2, x + w, y + h, imgw - w2, imgh - h2, imgw, imgh, null);
        g.drawImageRegion(img, x + w1, y, x + w - w2, y + h1, w1, 0, imgw - w2, h1, null);
        g.drawImageRegion(img, x, y + h1, x + w1, y + h - h2, 0, h1, w1, imgh - h2, null);
        g.drawImageRegion(img, x + w - w2, y + h1, x + w, y + h - h2, imgw - w2, h1, imgw, imgh - h2, null);
        g.drawImageRegion(img, x + w1, y + h - h2, x + w - w2, y + h, w1, imgh - h2, imgw - w2, imgh, null);
        g.drawImageRegion(img, x + w1, y + h1, x + w - w2, y + h - h2, w1, h1, imgw - w2, imgh - h1, null);
    }

    /**
     * Same as drawNinePatch.
     */
    public static void drawBitmap(CanvasPainter g, BitmapHolder img, int x, int y, int w, int h) {
        drawNinePatch(g, img, x, y, w, h);
    }

    // Operations that the Android factory implements.
    public abstract ModeView createContentView();
    public abstract InputField createTemplateView(String defaultHint, String tip);
    public abstract void showUi();
    public abstract Object getContainer();
    public abstract ControllerView createLabelWithStyle(String defaultHint, Color color, int i1);
    public abstract ControllerView createLabel(String tip, TextStyle font);
    public abstract Map<String, Object> getExtras();
    public abstract ControllerView createEllipsizedLabel(String tip, TextStyle font);
    public abstract Context getContext();
    public abstract LayoutHolder createNavigator();
    public abstract CashierScreen createRadioButton(int width);
    public abstract ModeView createScrollView();
    public abstract CashierScreen createImageButton(ImageWrapper normal, ImageWrapper checked);
    public abstract PopupView createScrollContainer();
    public abstract LayoutContainer createPopupHost();
    public abstract ControllerView createStyledLabel(String tip, Color color, int size);
    public abstract int measureTop(View2 view);
    public abstract ControllerView createLabelWithBounds(String tip, TextStyle font);
    public abstract TextStyle computeBounds(int width, int height);
    public abstract CashierScreen createCheckBox(int width);
    public abstract CashierScreen createToggle(ImageWrapper normal, ImageWrapper checked);
    public abstract CachedImage loadTemplate(String path);
    public abstract Separator createGridCell(int width, int height, Color color1, Color color2);
    public abstract InputField createInputView(String defaultHint, String tip);
    public abstract InputField createTextInput(String defaultHint, String tip);
    public abstract LayoutContainer createScrollPane(View2 content, LayoutParams params);
    public abstract ModeView createContainer();
    public abstract ControllerView createTextPane();
    public abstract void clearCaches();
    public abstract void runOnUiThread(Runnable runnable);
    public abstract void postCallback(IntCallback callback, int value);
    public abstract int measureLeft(View2 view);
    public abstract BitmapHolder loadResourceState(String fileName, int state, int backup);
    public abstract BitmapHolder loadResource(String fileName);
    public abstract ImageWrapper loadImage(String path, int cacheId, int flags);
    public abstract ImageWrapper loadDefaultImage(String path);
    public abstract Dimension getScreenSize();
    public abstract void layoutCentered(PopupView view, int width, int height);
    public abstract DataSession createThreePartLayout(View2 top, View2 center, View2 bottom, LayoutParams params);
    public abstract PrintDialogView createTabBar();
    public abstract PrinterEventListener createSlider();
    public abstract void addKeyListener(ItemMatcher customer);
    public abstract void removeKeyListener(ItemMatcher customer);
    public abstract <V extends DataView<D>, D> AdapterView2<V, D> createAdapterView(ItemLayout<V> helper);
    public abstract <V extends DataView<D>, D> DataListView2<V, D> createListView(ItemLayout<V> helper);
    public abstract void onPause();
    public abstract void detachView(PopupView view);
    public abstract void onDestroy();
    public abstract boolean isReady();
    public abstract void setLayerType2(View2 view, int type);
    public abstract Attachable createDataPanel();
    public abstract PopupView wrapContainer(PopupView view);
    public abstract ControllerView createMultiLineLabel(int max);
    public abstract FileStore createViewHelper();
    public abstract ControllerView createSwitchBar();
    public abstract ControllerView createSpinner(boolean withRemove, boolean useScroller, int padding);
    public abstract InputField createInputWithCallback(String defaultHint, String tip, int callbackAt);
    public abstract void toggleKeyboard(boolean show);
    public abstract <V extends DataView<D>, D> DataView2<V, D> createPagedList(ItemLayout<V> helper);
    public abstract <V extends DataView<D>, D> DataListView2<V, D> createGridView(ItemLayout<V> helper);
    public abstract PasswordField createPrompt(String defaultHint, String placeHolder);
    public abstract ScreenHandle createBridge(String title, WidgetView contentView, ViewFactory uiContext);
    /** The browser screen on the holder (createBridge) where the holder is a native window's (WidgetView); null otherwise, as on Android, whose pages show in a web view. */
    public ScreenHandle createScreen(String url, LayoutHolder content, ViewFactory uiContext) {
        return content instanceof WidgetView ? createBridge(url, (WidgetView) content, uiContext) : null;
    }
    public abstract int openUrl(String url);
    public abstract BorderableView createSelectorView(String[] items, HasView[] inputs, int type, int padding, int style, TextStyle textStyle);
    public abstract InputStream openAsset(String path);
    public abstract SelectableView newImageButton(CachedImage normal, CachedImage disabled, CachedImage pressed, CachedImage hovered);
    public abstract Activity getActivity();
    public abstract void setScreenSize(int width, int height);

    // The names under which the screens call the operations above.

    public int dp(int size) {
        return scaleFont(size);
    }

    public int scale(int size) {
        return scaleFont(size);
    }

    public int dimen(int size) {
        return scaleFont(size);
    }

    public int dpToPx(int size) {
        return scaleFont(size);
    }

    public int toPx(int size) {
        return scaleFont(size);
    }

    public int toPixels(int size) {
        return scaleFont(size);
    }

    public int getDimension(int size) {
        return scaleFont(size);
    }

    public int scaledSize(int size) {
        return scaleFont(size);
    }

    public int dimension(int size) {
        return scaleFont(size);
    }

    public int scaleDp(int size) {
        return scaleFont(size);
    }

    public int getDimen(int size) {
        return scaleFont(size);
    }

    public int dipToPx(int size) {
        return scaleFont(size);
    }

    public int scaleMargin(int size) {
        return scaleFont(size);
    }

    public int scaleSize(int size) {
        return scaleFont(size);
    }

    public int toDp(int size) {
        return scaleFont(size);
    }

    public int dimenPx(int size) {
        return scaleFont(size);
    }

    public int px(int size) {
        return scaleFont(size);
    }

    public int scaleValue(int size) {
        return scaleFont(size);
    }

    public int getPx(int size) {
        return scaleFont(size);
    }

    public int dimenOf(int size) {
        return scaleFont(size);
    }

    public int getDimenPixels(int size) {
        return scaleFont(size);
    }

    public int getPixelSize(int size) {
        return scaleFont(size);
    }

    public int sizeOf(int size) {
        return scaleFont(size);
    }

    public int spacing(int size) {
        return scaleFont(size);
    }

    public int createSize(int size) {
        return scaleFont(size);
    }

    public int createPadding(int size) {
        return scaleFont(size);
    }

    public int getPixels(int size) {
        return scaleFont(size);
    }

    public int scaleLabel(int size) {
        return scaleFont(size);
    }

    public int spToPx(int size) {
        return scaleFont(size);
    }

    public int scaled(int size) {
        return scaleFont(size);
    }

    public int getPadding(int size) {
        return scaleFont(size);
    }

    public int toPixel(int size) {
        return scaleFont(size);
    }

    public int getTextSize(int size) {
        return scaleFont(size);
    }

    public int toScaledPx(int size) {
        return scaleFont(size);
    }

    public int scaleButton(int size) {
        return scaleFont(size);
    }

    public int getDimensionPx(int size) {
        return scaleFont(size);
    }

    public int dimenScaled(int size) {
        return scaleFont(size);
    }

    public int dp2px(int size) {
        return scaleFont(size);
    }

    public int getSizePx(int size) {
        return scaleFont(size);
    }

    public int getDimensionPixel(int size) {
        return scaleFont(size);
    }

    public int gapSize(int size) {
        return scaleFont(size);
    }

    public int pixels(int size) {
        return scaleFont(size);
    }

    public int getSpacing(int size) {
        return scaleFont(size);
    }

    public int dip(int size) {
        return scaleFont(size);
    }

    public int measure(int size) {
        return scaleFont(size);
    }

    public int textSize(int size) {
        return scaleFont(size);
    }

    public int scaleRadius(int size) {
        return scaleFont(size);
    }

    public int createDimension(int size) {
        return scaleFont(size);
    }

    public int lineHeight(int size) {
        return scaleFont(size);
    }

    public int screenDimension(int size) {
        return scaleFont(size);
    }

    public int lineWidth(int size) {
        return scaleBorder(size);
    }

    public int getBorderWidth(int size) {
        return scaleBorder(size);
    }

    public int lineSize(int size) {
        return scaleBorder(size);
    }

    public int getBorderSize(int size) {
        return scaleBorder(size);
    }

    public int getStrokeWidth(int size) {
        return scaleBorder(size);
    }

    public int createLineWidth(int size) {
        return scaleBorder(size);
    }

    public int widthPx(int width) {
        return scaleWidth(width);
    }

    public int scaleX(int width) {
        return scaleWidth(width);
    }

    public int toPixelWidth(int width) {
        return scaleWidth(width);
    }

    public int heightPx(int height) {
        return scaleHeight(height);
    }

    public int scaleY(int height) {
        return scaleHeight(height);
    }

    public int scaledHeight(int height) {
        return scaleHeight(height);
    }

    public int getScreenWidth() {
        return windowWidth;
    }

    public int getWidth() {
        return windowWidth;
    }

    public int screenHeight() {
        return windowHeight;
    }

    public int getHeight() {
        return windowHeight;
    }

    public TextStyle createTextStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle textStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle getTextStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle getFont(int size) {
        return newScaleFont(size);
    }

    public TextStyle createStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle createFont(int size) {
        return newScaleFont(size);
    }

    public TextStyle font(int size) {
        return newScaleFont(size);
    }

    public TextStyle fontOfSize(int size) {
        return newScaleFont(size);
    }

    public TextStyle newTextStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle getStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle createFontStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle createTitleStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle getTextFont(int size) {
        return newScaleFont(size);
    }

    public TextStyle styleOf(int size) {
        return newScaleFont(size);
    }

    public TextStyle loadStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle createDefaultTextStyle(int size) {
        return newScaleFont(size);
    }

    public TextStyle createTextStyleOf(int size) {
        return newScaleFont(size);
    }

    public TextStyle createTextStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle textStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle getTextStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle getFont(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createFont(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle newTextStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle fontStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createStyledFont(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createScaledStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createTextStyleWithFlags(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle getSizedTextStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public Color getDefaultColor() {
        return getDefaultTextStyle();
    }

    public Color defaultColor() {
        return getDefaultTextStyle();
    }

    public Color getTextColor() {
        return getDefaultTextStyle();
    }

    public Color textColor() {
        return getDefaultTextStyle();
    }

    public Color getNormalColor() {
        return getDefaultTextStyle();
    }

    public Color defaultTextColor() {
        return getDefaultTextStyle();
    }

    public LayoutHolder createPanel() {
        return newFrameLayout();
    }

    public LayoutHolder newPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createLayoutHolder() {
        return newFrameLayout();
    }

    public LayoutHolder newContainer() {
        return newFrameLayout();
    }

    public LayoutHolder createLayout() {
        return newFrameLayout();
    }

    public LayoutHolder createBox() {
        return newFrameLayout();
    }

    public LayoutHolder createFrame() {
        return newFrameLayout();
    }

    public LayoutHolder newFrame() {
        return newFrameLayout();
    }

    public LayoutHolder createCanvas() {
        return newFrameLayout();
    }

    public LayoutHolder newLayoutPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createFrameLayout() {
        return newFrameLayout();
    }

    public LayoutHolder createFramePanel() {
        return newFrameLayout();
    }

    public LayoutHolder newComponent() {
        return newFrameLayout();
    }

    public LayoutHolder newContentPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createGridPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createPanel2() {
        return newFrameLayout();
    }

    public LayoutHolder createFlexPanel() {
        return newFrameLayout();
    }

    public LayoutHolder rootPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createInnerPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createRoot() {
        return newFrameLayout();
    }

    public LayoutHolder newHolder() {
        return newFrameLayout();
    }

    public LayoutHolder newBox() {
        return newFrameLayout();
    }

    public LayoutHolder createChildPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createBlankPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createOuterPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createTitlePanel() {
        return newFrameLayout();
    }

    public LayoutHolder createRootView() {
        return newFrameLayout();
    }

    public LayoutHolder createPanelBuilder() {
        return newFrameLayout();
    }

    public LayoutHolder newFramePanel() {
        return newFrameLayout();
    }

    public LayoutHolder createRootLayout() {
        return newFrameLayout();
    }

    public LayoutHolder createMainPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createHeaderPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createEmptyView() {
        return newFrameLayout();
    }

    public LayoutHolder newPanelContainer() {
        return newFrameLayout();
    }

    public LayoutHolder createIconPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createBarPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createPrintPanel() {
        return newFrameLayout();
    }

    public LayoutHolder newPanelGroup() {
        return newFrameLayout();
    }

    public LayoutHolder createListPanel() {
        return newFrameLayout();
    }

    public LayoutHolder createTabsPanel() {
        return newFrameLayout();
    }

    public ModeView createRow() {
        return newLineLayout();
    }

    public ModeView createRowPanel() {
        return newLineLayout();
    }

    public ModeView newRow() {
        return newLineLayout();
    }

    public ModeView newRowPanel() {
        return newLineLayout();
    }

    public ModeView createHorizontalPanel() {
        return newLineLayout();
    }

    public ModeView createHorizontalLayout() {
        return newLineLayout();
    }

    public ModeView createLinearPanel() {
        return newLineLayout();
    }

    public ModeView newLinearPanel() {
        return newLineLayout();
    }

    /** A column of rows (the take-out bill list stacks its date row, filters, list and totals in it). */
    public ModeView newRowContainer() {
        return newVerticalLineLayout();
    }

    public ModeView createButtonRow() {
        return newLineLayout();
    }

    public ModeView createFlowPanel() {
        return newLineLayout();
    }

    public ModeView createColumn() {
        return newVerticalLineLayout();
    }

    public ModeView createModeView() {
        return newVerticalLineLayout();
    }

    public ModeView createVerticalPanel() {
        return newVerticalLineLayout();
    }

    public ModeView newModeView() {
        return newVerticalLineLayout();
    }

    public ModeView newColumn() {
        return newVerticalLineLayout();
    }

    public ModeView createColumnPanel() {
        return newVerticalLineLayout();
    }

    public ModeView newColumnPanel() {
        return newVerticalLineLayout();
    }

    public ModeView createVerticalLayout() {
        return newVerticalLineLayout();
    }

    public ModeView newVerticalPanel() {
        return newVerticalLineLayout();
    }

    /** A row: its callers lay their children side by side, by weight (a horizontal line layout). */
    public ModeView createStack() {
        return newLineLayout();
    }

    public ModeView newMode() {
        return newVerticalLineLayout();
    }

    public ModeView createMode() {
        return newVerticalLineLayout();
    }

    public ModeView newLayout() {
        return newVerticalLineLayout();
    }

    public ModeView createNestedModeView() {
        return newVerticalLineLayout();
    }

    public ModeView createLinearRoot() {
        return newVerticalLineLayout();
    }

    public ModeView createGridRoot() {
        return newVerticalLineLayout();
    }

    public ControllerView createText(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView newLabel(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createTextView(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createTextLabel(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createView(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createController(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView text(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createItemView(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createKey(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView newTextView(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createSelector(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    /**
     * A text button on a background image: the label centred on a frame that shows imagePath;
     * clicks on the frame reach listener under id.
     */
    public View2 createButton(String text, TextStyle style, Color color, String imagePath, int id, ClickListener3 listener) {
        LayoutHolder frame = newLayoutLabel(imagePath);
        ControllerView label = createLabel(text, style);
        label.setTextColor(color);
        frame.addChild(label, new LayoutParams(17));
        frame.setId(id);
        frame.setOrder(12);
        frame.setClickListener(listener);
        return frame;
    }

    /** As the image variant, on a solid background colour (ARGB) in place of the image. */
    public View2 createButton(String text, TextStyle style, Color color, int backgroundArgb, int id, ClickListener3 listener) {
        LayoutHolder frame = newFrameLayout();
        frame.setBackground(backgroundArgb);
        ControllerView label = createLabel(text, style);
        label.setTextColor(color);
        frame.addChild(label, new LayoutParams(17));
        frame.setId(id);
        frame.setOrder(12);
        frame.setClickListener(listener);
        return frame;
    }

    public ControllerView createText(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createTextLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView newLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createColoredLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createAmountLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createValueLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createSmallLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createTextItem(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createColoredText(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView colorLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView newColoredText(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createSecondaryLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createNumberText(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView newTextLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createMessageLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createHintText(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createHintLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createLabelWithColor(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createControllerView(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createClickableLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createTextRow(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createBoldLabel(String text, Color color, int size) {
        return createStyledLabel(text, color, size);
    }

    public ControllerView newBoldLabel(String text, Color color, int size) {
        return createStyledLabel(text, color, size);
    }

    public ControllerView createTitleLabel(String text, Color color, int size) {
        return createStyledLabel(text, color, size);
    }

    public ControllerView createStyledLabel(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createTextLabel(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView newLabel(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createLabelWithLines(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createLabel(int lines) {
        return createMultiLineLabel(lines);
    }

    /** A radio button whose two square images are this wide (createRadioButton). */
    public CashierScreen createButton(int width) {
        return createRadioButton(width);
    }

    public InputField createInputField(String value, String hint) {
        return createInputView(value, hint);
    }

    public InputField createInput(String value, String hint) {
        return createInputView(value, hint);
    }

    public InputField newInputField(String value, String hint) {
        return createInputView(value, hint);
    }

    public InputField createEditText(String value, String hint) {
        return createInputView(value, hint);
    }

    public InputField newEditText(String value, String hint) {
        return createInputView(value, hint);
    }

    public InputField createSearchInput(String value, String hint) {
        return createInputView(value, hint);
    }

    /** A password field: its callers (WrapperView.create's flag, the layouts' type 11) ask for one. */
    public InputField createMultiLineField(String value, String hint) {
        return createPrompt(value, hint);
    }

    public InputField createInputField(String value) {
        return createInputView(value, "");
    }

    public InputField newInputField(String value) {
        return createInputView(value, "");
    }

    public InputField createEditText(String value) {
        return createInputView(value, "");
    }

    public InputField createNumberInput(String value) {
        return createInputView(value, "");
    }

    public InputField createInputField() {
        return createInputView("", "");
    }

    public InputField createTextField() {
        return createInputView("", "");
    }

    public InputField createInput() {
        return createInputView("", "");
    }

    public InputField createInputField(String value, String hint, int maxLength) {
        return createInputWithCallback(value, hint, maxLength);
    }

    public PasswordField createPasswordField(String value, String hint) {
        return createPrompt(value, hint);
    }

    public PasswordField newPasswordField(String value, String hint) {
        return createPrompt(value, hint);
    }

    public PasswordField createPasswordInput(String value, String hint) {
        return createPrompt(value, hint);
    }

    public CashierScreen newCheckBox(int size) {
        return createCheckBox(size);
    }

    public CashierScreen createCashierScreen(int size) {
        return createCheckBox(size);
    }

    public Separator createSeparator(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator createSpacer(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator createDivider(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator createLine(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator newSpacer(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator newDivider(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator createBlock(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public Separator createDivider(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator createLine(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public CachedImage loadImage(String path) {
        return loadTemplate(path);
    }

    public CachedImage loadCachedImage(String path) {
        return loadTemplate(path);
    }

    public ImageWrapper preloadImage(String path, int width, int height) {
        return loadImage(path, width, height);
    }

    public ImageWrapper registerImage(String path, int width, int height) {
        return loadImage(path, width, height);
    }

    public BitmapHolder createImage(String path, int width, int height) {
        return loadResourceState(path, width, height);
    }

    public BitmapHolder createScaledBitmap(String path, int width, int height) {
        return loadResourceState(path, width, height);
    }

    public BitmapHolder loadBitmap(String path, int width, int height) {
        return loadResourceState(path, width, height);
    }

    public ImageWrapper loadIcon(String path) {
        return loadDefaultImage(path);
    }

    public CachedImage getImage(String path) {
        return loadTemplate(path);
    }

    public CachedImage image(String path) {
        return loadTemplate(path);
    }

    public BitmapHolder getBitmap(String path) {
        return loadResource(path);
    }

    public LayoutHolder createIcon(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder createImagePanel(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder createIconPanel(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder createBackground(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder loadBackground(String path) {
        return newLayoutLabel(path);
    }

    public void post(Runnable task) {
        runOnUiThread(task);
    }

    public void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public void executeOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public void postToUi(Runnable task) {
        runOnUiThread(task);
    }

    public void postToHandler(Runnable task) {
        runOnUiThread(task);
    }

    public void execute(Runnable task) {
        runOnUiThread(task);
    }

    public void runLater(Runnable task) {
        runOnUiThread(task);
    }

    public void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public void invokeLater(Runnable task) {
        runOnUiThread(task);
    }

    public void postTask(Runnable task) {
        runOnUiThread(task);
    }

    public void runTask(Runnable task) {
        runOnUiThread(task);
    }

    public void runDelayed(int delayMs, Runnable task) {
        postDelayed(delayMs, task);
    }

    public boolean isMainThread() {
        return isUiThread();
    }

    public boolean isOnUiThread() {
        return isUiThread();
    }

    public boolean isAndroidPlatform() {
        return isAndroid();
    }

    public boolean isTouchMode() {
        return isAndroid();
    }

    public boolean isWindows() {
        return !isAndroid();
    }

    public boolean isFullHd() {
        return is1920x1080();
    }

    public boolean isLargeScreen() {
        return is1920x1080();
    }

    public boolean isHd() {
        return is1366x768();
    }

    public boolean isCompact() {
        return is1366x768();
    }

    public boolean isCompactScreen() {
        return is1366x768();
    }

    public boolean isSmallScreen() {
        return is1366x768();
    }

    /** The user menu's keyboard item is only off Android, as the older TopActionView builds it (the keyboard is off there). */
    public boolean isNarrowScreen() {
        return isAndroid();
    }

    public boolean isLandscape() {
        return widthMore;
    }

    public boolean isWide() {
        return widthMore;
    }

    public boolean isWideLayout() {
        return widthMore;
    }

    public boolean isWideScreen() {
        return widthMore;
    }

    public boolean isPortrait() {
        return !widthMore;
    }

    public void registerKeyListener(ItemMatcher listener) {
        addKeyListener(listener);
    }

    public void addItem(ItemMatcher listener) {
        addKeyListener(listener);
    }

    public void unregisterKeyListener(ItemMatcher listener) {
        removeKeyListener(listener);
    }

    public void removeItem(ItemMatcher listener) {
        removeKeyListener(listener);
    }

    public void showKeyboard(boolean show) {
        toggleKeyboard(show);
    }

    public void setKeyboardVisible(boolean show) {
        toggleKeyboard(show);
    }

    /**
     * The keyboard check that the Android client's TimedTask runs every 200 ms (checkKeyBoard in
     * the older client): nothing is checked unless a host overrides it.
     */
    public void refresh() {
    }

    public int showUrl(String url) {
        return openUrl(url);
    }

    public int openInApp(String url) {
        return openUrl(url);
    }

    public InputStream openStream(String path) {
        return openAsset(path);
    }

    public InputStream openResource(String path) {
        return openAsset(path);
    }

    public Context getAppContext() {
        return getContext();
    }

    public LayoutHolder getRootPanel() {
        return newFrameLayout();
    }

    public LayoutHolder getLayout() {
        return newFrameLayout();
    }

    public LayoutHolder getPanel() {
        return newFrameLayout();
    }

    public LayoutHolder getContentPanel() {
        return newFrameLayout();
    }

    public LayoutHolder getPanelBuilder() {
        return newFrameLayout();
    }

    public LayoutHolder createPanelLayout() {
        return newFrameLayout();
    }

    public LayoutHolder newPanelBuilder() {
        return newFrameLayout();
    }

    public LayoutHolder getBodyPanel() {
        return newFrameLayout();
    }

    public ModeView getFooter() {
        return newVerticalLineLayout();
    }

    public LayoutHolder getTableView() {
        return newFrameLayout();
    }

    public LayoutHolder createDialogBody() {
        return newFrameLayout();
    }

    public LayoutHolder getPanel2() {
        return newFrameLayout();
    }

    public LayoutHolder createScrollPanel() {
        return newFrameLayout();
    }

    /** A row: its callers (the backup page's header and buttons) lay their children side by side. */
    public ModeView newGrid() {
        return newLineLayout();
    }

    public LayoutHolder createTable() {
        return newFrameLayout();
    }

    public LayoutHolder createHolder() {
        return newFrameLayout();
    }

    public ModeView createView() {
        return newVerticalLineLayout();
    }

    public ModeView rootContainer() {
        return newVerticalLineLayout();
    }

    public ModeView getRootContainer() {
        return newVerticalLineLayout();
    }

    public ModeView getRootComponent() {
        return newVerticalLineLayout();
    }

    public ModeView primaryPanel() {
        return newVerticalLineLayout();
    }

    public ModeView defaultPanel() {
        return newLineLayout();
    }

    public ModeView createRowView() {
        return newLineLayout();
    }

    public ModeView createLineLayout() {
        return newLineLayout();
    }

    public CachedImage createImage(String path) {
        return loadTemplate(path);
    }

    public SelectableView createImageButton(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createButton(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView newButton(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createSelectable(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createListButton(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createArrowButton(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createSelectableView(String normal, String disabled, String pressed) {
        return newImageButton(normal, disabled, pressed);
    }

    public SelectableView createIconButton(CachedImage normal, CachedImage disabled, CachedImage pressed, CachedImage hovered) {
        return newImageButton(normal, disabled, pressed, hovered);
    }

    public LayoutHolder createIconView(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder createImageContainer(String path) {
        return newLayoutLabel(path);
    }

    public LayoutHolder createIconButton(String path) {
        return newLayoutLabel(path);
    }

    public TextStyle fontOf(int size) {
        return newScaleFont(size);
    }

    public TextStyle sp(int size) {
        return newScaleFont(size);
    }

    public TextStyle getFontSize(int size) {
        return newScaleFont(size);
    }

    public TextStyle styledFont(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle fontOf(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle createTypefaceStyle(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle getTextStyleOfType(int style, int size) {
        return newScaleFont(style, size);
    }

    public TextStyle newFont(int style, int size) {
        return computeBounds(style, size);
    }

    public Color defaultTextStyle() {
        return getDefaultTextStyle();
    }

    public Color defaultFont() {
        return getDefaultTextStyle();
    }

    public Color labelStyle() {
        return getDefaultTextStyle();
    }

    public Color getAccentColor() {
        return getDefaultTextStyle();
    }

    public Color getRadioStyle() {
        return getDefaultTextStyle();
    }

    public Color getBackgroundColor() {
        return getDefaultTextStyle();
    }

    public Color colorGray() {
        return getDefaultTextStyle();
    }

    /** The colour of a tile's secondary text (the default text colour). */
    public Color getMutedColor() {
        return getDefaultTextStyle();
    }

    public Color getTheme() {
        return getDefaultTextStyle();
    }

    public Color getDefaultStroke() {
        return getDefaultTextStyle();
    }

    public Color getDefaultStyle() {
        return getDefaultTextStyle();
    }

    public ControllerView label(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createButton(String text, TextStyle style) {
        return createLabel(text, style);
    }

    public ControllerView createColorLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createPlainLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createScaledLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView newLinkLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createNamedLabel(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createButton(String text, Color color, int size) {
        return createLabelWithStyle(text, color, size);
    }

    public ControllerView createTextView(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createTextItem(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createControllerView(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createLineLabel(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView newTextItem(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createController(int lines) {
        return createMultiLineLabel(lines);
    }

    public ControllerView createTextArea(boolean editable, boolean opaque, int maxLength) {
        return createSpinner(editable, opaque, maxLength);
    }

    public ControllerView createTextBox() {
        return createSwitchBar();
    }

    public DataSession createScrollView(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createDataSession(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createScrollPane(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createDataScroll(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createScrollSession(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createScroll(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createScrollPanel(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public DataSession createHorizontalScroller(View2 top, View2 bottom, View2 content, LayoutParams params) {
        return createThreePartLayout(top, bottom, content, params);
    }

    public LayoutContainer createScrollLayout(View2 content, LayoutParams params) {
        return createScrollPane(content, params);
    }

    public LayoutContainer createLayoutContainer(View2 content, LayoutParams params) {
        return createScrollPane(content, params);
    }

    public LayoutContainer createScrollView(View2 content, LayoutParams params) {
        return createScrollPane(content, params);
    }

    public LayoutContainer createScrollPane() {
        return createPopupHost();
    }

    public LayoutContainer createLayoutContainer() {
        return createPopupHost();
    }

    public Separator createSeparator(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator createSpacer(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator newSpacer(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator newDivider(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator createBlock(int penWidth, int blankWidth, Color penColor, Color background) {
        return createGridCell(penWidth, blankWidth, penColor, background);
    }

    public Separator createFrame(int penWidth, int blankWidth, Color penColor) {
        return newSplitLine(penWidth, blankWidth, penColor);
    }

    public void post(IntCallback callback, int value) {
        postCallback(callback, value);
    }

    public void runTask(IntCallback callback, int value) {
        postCallback(callback, value);
    }

    public boolean isOnMainThread() {
        return isUiThread();
    }

    public boolean isTablet() {
        return isAndroid();
    }

    public boolean isReversed() {
        return isAddRight();
    }

    public boolean isRightToLeft() {
        return isAddRight();
    }

    public int scaledDp(int size) {
        return scaleFont(size);
    }

    public LayoutHolder newLayoutHolder() {
        return newFrameLayout();
    }

    public LayoutHolder getRoot() {
        return newFrameLayout();
    }

    public LayoutHolder getLayoutHolder() {
        return newFrameLayout();
    }

    public ControllerView createTextArea(int lines) {
        return createMultiLineLabel(lines);
    }

    public LayoutHolder createPanel(String imagePath) {
        return newLayoutLabel(imagePath);
    }

    public Color getResources() {
        return getDefaultTextStyle();
    }

    public int createSpacer(int size) {
        return scaleFont(size);
    }

    /** The frame full screen mode runs in, as the Mac client keeps it; null when windowed. */
    public PopupView mainFrame;

    public void setMainFrame(PopupView frame) {
        this.mainFrame = frame;
    }

    public int getLimit(int size) {
        return scaleFont(size);
    }

    public int createDrawable(int size) {
        return scaleBorder(size);
    }

    public int createLineStyle(int size) {
        return scaleBorder(size);
    }

    public int createBorder(int size) {
        return scaleBorder(size);
    }

    public BorderableView createBorderPanel(String[] labels, HasView[] inputs, int width, int anchor, int height, TextStyle labelStyle) {
        return createSelectorView(labels, inputs, width, anchor, height, labelStyle);
    }

    public BorderableView createTabs(String[] labels, HasView[] inputs, int width, int anchor, int height, TextStyle labelStyle) {
        return createSelectorView(labels, inputs, width, anchor, height, labelStyle);
    }

    public BorderableView createForm(String[] labels, HasView[] inputs, int width, int anchor, int height, TextStyle labelStyle) {
        return createSelectorView(labels, inputs, width, anchor, height, labelStyle);
    }

    public BorderableView createLabelColumn(String[] labels, HasView[] inputs, int width, int anchor, int height, TextStyle labelStyle) {
        return createSelectorView(labels, inputs, width, anchor, height, labelStyle);
    }

    public Attachable createWebView() {
        return createDataPanel();
    }

    public ModeView newRootPanel() {
        return newLineLayout();
    }

    public ModeView createComponent() {
        return newLineLayout();
    }

    public ModeView createRootPanel() {
        return newVerticalLineLayout();
    }

    public ModeView createContentPanel() {
        return newVerticalLineLayout();
    }

    public ModeView createLayoutPanel() {
        return newVerticalLineLayout();
    }

    public boolean isCustomerScreen() {
        return isAndroid();
    }

    public boolean isEnabled() {
        return isAndroid();
    }

    public boolean isDisabled() {
        return isAndroid();
    }

    public boolean isWebViewMissing() {
        return isAndroid();
    }

    public boolean isBusy() {
        return isAndroid();
    }

    public boolean isWindowsDriverHidden() {
        return isAndroid();
    }

    public boolean isSupported() {
        return isAndroid();
    }

    /**
     * Whether the print template editor's preview is drawn on this screen, so that it is redrawn
     * after a label of it is unselected (the tablet's editor shows it beside the options).
     */
    public boolean isPreviewShown() {
        return isAndroid();
    }

    /** A new vertical root panel (as getRootContainer). */
    public ModeView getRootView() {
        return newVerticalLineLayout();
    }

    /** The theme colour that labels take by default (getDefaultTextStyle). */
    public Color getDefaultFont() {
        return getDefaultTextStyle();
    }

    /**
     * The colour that marks the selected tab's caption on its dark bar, the orange of the bar's
     * indicator (the other captions are white).
     */
    public Color getSelectedColor() {
        return new Color(0xFFFD8B19);
    }

    /** A label holding the text in that font; its getSize gives the text's measured size. */
    public ControllerView measureText(String text, TextStyle font) {
        return createLabel(text, font);
    }

    /** A grid list drawn by this layout (createGridView). */
    public <V extends DataView<D>, D> DataListView2<V, D> createDataListView(ItemLayout<V> helper) {
        return createGridView(helper);
    }

    /** The file chooser store (createViewHelper). */
    public FileStore getFileStore() {
        return createViewHelper();
    }

    /** Whether the layout runs right to left (isAddRight). */
    public boolean isRtl() {
        return isAddRight();
    }
}
