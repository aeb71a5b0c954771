/*
 * Wraps a ViewFactory and scales layout sizes from a 1024x768 reference to the current window.
 * setWindowSize stores the window size and decides which axis scale() follows. The create and get
 * methods pass their calls to the factory, and the label and style helpers scale their size
 * argument first.
 */
package unnamed;

public class UiBuilderWrapper {
    public final ViewFactory uiContext;
    public int width;
    public int height;
    /**
     * Chooses the height-based factor in scale(). It stays at its default of true if the window
     * size is never set to a non-zero value.
     */
    public boolean narrowLayout = true;
    
    public UiBuilderWrapper(final ViewFactory uiContext, final int width, final int height) {
        this.uiContext = uiContext;
        // width and height start at 0, so this first call updates them unless both arguments are
        // 0.
        this.setWindowSize(width, height);
    }
    
    public final void setWindowSize(final int width, final int height) {
        if (this.width != width || this.height != height) {
            AppLog.debugFormat("UiBuilderWrap", "windowSizeChange width=%d height=%d", width, height);
            this.width = width;
            this.height = height;
            // scaleX(1024) is the width and scaleY(1024) is height*4/3. The flag is therefore set
            // when the window is wider than 4:3, and scale() then uses the smaller, height-based
            // factor.
            this.narrowLayout = (this.scaleX(1024) > this.scaleY(1024));
        }
    }
    
    public ModeView getPanel() {
        return this.uiContext.createModeView();
    }
    
    /**
     * Multiplies before dividing so small inputs keep their precision. The result is truncated, so
     * scaleX(100) at width 800 gives 78.
     */
    public int scaleX(final int n) {
        return n * this.width / 1024;
    }
    
    public ControllerView createLabel(final String s, final Color color, final int n) {
        return this.uiContext.createLabel(s, color, this.scale(n));
    }
    
    public int scaleY(final int n) {
        return n * this.height / 768;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public Dimension getFont() {
        return this.uiContext.getScreenSize();
    }
    
    public ControllerView createLabelWithStyle(final String s, final TextStyle textStyle) {
        return this.uiContext.createStyledLabel(s, textStyle);
    }
    
    public ControllerView createLabelWithColor(final String s, final Color color, final int n) {
        return this.uiContext.createColoredLabel(s, color, this.scale(n));
    }
    
    public int scale(final int n) {
        if (n == 0) {
            return 0;
        }
        // At 1280x720 the flag is set, so scale(50) = 50*720/768 = 46. At 800x768 it is clear, so
        // scale(50) = 50*800/1024 = 39.
        return this.narrowLayout ? this.scaleY(n) : this.scaleX(n);
    }
    
    public void postTask(final Runnable runnable) {
        this.uiContext.post(runnable);
    }
    
    public LayoutHolder getCanvas() {
        return this.uiContext.createCanvas();
    }
    
    public ModeView getRoot() {
        return this.uiContext.createRowPanel();
    }
    
    public PopupView getImageLoader() {
        return this.uiContext.createScrollContainer();
    }
    
    /**
     * Reports whether the caller is on the UI thread, as told by the factory.
     */
    public final boolean isFlagSet() {
        return this.uiContext.isUiThread();
    }
    
    public final TextStyle createStyle(final int n) {
        return this.uiContext.createScaledStyle(0, this.scale(n));
    }
    
    public final View2 createView(final int n, final int n2, final Color color) {
        return this.uiContext.createSeparator(n, n2, color);
    }
    
    public <V extends DataView<D>, D> DataListView2<V, D> createWidget(final ItemLayout<V> itemLayout) {
        return this.uiContext.createListView(itemLayout);
    }
    
    public int getHeight() {
        return this.height;
    }
}
