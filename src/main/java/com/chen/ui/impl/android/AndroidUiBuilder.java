/*
 * Android implementation of the UiBuilder factory: it creates Android-backed widgets, layouts,
 * lists and frames, handing each the shared activity and this builder. Frames and windows share
 * one root FrameLayout, which onUiShow installs as the activity's content view. Images come from a
 * per-path ImageCache map, and raw resources come from either a ZipFile or the classpath assets
 * folder. Work posted through invokeLater runs on the activity's UI thread, through a Handler
 * created there during construction. Key events forwarded by the activity go to the registered
 * KeyEventDispatchers in registration order until one consumes them.
 */
package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import unnamed.Color;
import unnamed.Dimension;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ILineView;
import com.chen.iui.IPageHighView;
import com.chen.iui.IPageLineView;
import com.chen.iui.IPageView;
import com.chen.iui.IPasswordField;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.ISplitLine;
import com.chen.iui.ITextField;
import com.chen.iui.ITextPane;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.IWebView;
import com.chen.iui.IWindow;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.iui.listener.EditListener;
import com.chen.iui.tree.ITreeView;
import com.chen.swing.Icon;
import com.chen.ui.ActivityResultListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import unnamed.SafeRunnable2;
import com.chen.util.thread.SafeStateRunnable;
import com.chen.util.thread.StateRunnable;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidUiBuilder extends UiBuilder {
    /**
     * When true, getScreenSize tries Display.getRealSize by reflection, so the result covers the
     * whole physical display rather than the area getSize reports.
     */
    public static boolean FULL_SCREEN = true;
    /**
     * The three state sets stay null until the constructor copies them from View. Building state
     * lists before a builder exists would pass null state specs.
     */
    public static int[] ENABLED_STATE_SET = null;
    public static int[] EMPTY_STATE_SET = null;
    public static int[] PRESSED_ENABLED_STATE_SET = null;
    private static final String TAG = "AndroidUiBuilder";
    private final Activity activity;
    private final FrameLayout mainLayout;
    /**
     * Holds one ImageCache per resource path, created on first request. It is guarded by
     * synchronizing on the map itself and emptied by clear().
     */
    private final HashMap<String, ImageCache> cacheMap = new HashMap<String, ImageCache>(64);
    private final FontManager fontManager;
    private final ZipFile resourceFile;
    /**
     * Stays null until the Runnable posted in the constructor runs on the UI thread. invokeLater
     * checks for that null case.
     */
    private Handler mHandler;
    private Map<String, Object> dataMap;
    /**
     * Order matters: onKeyEvent asks dispatchers in insertion order and stops at the first that
     * consumes the event. Access is guarded by this builder's monitor.
     */
    private final List<KeyEventDispatcher> keyEventDispatchers = new ArrayList<KeyEventDispatcher>(8);
    /**
     * Zero means no size has been set through setScreenSize, so getScreenSize queries the display
     * instead.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ActivityResultListener activityResultListener;
    /**
     * Zero until onKeyEvent sees a key from a physical device or an Enter key-up. After that it
     * holds the local time of the latest such event.
     */
    private long lastKeyBoardTime = 0;
    private String dbDirPath;
    /**
     * Turns false after the first failure to start the switch activity, so later calls to
     * showSwitchActivity do nothing.
     */
    private boolean switchActivityOk = true;

    public AndroidUiBuilder(final Activity activity, FrameLayout mainLayout, Thread uiThread, ZipFile file) {
        super(uiThread);
        // runOnUiThread runs this at once when already on the UI thread, or posts it otherwise. So
        // mHandler and the exception handler may appear only after the constructor returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Handler built without arguments binds to the current thread's Looper, here the
                // UI thread, so everything posted through it runs there.
                mHandler = new Handler();
                // The handler is installed only on the UI thread. An uncaught error there logs the
                // throwable, flushes and closes the log, finishes the activity and ends the
                // process.
                Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        Log.e("uncaughtException", ex);
                        Log.closeLog();
                        activity.finish();
                        System.exit(0);
                    }
                });

                final int FLAG_HARDWARE_ACCELERATED = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                activity.getWindow().setFlags(FLAG_HARDWARE_ACCELERATED,
                        FLAG_HARDWARE_ACCELERATED);
            }
        });

        this.activity = activity;
        this.mainLayout = mainLayout;
        this.resourceFile = file;
        this.fontManager = new FontManager();

        // View's state-set constants are protected, so only a subclass can read them. This
        // throwaway subclass copies them into the public statics when setTag is called on it right
        // away.
        new View(activity) {
            @Override
            public void setTag(Object tag) {
                AndroidUiBuilder.ENABLED_STATE_SET = View.ENABLED_STATE_SET;
                AndroidUiBuilder.EMPTY_STATE_SET = View.EMPTY_STATE_SET;
                AndroidUiBuilder.PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
                super.setTag(tag);
            }
        }.setTag(null);
        // Runs after every final field is assigned, so init() can rely on activity, layout,
        // resource file and font manager.
        init();
    }

    @Override
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public Context getAndroidContext() {
        return activity;
    }

    @Override
    public IFrameLayout newFrameLayout() {
        return new AndroidFrameLayout(activity, this);
    }

    @Override
    public ILineLayout newLineLayout() {
        return new AndroidLineLayout(activity, this);
    }

    /**
     * Passes the caller's orientation value straight through, whereas the no-argument overload
     * leaves the orientation to AndroidLineLayout.
     */
    public ILineLayout newLineLayout(int mOrientation) {
        return new AndroidLineLayout(activity, this, mOrientation);
    }

    @Override
    public ILineLayout newVerticalLineLayout() {
        return new AndroidLineLayout(activity, this, 1);
    }

    @Override
    public IFrame newFrame() {
        return new AndroidFrame(mainLayout, this);
    }

    @Override
    public ILabel newBoldLabel(String str, Color color, int fontSize) {
        return new AndroidLabel(this, activity, str, color, fontSize, true);
    }

    @Override
    public ILabel newLabel(String str, Color color, int fontSize) {
        return new AndroidLabel(this, activity, str, color, fontSize, false);
    }

    @Override
    public ILabel newLabel(String str, TextStyle font) {
        // Font size 0 is passed because setFont right after sets the real size and style.
        AndroidLabel ret = new AndroidLabel(this, activity, str, getDefaultLabelColor(), 0, false);
        ret.setFont(font);
        return ret;
    }

    @Override
    public ILabel newRightLabel(String str, TextStyle font) {
        AndroidLabel ret = new AndroidLabel(this, activity, str, getDefaultLabelColor(), 0, false);
        // Ellipsizing at the start makes overflowing text drop its beginning and keep its end
        // visible.
        ret.getLabel().setEllipsize(TextUtils.TruncateAt.START);
        ret.setFont(font);
        return ret;
    }

    @Override
    public TextStyle newFont(int style, int size) {
        return fontManager.getFont(style, size);
    }

    @Override
    public ICheckBox newCheckBox(int size) {
        // Both icons are loaded square at the requested size, through the shared image cache.
        return new AndroidCheckBox(this, activity, loadImageIcon("/img/login/uncheck.png", size, size),
                loadImageIcon("/img/login/check.png", size, size),defaultLabelColor);
    }

    @Override
    public ICheckBox newCheckBox(Icon normal, Icon checked) {
        return new AndroidCheckBox(this, activity, normal, checked,defaultLabelColor);
    }

    @Override
    public ICheckBox newRadioBox(int size) {
        return new AndroidRadioBox(this, activity, loadImageIcon("/img/login/unselected.png", size, size),
                loadImageIcon("/img/login/selected.png", size, size),defaultLabelColor);
    }

    @Override
    public ICheckBox newRadioBox(Icon normal, Icon checked) {
        return new AndroidRadioBox(this, activity, normal, checked,defaultLabelColor);
    }

    @Override
    public ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor, Color bkColor) {
        return new AndroidSplitLine(this, activity, penWidth, blankWidth, penColor, bkColor);
    }

    @Override
    public ITextField newTextField(String value, String defaultValue) {
        // This is the only text-field factory here that passes textFieldFocusListener; the
        // no-listener and password variants pass null.
        return new AndroidTextField(this, activity, value, defaultValue, false, textFieldFocusListener,defaultLabelColor);
    }

    @Override
    public ITextField newTextFieldNoListener(String value, String defaultValue) {
        return new AndroidTextField(this, activity, value, defaultValue, false, null,defaultLabelColor);
    }

    @Override
    public IPasswordField newPasswordField(String value, String defaultValue) {
        return new AndroidTextField(this, activity, value, defaultValue, true, null,defaultLabelColor);
    }

    @Override
    public IScrollPane newScrollPane(IView view, LayoutParams layoutParams) {
        return new AndroidScrollPane(this, activity, view, layoutParams);
    }

    @Override
    public IScrollPane newScrollPane() {
        return new AndroidScrollPane(this, activity, null, null);
    }

    @Override
    public void setLookAndFeel() {
    }

    @Override
    public void invokeLater(Runnable task) {
        // Reads the field once into a local, so the null check and the post use the same value
        // even if the field is assigned meanwhile.
        Handler h = mHandler;
        if (h != null) {
            h.post(new SafeRunnable2(task));
        } else {
            // This fallback covers the window before the constructor's UI Runnable has run. The
            // task is passed unwrapped here.
            activity.runOnUiThread(task);
        }
    }

    @Override
    public void invokeLater(StateRunnable runnable, int action) {
        // Binds the action code to the runnable, so it runs later with that action.
        SafeStateRunnable task = new SafeStateRunnable(runnable, action);
        Handler h = mHandler;
        if (h != null) {
            h.post(new SafeRunnable2(task));
        } else {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Sums getTop up the ancestor chain and stops at the first parent that is not a View, such as
     * the window root. For example, a view at top 30 inside a parent at top 100 inside a root at 0
     * gives 130. Scroll offsets are not subtracted.
     */
    @Override
    public int getYOnScreen(IView c) {
        int ret = 0;
        if (c != null) {
            View v = c.getContainerView();
            ViewParent vp;
            while (v != null) {
                ret += v.getTop();
                vp = v.getParent();
                if (vp == null || !(vp instanceof View)) {
                    return ret;
                }
                v = (View) vp;
            }
        }
        return ret;
    }

    /**
     * Same walk as getYOnScreen, using getLeft. A null IView gives 0.
     */
    @Override
    public int getXOnScreen(IView c) {
        int ret = 0;
        if (c != null) {
            View v = c.getContainerView();
            ViewParent vp;
            while (v != null) {
                ret += v.getLeft();
                vp = v.getParent();
                if (vp == null || !(vp instanceof View)) {
                    return ret;
                }
                v = (View) vp;
            }
        }
        return ret;
    }

    /**
     * Gets or creates the cache for a path under the map lock, so two threads asking for the same
     * new path share one ImageCache.
     */
    private ImageCache getImageCache(String path) {
        synchronized (this.cacheMap) {
            ImageCache cache = this.cacheMap.get(path);
            if (cache == null) {
                cache = ImageCache.getImageCache(this, path);
                this.cacheMap.put(path, cache);
            }
            return cache;
        }
    }

    @Override
    public BufferedImage loadImage(String path, int width, int height) {
        ImageCache imageCache = getImageCache(path);
        // The ImageCache resolves a sized image for this path; -1 for both sizes is what the
        // size-less overloads pass.
        return imageCache.getImg(this, path, width, height).getImg();
    }

    @Override
    public BufferedImage loadImage(String imgPath) {
        return loadImage(imgPath, -1, -1);
    }

    @Override
    public CImage loadCImage(String imgPath) {
        ImageCache imageCache = getImageCache(imgPath);
        return imageCache.getImg(this, imgPath, -1, -1);
    }

    @Override
    public Icon loadImageIcon(String imgPath, int width, int height) {
        ImageCache imageCache = getImageCache(imgPath);
        return imageCache.getIcon(this, imgPath, width, height);
    }

    @Override
    public Icon loadImageIcon(String imgPath) {
        return loadImageIcon(imgPath, -1, -1);
    }

    @Override
    public final Dimension getScreenSize() {
        Log.d(TAG, "getScreenSize");
        if (screenWidth > 0) {
            return new Dimension(screenWidth, screenHeight);
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (FULL_SCREEN) {
            try {
                // If the reflective lookup or invoke throws, the error is logged and the size from
                // getSize is kept.
                Method getRealSizeMethod = display.getClass().getDeclaredMethod("getRealSize", size.getClass());
                Log.d(TAG, "getRealSizeMethod=%s", getRealSizeMethod);
                if (getRealSizeMethod != null) {
                    getRealSizeMethod.invoke(display, size);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return new Dimension(size.x, size.y);
    }

    @Override
    public void center(IFrame frame, int width, int height) {
        if (frame != null) {
            Dimension d = this.getScreenSize();
            int y = (d.height - height) >> 1;
            if (y < 0) {
                y = 0;
            } else if (y > 20) {
                y -= 10;
            }
            frame.setBounds((d.width - width) >> 1, y, width, height);
        }
    }

    @Override
    public synchronized void addKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        if (keyEventDispatcher != null) {
            keyEventDispatchers.add(keyEventDispatcher);
        }
    }

    @Override
    public synchronized void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        if (keyEventDispatcher != null) {
            keyEventDispatchers.remove(keyEventDispatcher);
        }
    }

    @Override
    public void openUrl(String url) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(it);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public FrameLayout getMainLayout() {
        return mainLayout;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isAndroid() {
        return true;
    }

    public void requestLayout(View view) {
        ViewTask.runTask(this, view, 2);
    }

    @Override
    public InputStream getResourceAsStream(String path) {
        InputStream stream = null;
        if (path != null) {
            if (resourceFile == null) {
                // Without a zip file, resources are looked up on the classpath under /assets, with
                // the path appended as given.
                stream = AndroidUiBuilder.class.getResourceAsStream("/assets" + path);
            } else {
                // Zip entry names have no leading separator, so the first character is dropped:
                // "/img/a.png" becomes "img/a.png".
                String s = path.substring(1);
                ZipEntry entry = resourceFile.getEntry(s);
                if (entry != null) {
                    try {
                        stream = resourceFile.getInputStream(entry);
                    } catch (Throwable ex) {
                        Log.e(TAG, ex);
                    }
                }
            }
        }
        return stream;
    }

    @Override
    public <V extends ViewItem<D>, D> ILineView<V, D> newLineView(ViewFactory<V> viewFactory) {
        return new AndroidLineView<V, D>(this, activity, viewFactory);
    }

    @Override
    public <V extends ViewItem<D>, D> IPageView<V, D> newPageView(ViewFactory<V> viewFactory) {
        return new AndroidPageView<V, D>(this, activity, viewFactory);
    }

    public void setAntiAlias(Graphics gl, boolean antiAlias) {
        gl.getPaint().setAntiAlias(antiAlias);
    }

    @Override
    public <V extends ViewItem<D>, D> IPageLineView<V, D> newPageLineView(ViewFactory<V> viewFactory, int buttonSize) {
        return new AndroidPageLineView<V, D>(this, viewFactory, buttonSize);
    }

    @Override
    public IInputLayout newInputLayout(String[] labels, IViewGetter[] inputs, int initx, int inity, int pady, TextStyle labelFont) {
        return new AndroidInputLayout(this, labels, inputs, initx, inity, pady, labelFont);
    }

    @Override
    public ILabel newLabel(int lines) {
        // A label built with a fixed line count starts empty, in black.
        AndroidLabel ret = new AndroidLabel(this, activity, "", Color.BLACK, 0, false);
        ret.getLabel().setLines(lines);
        // Setting both lines and maxLines to the same count keeps the label exactly that many
        // lines tall.
        ret.getLabel().setMaxLines(lines);
        return ret;
    }

    @Override
    public IFileChooser newFileChooser() {
        return new AndroidFileChooser(this, activity);
    }

    @Override
    public ILabel newTextArea() {
        return new AndroidTextArea(this, activity);
    }

    @Override
    public IScrollLayout newScrollLayout(IView top, IView bottom, IView view, LayoutParams layoutParams) {
        return new AndroidScrollLayout(activity, this, top, bottom, view, layoutParams);
    }

    @Override
    public void clear() {
        this.fontManager.clear();
        synchronized (this.cacheMap) {
            this.cacheMap.clear();
        }
    }

    @Override
    public IWindow newWindow(IFrame owner) {
        // Windows share the main layout with frames and also get their owner frame.
        return new AndroidFrame(mainLayout, this, owner);
    }

    /**
     * ColorStateList picks the first spec that matches the view's state. EMPTY_STATE_SET matches
     * every state, so the pressed entry must come first or it would never be used.
     */
    public ColorStateList newStateListColor(Color normal, Color pressed) {
        ColorStateList bg = new ColorStateList(
                new int[][]{
                        PRESSED_ENABLED_STATE_SET,
                        EMPTY_STATE_SET
                }, new int[]{
                pressed.getColorValue(), //按钮按下的颜色值
                normal.getColorValue(), //未按下的颜色值
        }
        );
        return bg;
    }

    public StateListDrawable newStateListDrawable(Color normal, Color pressed) {
        // Same first-match rule as the color list: pressed is added before the catch-all empty
        // state. A null color simply leaves its state out.
        StateListDrawable bg = new StateListDrawable();
        if (pressed != null) {
            bg.addState(PRESSED_ENABLED_STATE_SET, new ColorDrawable(pressed.getColorValue()));
        }

        if (normal != null) {
            bg.addState(EMPTY_STATE_SET, new ColorDrawable(normal.getColorValue()));
        }
        return bg;
    }

    /**
     * Order is pressed, enabled, then the empty set. A view that is not enabled matches only the
     * empty set, so that entry acts as the disabled look, and it falls back to the normal icon
     * when no disabled icon is given.
     */
    public static StateListDrawable newStateListDrawable(Icon normal, Icon disable, Icon pressed) {
        StateListDrawable bg = new StateListDrawable();
        if (pressed != null) {
            bg.addState(PRESSED_ENABLED_STATE_SET, pressed.getDrawable());
        }

        if (normal != null) {
            bg.addState(ENABLED_STATE_SET, normal.getDrawable());
        }

        if (disable != null) {
            bg.addState(EMPTY_STATE_SET, disable.getDrawable());
        } else if (normal != null) {
            bg.addState(EMPTY_STATE_SET, normal.getDrawable());
        }

        return bg;
    }

    @Override
    public <V extends ViewItem<D>, D> IPageHighView<V, D> newPageHighView(ViewFactory<V> viewFactory, int buttonSize) {
        return null;
    }

    @Override
    public ITextPane newTextPane() {
        return new AndroidTextPane(this, activity);
    }

    @Override
    public void setFullScreenWindow(IFrame frame) {

    }

    @Override
    public ITreeView newTree() {
        return new AndroidTreeView(activity, this);
    }

    @Override
    public boolean checkOpTimeOut() {
        return false;
    }

    @Override
    public <V extends ViewItem<D>, D> IGridView<V, D> newGridView(ViewFactory<V> adapter) {
        return new AndroidGridView<V, D>(this, activity, adapter);
    }

    @Override
    public <V extends ViewItem<D>, D> IListView<V, D> newListView(IListAdapter<V> adapter) {
        return new AndroidListView<V, D>(this, activity, adapter);
    }

    @Override
    public ILabel newVerticalLabel(String str, TextStyle font) {
        AndroidLabel ret = new AndroidLabel(this, activity, str, getDefaultLabelColor(), 0, false);
        ret.setFont(font);
        return ret;
    }

    /**
     * Wraps the Android event once and offers it to each dispatcher in order. It returns true at
     * the first one that consumes it. Exceptions are logged and produce false.
     */
    public synchronized boolean onKeyEvent(KeyEvent keyEvent) {
        List<KeyEventDispatcher> dispaches = keyEventDispatchers;
        try {
            if (!dispaches.isEmpty()) {
                int end = dispaches.size();
                com.chen.awt.event.KeyEvent event = new com.chen.awt.event.KeyEvent(keyEvent);
                for (int i = 0; i < end; i++) {
                    boolean ok = dispaches.get(i).dispatchKeyEvent(event);
                    if (ok) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            // Runs in finally, so the time is recorded even when a dispatcher consumed the event
            // or threw. Only keys from a device id above zero, or an Enter release, count.
            if (keyEvent.getDeviceId() > 0 || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                lastKeyBoardTime = TimeTool.localTime();
            }
        }
        return false;
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult %d %d %s", requestCode, resultCode, data);
        // Request code 998 is routed to AndroidWrapTool, with the data only when the result is
        // RESULT_OK and null otherwise. Every other request code goes to the registered listener.
        if (requestCode == 998) {
            if (resultCode == Activity.RESULT_OK) {
                AndroidWrapTool.onScreenOk(data);
            } else {
                AndroidWrapTool.onScreenOk(null);
            }
        } else {
            ActivityResultListener listener = activityResultListener;
            if (listener != null) {
                try {
                    // Listener failures are logged, so they do not reach the activity's callback.
                    listener.onActivityResult(requestCode, resultCode, data);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
    }

    public String getDbDirPath() {
        return dbDirPath;
    }

    public void setDbDirPath(String dbDirPath) {
        this.dbDirPath = dbDirPath;
    }

    public void clearImageCache(String path) {
        // Through getImageCache, this also creates an empty cache for a path not seen before, and
        // then clears it.
        ImageCache imageCache = getImageCache(path);
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    @Override
    public void onUiShow() {
        Log.d(TAG, "onUiShow");
        // Installs the shared root layout that all frames and windows built by this builder draw
        // into.
        activity.setContentView(mainLayout);
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void setLayerType(IView view, int layerType) {
        if (view != null) {
            // A null Paint is passed, so the layer uses default paint settings.
            view.getContainerView().setLayerType(layerType, null);
        }
    }

    @Override
    public IWebView newWebView() {
        return new AndroidWebView(this, activity);
    }

    @Override
    public IFrame newDialog() {
        return newFrame();
    }

    @Override
    public ITextField newTextFieldInputNull(String value, String defaultValue) {
        return newTextField(value, defaultValue);
    }

    @Override
    public ITextField newTextFieldInputForModelInput(String value, String defaultValue, int maxLength) {
        ITextField textField = newTextField(value, defaultValue);
        // The listener logs the field's text on every update.
        textField.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                Log.d(TAG, "end %s", textField.getText());
            }
        });
        return textField;
    }

    @Override
    public ILabel newTextArea(boolean editable, boolean opaque, int maxLength) {
        return new AndroidTextArea(this, activity, editable, opaque, maxLength);
    }

    @Override
    public ILabel newTextAreaWithoutScroll() {
        return new AndroidLabelArea(this, activity, 20);
    }

    @Override
    public void showSwitchActivity() {
        if (switchActivityOk) {
            try {
                Log.d(TAG, "showSwitchActivity");
                Intent intent = new Intent();
                final String pkg = activity.getPackageName();
                // Builds an explicit component named after the app's own package plus
                // ".SwitchActivity", and passes a "sleep" extra of 15.
                intent.setComponent(new ComponentName(pkg, pkg + ".SwitchActivity"));
                intent.putExtra("sleep", 15);
                activity.startActivity(intent);
            } catch (Throwable e) {
                // A failed start disables every later attempt, so a missing activity is logged
                // only once.
                switchActivityOk = false;
                Log.e(TAG, e);
            }
        }
    }

    @Override
    public void setShowKeyBoard(boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Showing toggles the soft keyboard rather than forcing it open.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // Hiding needs the focused view's window token. With no focused view, the keyboard is
            // left as it is.
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void checkKeyBoard() {
        if (lastKeyBoardTime != 0) {
        }
    }

    @Override
    public <V extends ViewItem<D>, D> IPageView<V, D> newFlowLayout(ViewFactory<V> adapter) {
        return new AndroidFlowLayout<>(this, activity, adapter);
    }
}
