/*
 * Builds the Android widgets for a toolkit-neutral UI layer and serves the services those widgets
 * need. The constructor hooks into the activity's UI thread, which sets up the handler, crash
 * handler and window flags. It also records the platform drawable state sets before `init` runs.
 * The factory methods wrap views around the shared activity and this builder. Images go through a
 * per-path `ImageCache` map guarded by its own lock. Key events, activity results, screen metrics
 * and asset streams are routed here from the activity, so it must forward `dispatchKeyEvent` and
 * `onActivityResult` to this object.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.px.client.message.MessageCenter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidUiBuilder extends ViewFactory {

    private static final String TAG = "AndroidUiBuilder";

    /**
     * When true, `getScreenSize` also looks up `getRealSize` on the display by reflection, so its
     * result can differ from the plain `getSize` value.
     */
    public static boolean useRealSizeLookup = true;

    /**
     * cached layer for  UI Image .
     */
    public final HashMap<String, ImageCache> layoutCache = new HashMap<String, ImageCache>(64);

    /**
     * Supplies `TextStyle` values by size for `computeBounds`, and is cleared together with the
     * image cache in `clearCaches`.
     */
    public final FontManager screenHelper;

    public final Activity activity;
    public final FrameLayout rootLayout;
    public final ZipFile zipFile;
    /**
     * Assigned inside the UI-thread runnable started by the constructor, so it can still be null
     * just after construction if the constructor ran off the UI thread.
     */
    public Handler uiHandler;
    public Map<String, Object> extra;

    /**
     * A positive `width` set through `setScreenSize` replaces the display query in
     * `getScreenSize`; zero means the display is asked each time.
     */
    public int width = 0;
    public int height = 0;
    public UiResultListener uiListener;
    /**
     * These three static sets are filled from View's state-set constants during construction and
     * are shared by every builder instance.
     */
    public static int[] enabledStates;
    public static int[] emptyStates;
    public static int[] pressedEnabledStates;
    public String pageName;

    public AndroidUiBuilder(final Activity activity, FrameLayout layout, Thread daemonTask, ZipFile zipFile) {
        super(daemonTask);
        // If the constructor runs on the UI thread this body runs at once; otherwise it is posted
        // and runs later, after the field assignments below.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A Handler created here binds to the UI thread's looper, so later `post` calls
                // from any thread execute on the UI thread.
                uiHandler = new Handler();
                // The previous handler is captured so the replacement can chain to it after
                // logging.
                Thread.UncaughtExceptionHandler exceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
                AppLog.debugFormat(TAG, "old UncaughtExceptionHandler = %s", exceptionHandler);
                Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        // The log is written and closed before delegating, so the error is kept
                        // even if the previous handler ends the process.
                        AppLog.error("uncaughtException", ex);
                        AppLog.close();
                        if (exceptionHandler != null) {
                            exceptionHandler.uncaughtException(thread, ex);
                        }
                        //finish app
                        activity.finish();
                    }
                });

                // Sets the single bit 1 << 24 in both the flag value and the mask, leaving all
                // other window flags unchanged.
                activity.getWindow().setFlags(
                        1 << 24,
                        1 << 24
                );
            }
        });
        this.activity = activity;
        this.rootLayout = layout;
        this.zipFile = zipFile;
        this.screenHelper = new FontManager();

        // reads the protected drawable state sets through an anonymous View subclass
        View view = new View(activity) {
            @Override
            public void setTag(Object tag) {
                enabledStates = View.ENABLED_STATE_SET;
                emptyStates = View.EMPTY_STATE_SET;
                pressedEnabledStates = PRESSED_ENABLED_STATE_SET;

                super.setTag(tag);
            }
        };
        // The `setTag` call exists only to run the override above, which copies the state sets
        // into the static fields.
        view.setTag(null);
        // Runs after every final field is assigned, so `init` can rely on `activity`,
        // `rootLayout`, `zipFile` and `screenHelper` being set.
        super.init();
    }


    @Override
    public ModeView createContentView() {
        return new LineLayoutView(activity, this, 1);
    }

    @Override
    public InputField createTemplateView(String defaultHint, String tip) {
        return new AndroidTextField(this, activity, defaultHint, tip, false, null, defaultStyle);
    }

    @Override
    public void showUi() {
        AppLog.debug(TAG, "onUiShow");
        activity.setContentView(rootLayout);
    }

    @Override
    public Object getContainer() {
        return getRootLayout();
    }

    @Override
    public ControllerView createLabelWithStyle(String defaultHint, Color color, int i1) {
        return new AndroidLabel(this, activity, defaultHint, color, i1, false);
    }

    @Override
    public ControllerView createLabel(String tip, TextStyle font) {
        // The default text style is only the starting colour argument; `setFont` then applies the
        // requested style.
        AndroidLabel label = new AndroidLabel(this, activity, tip, getDefaultTextStyle(), 0, false);
        label.setFont(font);
        return label;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extra;
    }

    @Override
    public ControllerView createEllipsizedLabel(String tip, TextStyle font) {
        AndroidLabel label = new AndroidLabel(this, activity, tip, getDefaultTextStyle(), 0, false);
        // Truncating at the start keeps the end of a long text visible, for example the file name
        // at the tail of a path.
        label.getTextView().setEllipsize(TextUtils.TruncateAt.START);
        label.setFont(font);
        return label;
    }

    public void setExtras(Map<String, Object> extra) {
        this.extra = extra;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public LayoutHolder createNavigator() {
        return new AndroidFrameLayoutView(activity, this);
    }

    @Override
    public CashierScreen createRadioButton(int width) {
        // The same width is passed as both trailing `loadImage` arguments for each state image;
        // the two images then back the unchecked and checked states.
        ImageWrapper normal = loadImage("/img/login/unselected.png", width, width);
        ImageWrapper checked = loadImage("/img/login/selected.png", width, width);
        return new AndroidCheckBox2(this, activity, normal, checked, defaultStyle);
    }

    @Override
    public SelectableView newImageButton(CachedImage normal, CachedImage disabled, CachedImage pressed, CachedImage hovered) {
        return new ImageButton2(this, normal, disabled, pressed, hovered);
    }

    @Override
    public ModeView createScrollView() {
        return new LineLayoutView(activity, this);
    }

    @Override
    public CashierScreen createImageButton(ImageWrapper normal, ImageWrapper checked) {
        return new AndroidCheckBox2(this, activity, normal, checked, defaultStyle);
    }

    @Override
    public PopupView createScrollContainer() {
        return new FrameHostView(rootLayout, this);
    }

    @Override
    public LayoutContainer createPopupHost() {
        return new AndroidScrollPane(this, activity, null, null);
    }

    @Override
    public ControllerView createStyledLabel(String tip, Color color, int size) {
        return new AndroidLabel(this, activity, tip, color, size, true);
    }

    @Override
    public int measureTop(View2 view) {
        // Sums the `getTop` offset of the wrapped view and each View ancestor, stopping at the
        // first parent that is not a View. For example, 10 inside a parent at 30 inside a root at
        // 0 gives 40; a null view gives 0.
        int top = 0;
        if (view != null) {
            View masterView = view.getRootView();
            View parent = masterView;
            while (parent != null) {
                top += parent.getTop();
                ViewParent viewGroup = parent.getParent();
                if (viewGroup != null && viewGroup instanceof View) {
                    parent = (View) viewGroup;
                } else {
                    break;
                }
            }
        }
        return top;
    }

    @Override
    public ControllerView createLabelWithBounds(String tip, TextStyle font) {
        AndroidLabel label = new AndroidLabel(this, activity, tip, getDefaultTextStyle(), 0, false);
        label.setFont(font);
        return label;
    }

    @Override
    public TextStyle computeBounds(int width, int height) {
        return screenHelper.getFont(width, height);
    }

    @Override
    public CashierScreen createCheckBox(int width) {
        ImageWrapper normal = loadImage("/img/login/uncheck.png", width, width);
        ImageWrapper checked = loadImage("/img/login/check.png", width, width);
        return new AndroidCheckBox(this, activity, normal, checked, defaultStyle);
    }

    @Override
    public CashierScreen createToggle(ImageWrapper normal, ImageWrapper checked) {
        return new AndroidCheckBox(this, activity, normal, checked, defaultStyle);
    }

    @Override
    public CachedImage loadTemplate(String path) {
        return getImageCache(path).getImage(this, path, -1, -1);
    }

    @Override
    public Separator createGridCell(int width, int height, Color color1, Color color2) {
        return new AndroidSplitLine(this, activity, width, height, color1, color2);
    }

    @Override
    public InputField createInputView(String defaultHint, String tip) {
        return new AndroidTextField(this, activity, defaultHint, tip, false, fallbackStyle, defaultStyle);
    }

    @Override
    public InputField createTextInput(String defaultHint, String tip) {
        return createInputView(defaultHint, tip);
    }

    @Override
    public LayoutContainer createScrollPane(View2 content, LayoutParams params) {
        return new AndroidScrollPane(this, activity, content, params);
    }

    @Override
    public ModeView createContainer() {
        return new AndroidContainerView(this, activity);
    }

    @Override
    public ControllerView createTextPane() {
        return new AndroidTextPane(this, activity, 20);
    }

    @Override
    public void clearCaches() {
        screenHelper.clear();
        // Cleared under the same lock as `getImageCache`, so a concurrent lookup sees either the
        // old entry or none.
        synchronized (layoutCache) {
            layoutCache.clear();
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // The field is read once into a local, so a value assigned meanwhile cannot change which
        // branch runs. The fallback posts the runnable unwrapped through the activity.
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new SafeRunnable2(runnable));
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void postCallback(IntCallback callback, int value) {
        // The callback and its int value travel together in one runnable, so the value seen on the
        // UI thread is the one passed here.
        SafeStateRunnable task = new SafeStateRunnable(callback, value);
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.post(new SafeRunnable2(task));
        } else {
            activity.runOnUiThread(task);
        }
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public int measureLeft(View2 view) {
        // Same walk as `measureTop` but adding `getLeft`, giving the horizontal offset summed over
        // the View ancestors.
        int left = 0;
        if (view != null) {
            View masterView = view.getRootView();
            View parent = masterView;
            while (parent != null) {
                left += parent.getLeft();
                ViewParent viewGroup = parent.getParent();
                if (viewGroup != null && viewGroup instanceof View) {
                    parent = (View) viewGroup;
                } else {
                    break;
                }
            }
        }
        return left;
    }

    public final ImageCache getImageCache(String path) {
        // Lookup and creation happen under one lock, so concurrent callers for a new path share
        // one `ImageCache` built by `fromSource`; each path keeps its entry until `clearCaches`.
        synchronized (layoutCache) {
            ImageCache view = layoutCache.get(path);
            if (view == null) {
                view = ImageCache.fromSource(this, path);
                layoutCache.put(path, view);
            }
            return view;
        }
    }

    @Override
    public BitmapHolder loadResourceState(String fileName, int state, int backup) {
        ImageCache view = getImageCache(fileName);
        CachedImage image = view.getImage(this, fileName, state, backup);
        // The cached image's payload is cast straight to `BitmapHolder`; a different payload type
        // fails here with a ClassCastException.
        return (BitmapHolder) image.getImage();
    }

    @Override
    public BitmapHolder loadResource(String fileName) {
        // Passing -1 for state and backup asks the cache for its default image, the same values
        // `loadTemplate` uses.
        return loadResourceState(fileName, -1, -1);
    }

    @Override
    public ImageWrapper loadImage(String path, int cacheId, int flags) {
        ImageCache view = getImageCache(path);
        ImageWrapper decoded = view.getImageWrapper(this, path, cacheId, flags);
        return decoded;
    }

    @Override
    public ImageWrapper loadDefaultImage(String path) {
        return loadImage(path, -1, -1);
    }

    @Override
    public final Dimension getScreenSize() {
        AppLog.debug(TAG, "getScreenSize");

        // A stored size set by `setScreenSize` takes priority; only `width` is tested, so a zero
        // `height` with positive `width` is returned as is.
        if (width > 0) {
            return new Dimension(width, height);
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // `getSize` fills `size` first, so it stays the result if the reflective lookup below
        // throws.
        display.getSize(size);
        if (useRealSizeLookup) {
            try {
                // When the method is found, the call overwrites `size` in place. Any reflection
                // error is logged and the `getSize` values are kept.
                final Method getRealSize = display.getClass().getDeclaredMethod("getRealSize", size.getClass());
                AppLog.debugFormat(TAG, "getRealSizeMethod=%s", getRealSize);
                if (getRealSize != null) {
                    getRealSize.invoke(display, size);
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
        }
        return new Dimension(size.x, size.y);
    }

    @Override
    public void layoutCentered(PopupView view, int width, int height) {
        if (view != null) {
            Dimension dm = getScreenSize();
            // Centres the view and then raises it by 10 when the top gap exceeds 20. For a
            // 1080x1920 screen and a 600x400 view, y = 760 becomes 750 and x = 240. Views taller
            // than the screen are pinned at y = 0.
            int y = (dm.height - height) >> 1;
            if (y < 0) {
                y = 0;
            } else if (y > 20) {
                y = y - 10;
            }
            view.setBounds((dm.width - width) >> 1, y, width, height);
        }
    }

    @Override
    public DataSession createThreePartLayout(View2 top, View2 center, View2 bottom, LayoutParams params) {
        return new AndroidScrollLayout(activity, this, top, center, bottom, params);
    }

    @Override
    public PrintDialogView createTabBar() {
        return new AndroidTextPanel(this, activity);
    }

    @Override
    public PrinterEventListener createSlider() {
        return new AndroidTreeView(activity, this);
    }


    /**
     * Shared with `dispatchKeyEvent`; every access goes through synchronized methods on this
     * builder, so iteration never overlaps an add or remove.
     */
    public final List<ItemMatcher> keyListeners = new ArrayList<ItemMatcher>(8);

    /**
     * Null listeners are ignored, and the same listener added twice is stored twice.
     */
    @Override
    public synchronized void addKeyListener(ItemMatcher customer) {
        if (customer != null) {
            keyListeners.add(customer);
        }
    }

    @Override
    public synchronized void removeKeyListener(ItemMatcher customer) {
        if (customer != null) {
            keyListeners.remove(customer);
        }
    }

    @Override
    public <V extends DataView<D>, D> AdapterView2<V, D> createAdapterView(ItemLayout<V> helper) {
        return new AndroidLineView<V, D>(this, activity, helper);
    }

    @Override
    public <V extends DataView<D>, D> DataListView2<V, D> createListView(ItemLayout<V> helper) {
        return new AndroidPageView<V, D>(this, activity, helper);
    }

    /**
     * Holds the `Clock.now()` value from the last key event that came from a device with a
     * positive id, or from an Enter key release.
     */
    public long lastInputTime = 0;

    /**
     * Listeners are tried in insertion order, and the first whose `matches` returns true consumes
     * the event. A listener that throws is logged and stops the loop, and the event then goes to
     * default handling.
     */
    public synchronized boolean dispatchKeyEvent(KeyEvent e) {
        AppLog.debugFormat(TAG, "onKeyEvent %s", e);

        List<ItemMatcher> listeners = keyListeners;
        try {
            if (!listeners.isEmpty()) {
                int size = listeners.size();
                KeyEvent2 key = new KeyEvent2(e);
                for (int i = 0; i < size; i++) {
                    ItemMatcher listener = listeners.get(i);
                    if (listener.matches(key)) {
                        // do not dispatch event
                        return true;
                    }

                }
            }
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        } finally {
            // This runs in `finally`, so the timestamp is updated even when a listener consumed
            // the event or threw.
            if (e.getDeviceId() > 0 || (e.getKeyCode() == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_UP)) {
                lastInputTime = Clock.now();
            }
        }

        // dispatch event as default
        return false;
    }

    public void setUiListener(UiResultListener listener) {
        this.uiListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debugFormat(TAG, "onActivityResult %d %d %s", requestCode, resultCode, data);
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Request code 998 goes to `AndroidWrapTool` alone. A non-OK result clears its
                // capture intent with null instead of passing the data on.
                if (requestCode == 998) {
                    if (resultCode == Activity.RESULT_OK) {
                        AndroidWrapTool.setCaptureIntent(data);
                    } else {
                        AndroidWrapTool.setCaptureIntent((Intent)null);
                    }

                } else {

                    // The listener is read once into a local. When none is set, the result is
                    // published through `MessageCenter` as a `UriPage` with its code and status.
                    UiResultListener listener = uiListener;
                    AppLog.debug(TAG, "listener = " + listener);
                    if (listener != null) {
                        try {
                            listener.onActivityResult(requestCode, resultCode, data);
                        } catch (Throwable err) {
                            AppLog.error(TAG, err);
                        }
                    } else {
                        MessageCenter.dispatch(new UriPage(uri, requestCode, resultCode));
                    }
                }

                return;
            }
        }
        // Reached only when the result has no data intent or the intent carries no URI.
        AppLog.error(TAG, "onActivityResult data is null");
    }




    @Override
    public void onPause() {
    }

    @Override
    public void detachView(PopupView view) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public void reloadResource(String path) {
        // The `ImageCache` for this path is dropped from its own store but stays in `layoutCache`,
        // so later loads reuse the same entry.
        ImageCache view = getImageCache(path);
        if (view != null) {
            view.clearCache();
        }
    }

    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    @Override
    public void setLayerType2(View2 view, int type) {
        if (view != null) {
            View scrollView = view.getRootView();
            // The layer type goes to the wrapped view's backing Android View, with no Paint.
            scrollView.setLayerType(type, null);

        }
    }

    @Override
    public Attachable createDataPanel() {
        return new AndroidWebView(this, activity);
    }

    @Override
    public PopupView wrapContainer(PopupView view) {
        return createScrollContainer();
    }

    @Override
    public ControllerView createMultiLineLabel(int max) {
        AndroidLabel label = new AndroidLabel(this, activity, "", Color.BLACK, 0, false);
        // Setting both lines and max lines fixes the label at exactly `max` lines tall.
        label.getTextView().setLines(max);
        label.getTextView().setMaxLines(max);
        return label;
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    public FileStore createViewHelper() {
        return new AndroidFileChooser(this, activity);
    }



    @Override
    public ControllerView createSwitchBar() {
        return new TextCell(this, activity);
    }

    @Override
    public ControllerView createSpinner(boolean withRemove, boolean useScroller, int padding) {
        return new TextCell(this, activity, withRemove, useScroller, padding);
    }

    @Override
    public InputField createInputWithCallback(String defaultHint, String tip, int callbackAt) {
        InputField view = createInputView(defaultHint, tip);
        // The listener only logs the field's text when the field reports a result.
        view.setListener(new ViewCallback() {
            @Override
            public void onResult(InputField view) {
                AppLog.debugFormat(TAG, "end %s", view.getText());
            }
        });

        return view;
    }

    @Override
    public void toggleKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing toggles the soft input. Hiding needs the focused view's window token, so nothing
        // happens when no view has focus.
        if ( show ) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            View view = activity.getCurrentFocus();
            if ( view != null ) {
                inputMethodManager.hideSoftInputFromWindow (view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public <V extends DataView<D>, D> DataView2<V, D> createPagedList(ItemLayout<V> helper) {
        return new GridViewPage<V, D>(this, activity, helper);
    }

    @Override
    public <V extends DataView<D>, D> DataListView2<V, D> createGridView(ItemLayout<V> helper) {
        return new FlowLayoutAdapter<V, D>(this, activity, helper);
    }

    @Override
    public PasswordField createPrompt(String defaultHint, String placeHolder) {
        return new AndroidTextField(this, activity, defaultHint, placeHolder, true, null, defaultStyle);
    }
    @Override
    public ScreenHandle createBridge(String title, WidgetView contentView, ViewFactory uiContext) {
        return null;
    }

    @Override
    public int openUrl(String url) {
        try {
            AppLog.debug(TAG, "android open url");
            // Returns 0 once the view intent is started, and -1 after logging any failure, such as
            // a URL nothing can open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return 0;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }

        return -1;
    }

    @Override
    public BorderableView createSelectorView(String[] items, HasView[] inputs, int type, int padding, int style, TextStyle textStyle) {
        return new AndroidInputLayout(this, items, inputs, type, padding, style, textStyle);
    }

    public FrameLayout getRootLayout() {
        return this.rootLayout;
    }

    @Override
    public InputStream openAsset(String path) {
        if (path != null) {

            // Without a zip, the classpath is searched at the given path and then under "/assets",
            // and null comes back if both are absent.
            if (zipFile == null) {
                InputStream in = AndroidUiBuilder.class.getResourceAsStream(path);
                if (in != null) {
                    return in;
                }
                return AndroidUiBuilder.class.getResourceAsStream("/assets" + path);
            }
            // The first character is dropped because zip entry names have no leading slash, so
            // "/img/a.png" becomes "img/a.png"; paths must therefore start with "/". A missing
            // entry, or an error opening it, returns null.
            path = path.substring(1);
            ZipEntry entry = zipFile.getEntry(path);
            if (entry != null) {
                try {
                    return zipFile.getInputStream(entry);
                } catch (Throwable err) {
                    AppLog.error(TAG, err);
                }
            }
        }
        return null;
    }

}
