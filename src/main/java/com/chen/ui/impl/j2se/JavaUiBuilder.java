package com.chen.ui.impl.j2se;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.FontManager;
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
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.iui.tree.ITreeView;
import com.chen.swing.Icon;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.thread.SafeStateRunnable;
import com.chen.util.thread.StateRunnable;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.Color;
import unnamed.Dimension;
import unnamed.SafeRunnable2;
import unnamed.TextStyle;

/**
 * The toolkit's widgets on a desktop, in Swing: frames are windows of the screen, views are Swing
 * components, the UI thread is Swing's event thread. Text is drawn in the fonts read from the
 * given TrueType files (normal and bold); the toolkit's images (Android bitmaps, as
 * com.chen.awt keeps them) and its painters are turned into Swing images to be drawn.
 */
public class JavaUiBuilder extends UiBuilder {
    private static final String TAG = "JavaUiBuilder";
    private static final Map<Bitmap, java.awt.image.BufferedImage> AWT_IMAGES = new WeakHashMap<Bitmap, java.awt.image.BufferedImage>();
    private final FontManager fontManager;
    private final Map<String, Font> files = new HashMap<String, Font>();
    private final Map<String, Font> fonts = new HashMap<String, Font>();
    private final Map<String, Object> images = new HashMap<String, Object>();
    private final List<KeyEventDispatcher> keyEventDispatchers = new ArrayList<KeyEventDispatcher>(8);
    private final java.awt.KeyEventDispatcher keys = new java.awt.KeyEventDispatcher() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            return onKeyEvent(e);
        }
    };

    /** A builder with the fonts of Config/normal.ttf and Config/bold.ttf. */
    public JavaUiBuilder(Thread uiThread) {
        this(uiThread, "Config" + File.separatorChar + "normal.ttf", "Config" + File.separatorChar + "bold.ttf");
    }

    public JavaUiBuilder(Thread uiThread, String normalFont, String boldFont) {
        super(uiThread);
        this.fontManager = new FontManager(normalFont, new TextStyle(readFont(normalFont), 0, 12),
                new TextStyle(readFont(boldFont), 1, 12));
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keys);
        init();
    }

    /** The font of the TrueType file, kept under its path; a file that cannot be read gives Dialog. */
    private String readFont(String path) {
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, new File(path));
        } catch (Throwable e) {
            Log.e(TAG, "font %s: %s", path, e);
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        files.put(path, font);
        return path;
    }

    /** The Swing font of a text style: its file's font (the normal one for others) at its size. */
    public synchronized Font awtFont(TextStyle style) {
        String key = style.family + '/' + style.getStyle() + '/' + style.getSize();
        Font ret = fonts.get(key);
        if (ret == null) {
            Font base = files.get(style.family);
            if (base == null) {
                base = files.get(fontManager.getFont(style.isBold() ? 1 : 0, 12).family);
            }
            ret = base.deriveFont(style.isBold() ? Font.BOLD : Font.PLAIN, (float) style.getSize());
            fonts.put(key, ret);
        }
        return ret;
    }

    static java.awt.Color awtColor(int argb) {
        return new java.awt.Color(argb, true);
    }

    /** The Swing image of one of the toolkit's images (the same bitmap gives the same image). */
    static Image awtImage(com.chen.awt.Image img) {
        return img == null ? null : awtImage(img.getBmp());
    }

    static java.awt.image.BufferedImage awtImage(Bitmap bmp) {
        synchronized (AWT_IMAGES) {
            java.awt.image.BufferedImage ret = AWT_IMAGES.get(bmp);
            if (ret == null) {
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                int[] pixels = new int[w * h];
                bmp.getPixels(pixels, 0, w, 0, 0, w, h);
                ret = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                ret.setRGB(0, 0, w, h, pixels, 0, w);
                AWT_IMAGES.put(bmp, ret);
            }
            return ret;
        }
    }

    /** The icon's drawable at its bounds as a Swing icon; null for none. */
    static javax.swing.Icon awtIcon(Icon icon) {
        if (icon == null || icon.getDrawable() == null) {
            return null;
        }
        Drawable d = icon.getDrawable();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            java.awt.image.BufferedImage img = awtImage(((BitmapDrawable) d).getBitmap());
            int w = d.getBounds().width() > 0 ? d.getBounds().width() : img.getWidth();
            int h = d.getBounds().height() > 0 ? d.getBounds().height() : img.getHeight();
            return new ImageIcon(w == img.getWidth() && h == img.getHeight() ? img : img.getScaledInstance(w, h, Image.SCALE_SMOOTH));
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, d.getBounds().width()), Math.max(1, d.getBounds().height()), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bmp));
        return new ImageIcon(awtImage(bmp));
    }

    /** Lets the toolkit's painter draw, through its own Graphics, into the size, and shows that. */
    static void paint(Graphics2D g, Painter painter, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        painter.paintChildren(new com.chen.awt.Graphics(canvas), width, height);
        g.drawImage(awtImage(bmp), 0, 0, null);
    }

    /**
     * Draws the image stretched over the size as a nine-slice, as UiBuilder.drawNightPatch does:
     * corners an eighth of the image each way, unscaled; edges stretched one way, the middle both.
     */
    static void drawNinePatch(Graphics2D g, Image img, int imgw, int imgh, int w, int h) {
        int w1 = imgw / 8;
        int h1 = imgh / 8;
        int[] dx = {0, w1, w - w1, w};
        int[] dy = {0, h1, h - h1, h};
        int[] sx = {0, w1, imgw - w1, imgw};
        int[] sy = {0, h1, imgh - h1, imgh};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                g.drawImage(img, dx[i], dy[j], dx[i + 1], dy[j + 1], sx[i], sy[j], sx[i + 1], sy[j + 1], null);
            }
        }
    }

    @Override
    public TextStyle newFont(int style, int size) {
        return fontManager.getFont(style, size);
    }

    @Override
    public IFrameLayout newFrameLayout() {
        return new SwingLayout(this, -1);
    }

    @Override
    public ILineLayout newLineLayout() {
        return new SwingLayout(this, ILineLayout.HORIZONTAL);
    }

    @Override
    public ILineLayout newVerticalLineLayout() {
        return new SwingLayout(this, ILineLayout.VERTICAL);
    }

    @Override
    public IFrame newFrame() {
        return new SwingFrame(this);
    }

    @Override
    public IFrame newDialog() {
        return newFrame();
    }

    /** A window over the frame: a frame of its own, without decorations, placed by its bounds. */
    @Override
    public IWindow newWindow(IFrame owner) {
        IFrame ret = newFrame();
        ret.setUndecorated(true);
        return ret;
    }

    @Override
    public ILabel newLabel(String str, TextStyle font) {
        return new SwingLabel(this, str, getDefaultLabelColor(), font);
    }

    @Override
    public ILabel newLabel(String str, Color color, int fontSize) {
        return new SwingLabel(this, str, color, fontSize > 0 ? newFont(0, fontSize) : null);
    }

    @Override
    public ILabel newBoldLabel(String str, Color color, int fontSize) {
        return new SwingLabel(this, str, color, fontSize > 0 ? newFont(1, fontSize) : null);
    }

    /** A label of so many lines. */
    @Override
    public ILabel newLabel(int lines) {
        return new SwingTextArea(this, false, false);
    }

    @Override
    public ILabel newRightLabel(String str, TextStyle font) {
        return newLabel(str, font);
    }

    @Override
    public ILabel newVerticalLabel(String str, TextStyle font) {
        return newLabel(str, font);
    }

    @Override
    public ILabel newTextArea() {
        return new SwingTextArea(this, false, false);
    }

    @Override
    public ILabel newTextArea(boolean editable, boolean opaque, int maxLength) {
        return new SwingTextArea(this, editable, opaque);
    }

    @Override
    public ILabel newTextAreaWithoutScroll() {
        return new SwingTextArea(this, false, false);
    }

    @Override
    public ITextPane newTextPane() {
        return new SwingTextArea(this, false, false);
    }

    @Override
    public ITextField newTextField(String value, String hint) {
        return new SwingTextField(this, value, hint, false, textFieldFocusListener, defaultLabelColor);
    }

    @Override
    public ITextField newTextFieldNoListener(String value, String hint) {
        return new SwingTextField(this, value, hint, false, null, defaultLabelColor);
    }

    @Override
    public ITextField newTextFieldInputNull(String value, String hint) {
        return newTextField(value, hint);
    }

    @Override
    public ITextField newTextFieldInputForModelInput(String value, String hint, int inputModel) {
        return newTextField(value, hint);
    }

    @Override
    public IPasswordField newPasswordField(String value, String hint) {
        return new SwingTextField(this, value, hint, true, null, defaultLabelColor);
    }

    @Override
    public ICheckBox newCheckBox(int size) {
        return new SwingCheckBox(this, loadImageIcon("/img/login/uncheck.png", size, size),
                loadImageIcon("/img/login/check.png", size, size), defaultLabelColor, null);
    }

    @Override
    public ICheckBox newCheckBox(Icon normal, Icon checked) {
        return new SwingCheckBox(this, normal, checked, defaultLabelColor, null);
    }

    @Override
    public ICheckBox newRadioBox(int size) {
        return new SwingCheckBox(this, loadImageIcon("/img/login/unselected.png", size, size),
                loadImageIcon("/img/login/selected.png", size, size), defaultLabelColor, Boolean.TRUE);
    }

    @Override
    public ICheckBox newRadioBox(Icon normal, Icon checked) {
        return new SwingCheckBox(this, normal, checked, defaultLabelColor, Boolean.TRUE);
    }

    @Override
    public ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor, Color backGround) {
        return new SwingSplitLine(this, penWidth, blankWidth, penColor, backGround);
    }

    @Override
    public IScrollPane newScrollPane(IView view, LayoutParams param) {
        return new SwingScrollPane(this, view, param);
    }

    @Override
    public IScrollPane newScrollPane() {
        return new SwingScrollPane(this, null, null);
    }

    /** The view pinned above, the one pinned below, and the content that scrolls, as callers pass them. */
    @Override
    public IScrollLayout newScrollLayout(IView top, IView bottom, IView content, LayoutParams param) {
        return new SwingScrollLayout(this, content, top, bottom, param);
    }

    @Override
    public <V extends ViewItem<D>, D> IPageView<V, D> newPageView(ViewFactory<V> factory) {
        return new SwingPageView<V, D>(this, factory, false);
    }

    @Override
    public <V extends ViewItem<D>, D> IPageView<V, D> newFlowLayout(ViewFactory<V> factory) {
        return new SwingPageView<V, D>(this, factory, true);
    }

    @Override
    public <V extends ViewItem<D>, D> ILineView<V, D> newLineView(ViewFactory<V> factory) {
        return new SwingLineView<V, D>(this, factory);
    }

    @Override
    public <V extends ViewItem<D>, D> IGridView<V, D> newGridView(ViewFactory<V> factory) {
        return new SwingGridView<V, D>(this, factory);
    }

    /** No screen of the program lists through an adapter. */
    @Override
    public <V extends ViewItem<D>, D> IListView<V, D> newListView(IListAdapter<V> adapter) {
        return null;
    }

    /** No screen of the program pages by height. */
    @Override
    public <V extends ViewItem<D>, D> IPageHighView<V, D> newPageHighView(ViewFactory<V> factory, int maxPageItem) {
        return null;
    }

    /** No screen of the program pages by line. */
    @Override
    public <V extends ViewItem<D>, D> IPageLineView<V, D> newPageLineView(ViewFactory<V> factory, int maxPageItem) {
        return null;
    }

    /** No screen of the program shows a tree. */
    @Override
    public ITreeView newTree() {
        return null;
    }

    /** Pages open in the system's browser (openUrl); no screen of the program holds one. */
    @Override
    public IWebView newWebView() {
        return null;
    }

    @Override
    public IInputLayout newInputLayout(String[] label, IViewGetter[] actions, int width, int anchor, int height, TextStyle labelFont) {
        return new SwingInputLayout(this, label, actions, width, anchor, height, labelFont);
    }

    @Override
    public IFileChooser newFileChooser() {
        return new SwingFileChooser();
    }

    /**
     * The resource at the path (starting with "/") under the class path's assets, as the Android
     * builder reads it without an APK; null when there is none.
     */
    @Override
    public InputStream getResourceAsStream(String path) {
        return path == null ? null : JavaUiBuilder.class.getResourceAsStream("/assets" + path);
    }

    /**
     * The image of the path (from the resources, else the file), decoded once and kept with one
     * scaled copy per size; -1 (or 0) keeps its own size on that axis. An image that cannot be
     * read is a CImage with nothing in it.
     */
    private synchronized CImage image(String path, int width, int height) {
        String key = path + '@' + width + 'x' + height;
        CImage ret = (CImage) images.get(key);
        if (ret == null) {
            BufferedImage src = width <= 0 && height <= 0 ? decode(path) : image(path, -1, -1).getImg();
            if (src != null && (width > 0 || height > 0)) {
                src = src.getScaledInstance(width > 0 ? width : src.getWidth(), height > 0 ? height : src.getHeight(), 4);
            }
            ret = new CImage(path, src);
            images.put(key, ret);
        }
        return ret;
    }

    private BufferedImage decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            InputStream in = getResourceAsStream(path);
            if (in != null) {
                try {
                    return AndroidWrapTool.read(in);
                } finally {
                    in.close();
                }
            }
            byte[] data = FileTool.readFile(new File(path));
            if (data != null) {
                return AndroidWrapTool.read(new ByteArrayInputStream(data));
            }
            Log.i(TAG, "read Image '%s' fail", path);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    @Override
    public CImage loadCImage(String path) {
        return image(path, -1, -1);
    }

    @Override
    public BufferedImage loadImage(String path) {
        return image(path, -1, -1).getImg();
    }

    @Override
    public BufferedImage loadImage(String path, int w, int h) {
        return image(path, w, h).getImg();
    }

    @Override
    public Icon loadImageIcon(String path) {
        return loadImageIcon(path, -1, -1);
    }

    /** The image at the size as an icon; null when it could not be read. */
    @Override
    public Icon loadImageIcon(String path, int w, int h) {
        BufferedImage img = loadImage(path, w, h);
        if (img == null) {
            return null;
        }
        BitmapDrawable d = new BitmapDrawable(null, img.getBmp());
        d.setBounds(0, 0, img.getWidth(), img.getHeight());
        return new Icon(d);
    }

    @Override
    public Dimension getScreenSize() {
        java.awt.Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
        return new Dimension(r.width, r.height);
    }

    /** Centres the frame on the screen, a little above the middle, as the Android builder does. */
    @Override
    public void center(IFrame frame, int width, int height) {
        if (frame != null) {
            Dimension d = getScreenSize();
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
        keyEventDispatchers.remove(keyEventDispatcher);
    }

    /**
     * Gives a key of the keyboard to the dispatchers, in the order they were added, as the
     * toolkit's key event; the first that handles it consumes it. The key code is the keyboard's
     * own (java.awt.event.KeyEvent's), as the desktop's key bindings hold them (QuickKeyManager's
     * defaults off Android).
     */
    private synchronized boolean onKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED || keyEventDispatchers.isEmpty()) {
            return false;
        }
        try {
            int meta = (e.isShiftDown() ? android.view.KeyEvent.META_SHIFT_ON : 0)
                    | (e.isControlDown() ? android.view.KeyEvent.META_CTRL_ON : 0)
                    | (e.isAltDown() ? android.view.KeyEvent.META_ALT_ON : 0)
                    | (e.isMetaDown() ? android.view.KeyEvent.META_META_ON : 0);
            com.chen.awt.event.KeyEvent event = new com.chen.awt.event.KeyEvent(new android.view.KeyEvent(e.getWhen(), e.getWhen(),
                    e.getID() == KeyEvent.KEY_PRESSED ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP,
                    e.getKeyCode(), 0, meta));
            for (KeyEventDispatcher d : new ArrayList<KeyEventDispatcher>(keyEventDispatchers)) {
                if (d.dispatchKeyEvent(event)) {
                    e.consume();
                    return true;
                }
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }
        return false;
    }

    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(new SafeRunnable2(runnable));
    }

    @Override
    public void invokeLater(StateRunnable runnable, int state) {
        SwingUtilities.invokeLater(new SafeStateRunnable(runnable, state));
    }

    /** Opens the address in the system's browser; a failure is logged. */
    @Override
    public void openUrl(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public boolean isAndroid() {
        return false;
    }

    /** Swing's own look, the same on every system. */
    @Override
    public void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /** Shows the frame over the whole screen, or (null) none. */
    @Override
    public void setFullScreenWindow(IFrame frame) {
        GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .setFullScreenWindow(frame == null ? null : (JFrame) frame.getImpl());
    }

    @Override
    public boolean checkOpTimeOut() {
        return false;
    }

    @Override
    public int getXOnScreen(IView component) {
        return onScreen(component).x;
    }

    @Override
    public int getYOnScreen(IView component) {
        return onScreen(component).y;
    }

    private static Point onScreen(IView view) {
        JComponent c = SwingLayout.component(view);
        return c.isShowing() ? c.getLocationOnScreen() : new Point(0, 0);
    }

    @Override
    public synchronized void clear() {
        fontManager.clear();
        fonts.clear();
        images.clear();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keys);
    }
}
