/*
 * Abstract widget factory that also tracks the window size and scales sizes from a design
 * resolution (1024x768 by default) to that window. A subclass calls init once its platform hooks
 * work: init reads getScreenSize into onWindowSizeChange, and if no UI thread was passed in, it
 * queues itself with invokeLater so that run records the executing thread. isUiThread then
 * compares against that thread. Subclasses supply most widgets and platform services through the
 * abstract methods. The shared code here builds image buttons, layout buttons and scaled labels on
 * top of them. A static helper draws an image into a rectangle with fixed-size corners and
 * stretched edges and centre.
 */
package com.chen.iui;

import android.content.Context;

import unnamed.Color;
import unnamed.Dimension;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.iui.list.IRecyclerView;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.TextFieldListener;
import com.chen.iui.shape.ImagePainter;
import com.chen.iui.tree.ITreeView;
import com.chen.swing.Icon;
import com.chen.ui.ImageButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.PaintImageButton;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.ViewReader;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.thread.StateRunnable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public abstract class UiBuilder implements Runnable{
    private static final String TAG="UiBuilder";
    /**
     * Stays null until run executes, unless the constructor was given a thread, so isUiThread
     * returns false for every thread before that.
     */
    protected Thread uiThread;

    protected int windowWidth;
    protected int windowHeight;
    protected TextFieldListener textFieldFocusListener=null;
    protected final Color defaultLabelColor = new Color(70,69,88) ;// 0x464558 ;

    /**
     * Recomputed only in onWindowSizeChange and true before the first size change. It decides
     * whether scaleFont uses the height factor or the width factor.
     */
    protected boolean widthMore=true;
    /**
     * Design resolution used as the divisor in scaleWidth and scaleHeight. Changing it after a
     * size change leaves widthMore as last computed until the window size changes again.
     */
    private int widthBase=1024;
    private int heightBase=768;
    /**
     * Built in the constructor with this builder, so readView needs no further setup.
     */
    private final ViewReader viewReader;
    protected String[] resourceSearchDirs=null;

    public UiBuilder(Thread uiThread){
        this.uiThread=uiThread;
        viewReader=new ViewReader(this);
    }
    /**
     * getScreenSize is abstract, so this must run after the subclass can answer it. windowWidth
     * and windowHeight start at zero, so any nonzero screen size takes effect here.
     */
    protected void init(){
        Dimension d=getScreenSize();
        onWindowSizeChange(d.width,d.height);
        if(uiThread==null) {
            invokeLater(this);
        }
    }
    public IView readView(IntUiElement uiElement, UiReaderArg arg){
        return viewReader.readView(uiElement, arg);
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

    @Override
    public void run() {
        // Does nothing except capture the current thread. When queued from init, that is whichever
        // thread invokeLater runs it on.
        uiThread=Thread.currentThread();
    }

    public final void setTextFieldFocusListener(TextFieldListener textFieldFocusListener) {
        this.textFieldFocusListener = textFieldFocusListener;
    }

    public  IImageButton newImageButton(CImage normal,CImage disable,CImage pressed){
       return newImageButton(normal,disable,pressed,null);
    }

    /**
     * A null path gives a null image without calling the abstract loader, so any button state may
     * be left out.
     */
    private CImage getCImage(String path){
        return path==null?null:loadCImage(path);
    }
    /**
     * The hover image is left null.
     */
    public IImageButton newImageButton(String normal,String disable,String pressed){
        return newImageButton( getCImage( normal), getCImage( disable), getCImage( pressed),null);
     }
    public  IImageButton newImageButton(String normal,String disable,String pressed,String hoverd){
        return newImageButton( getCImage( normal), getCImage( disable), getCImage( pressed),getCImage( hoverd));

     }
    public  IImageButton newImageButton(CImage normal,CImage disable,CImage pressed,CImage hoverd){
        return new ImageButton(this,normal,disable,pressed,hoverd);

     }

    /**
     * The size is scaled by scaleFont before reaching the abstract label factory, so callers pass
     * design-resolution sizes.
     */
    public  ILabel newScaleBoldLabel(String str,Color color,int fontSize){

        return newBoldLabel(str,color, scaleFont(fontSize));
     }
    public  ILabel newScaleLabel(String str,Color color,int fontSize){

        return newLabel(str,color, scaleFont(fontSize));
     }
    /**
     * A frame layout that shows an image as its background; the mode is set before the image.
     */
    public  ILayout newLayoutLabel(String imgPath){
        ILayout ret=newFrameLayout();
        ret.setBackImageMode((byte) 1);
        ret.setBackGroundImage(imgPath);
        return ret;
    }
    public final TextStyle newFont(int size){
        return newFont(0,size);
    }
    public final TextStyle newScaleFont(int size){
        return newFont(0,scaleFont(size));
    }
    public final TextStyle newScaleFont(int style,int size){
        return newFont(style,scaleFont(size));
    }
    public final ISplitLine newSplitLine(int penWidth,int blankWidth,Color penColor){
        return newSplitLine(penWidth,blankWidth,penColor,Color.WHITE);
     }
     public final ITextField newTextField(){
        return newTextField("","");
    }
    public final ITextField newTextField(String value){
        return newTextField(value,"");
    }
    /**
     * Decodes the slice through AndroidWrapTool.read and wraps it with an empty name. It returns
     * null when decoding yields null or throws; the Throwable is logged and not rethrown.
     */
    public final CImage loadCImage(byte[] imgData,int off,int len){
        try {
             BufferedImage img=AndroidWrapTool.read(new ByteArrayInputStream(imgData,off,len));
             if(img!=null){
                 return new CImage("",img);
             }
        }catch (Throwable e){
            Log.e(TAG,e);
        }
        return null;

    }

    public final boolean isUiThread(){
        return Thread.currentThread()==uiThread;
     }

     public boolean isAddRight(){

        return true;
     }

    /**
     * Returns null here; only a subclass override produces a view.
     */
    public  <V extends ViewItem<D> ,D> IRecyclerView<V,D> newRecyclerView(ViewFactory<V> adapter){
        return null;

    }

    /**
     * TextStyle size 12 is scaled to the window, and the label and background colors are fixed.
     */
    public final ILabel newIconLabel(String str){
        ILabel ret=newScaleLabel(str,new Color(0xFFE8E8E9),12);
        ret.setBackGround(new Color(0xFFA5A5B3));
        ret.setHorizontalAlignment(0);
        ret.setVisibility(4);
        return ret;
    }
    public abstract ICheckBox newCheckBox(Icon normal, Icon selected);
    public abstract ICheckBox newRadioBox(Icon normal, Icon selected);
    public abstract ICheckBox newCheckBox(int textRes) ;
    public abstract ICheckBox newRadioBox(int textRes) ;


    public void setLayerType(IView view, int layerType) {
    }
    public abstract ITextPane newTextPane();
    public abstract  ILabel newTextArea(boolean checkCursor,boolean isEdit,int options);
    public abstract ILabel newTextArea();
    public abstract ILabel newTextAreaWithoutScroll();
    public abstract IScrollPane newScrollPane(IView layout, LayoutParams param);
    public abstract IScrollLayout newScrollLayout(IView content, IView top, IView bottom, LayoutParams param);
    public abstract <V extends ViewItem<D> ,D> ILineView<V,D> newLineView(ViewFactory<V> factory);
    public abstract <V extends ViewItem<D> ,D> IPageView<V,D> newFlowLayout(ViewFactory<V> factory);
    public abstract <V extends ViewItem<D> ,D> IGridView<V,D> newGridView(ViewFactory<V> factory);
    public abstract <V extends ViewItem<D> ,D> IListView<V,D> newListView(IListAdapter<V> adapter);
    public abstract IFrameLayout newFrameLayout();
    public abstract IScrollPane newScrollPane();
    public abstract IWebView newWebView();
    public abstract InputStream getResourceAsStream(String path);
    public abstract Icon loadImageIcon(String path);
    public abstract CImage loadCImage(String path);

    public Color getDefaultLabelColor() {
        return defaultLabelColor;
    }

    /**
     * Returns true only when either dimension differs from the stored one. widthMore compares
     * scaleWidth(widthBase), which is just windowWidth, with windowHeight*widthBase/heightBase.
     * For 1920x1080 with base 1024x768 that is 1920 against 1440, so widthMore is true. For
     * 1024x1024 it is 1024 against 1365, so widthMore is false.
     */
    public final boolean onWindowSizeChange(int width, int height) {
        if(windowWidth!=width||windowHeight!=height) {
            windowWidth=width;
            windowHeight=height;
            int calc=widthBase;
            widthMore= scaleWidth(calc) > scaleHeight(calc);

            Log.d(TAG,"windowSizeChange width=%d height=%d widthMore=%s",width,height,widthMore);
            return true;
        }
        return false;
    }

    public  abstract BufferedImage loadImage(String path);
    /**
     * Multiplies before dividing in int arithmetic, so the product must fit in an int and the
     * result truncates. For example, a 1920 window with base 1024 turns 100 into 192000/1024,
     * which is 187.
     */
    public int scaleWidth(int width){
        return windowWidth*width/ widthBase;

     }
    public int scaleHeight(int height){
        return windowHeight*height/ heightBase;

     }
     /**
      * Uses the smaller of the two scale factors so text fits both ways. On 1920x1080, widthMore
      * is true and 12 becomes 1080*12/768, which is 16. Zero returns zero directly.
      */
     public int scaleFont(int fontSize){

        return fontSize==0?0:(widthMore? scaleHeight(fontSize):scaleWidth(fontSize));
     }
    /**
     * Keeps a border at least one pixel wide. On an 800x600 window with the default base,
     * widthMore is false (800 against 800), so a border of 1 scales to 800/1024, which is 0, and
     * is raised to 1.
     */
    public final int scaleBorder(int borderSize){
        int ret= scaleFont(borderSize);
         return Math.max(1,ret);

    }
    public void clearImgCache() {
    }

    public Context getAndroidContext(){
        return null;
    }
    public abstract <V extends ViewItem<D> ,D> IPageView<V,D> newPageView(ViewFactory<V> factory);
    public abstract <V extends ViewItem<D> ,D> IPageLineView<V,D> newPageLineView(ViewFactory<V> factory,int maxPageItem);
    public abstract <V extends ViewItem<D> ,D> IPageHighView<V,D> newPageHighView(ViewFactory<V> factory, int maxPageItem);
    public abstract ILineLayout newLineLayout();
    public abstract ILineLayout newVerticalLineLayout();

    public abstract ITreeView newTree();
    public abstract ITextField newTextField(String value, String hint);
    public abstract IPasswordField newPasswordField(String value, String hint);


    public abstract ITextField newTextFieldNoListener(String value, String hint);
    public abstract ITextField newTextFieldInputNull(String value, String hint) ;
    public abstract ITextField newTextFieldInputForModelInput(String value, String hint, int inputModel);
    public abstract ILabel newLabel(String str, TextStyle font);
    public abstract ILabel newLabel(String str,Color color,int fontSize);
    public abstract ILabel newLabel(int value);
    public abstract ILabel newBoldLabel(String str,Color color,int fontSize);
    public abstract ILabel newVerticalLabel(String str,TextStyle font);
    public abstract ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor, Color backGround);
    public abstract TextStyle newFont(int style,int size);
    public void showInputMethod(IView field,boolean show) {
    }
    /**
     * Wraps a label in a frame layout with a background image. The action value becomes the view
     * id, and the click listener is attached to the layout rather than the label. The result is
     * the layout's toJPanel view, not the layout itself.
     */
    public IView newLayoutButton(String label,TextStyle labelFont,Color labelColor, String img, int action, ClickListener clickListener){
        ILayout bt=newFrameLayout();
        bt.setBackGroundImage(img);
        bt.setBackImageMode((byte) 1);
        bt.setId(action);
        ILabel lb= newLabel(label,labelFont);
        lb.setForeGround(labelColor);
        bt.add(lb,new LayoutParams(17));
        bt.setCursor(12);
        bt.setOnClickListener(clickListener);
        return bt.toJPanel();

    }
    /**
     * Same composition as the image variant, but with a plain background colour and no background
     * image mode.
     */
    public IView newLayoutButton(String label,TextStyle labelFont,Color labelColor, int bkColor, int action, ClickListener clickListener){
        ILayout bt=newFrameLayout();
        bt.setBackGroundColor(bkColor);
        bt.setId(action);
        ILabel lb= newLabel(label,labelFont);
        lb.setForeGround(labelColor);
        bt.add(lb,new LayoutParams(17));
        bt.setCursor(12);
        bt.setOnClickListener(clickListener);
        return bt.toJPanel();

    }
    public abstract boolean isAndroid();
    public abstract void openUrl(String url);

    public abstract IFrame newDialog() ;

    public abstract IInputLayout newInputLayout(String[] label, IViewGetter[] actions, int width, int anchor, int height, TextStyle labelFont);

    public void onUiShow(){

    }

    public abstract ILabel newRightLabel(String str,  TextStyle font);

    public abstract IFileChooser newFileChooser();


    public abstract void center(IFrame dlg,int w,int h);
    public abstract Dimension getScreenSize();
    public abstract BufferedImage loadImage(String path, int w, int h);
    public abstract Icon loadImageIcon(String path, int w, int h);
    public abstract void addKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);
    public abstract void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);
    public abstract void invokeLater(Runnable runnable);
    public abstract void invokeLater(StateRunnable runnable, int delayMs);
    public abstract void clear();
    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public String[] getResourceSearchDirs() {
        return resourceSearchDirs;
    }

    public void setResourceSearchDirs(String[] resourceSearchDirs) {
        this.resourceSearchDirs = resourceSearchDirs;
    }

    /**
     * Treats the outer eighth of the image on each side as a border. For a 64x32 image, w1 is 8
     * and h1 is 4. The four corners are drawn at source size, the top and bottom edges stretch
     * horizontally, the left and right edges stretch vertically, and the centre stretches both
     * ways. The middle pieces only have positive size when w is at least 2*w1 and h at least 2*h1.
     * An image narrower than 8 pixels gives w1 of 0, so the centre covers the full width.
     */
    public static void drawNightPatch(Graphics g, BufferedImage img, int x, int y, int w, int h) {
        int imgw=img.getWidth();
        int imgh=img.getHeight();
        int w1=imgw/8;
        int h1=imgh/8;
        int w2=w1;
        int h2=h1;

        g.drawImage(img, x, y, x + w1, y + h1, 0, 0, w1, h1, null);
        g.drawImage(img, x + w - w2, y, x + w, y + h1, imgw - w2, 0, imgw, h1, null);
        g.drawImage(img, x, y + h - h2, x + w1, y + h, 0, imgh - h2, w1, imgh, null);
        g.drawImage(img, x + w - w2, y + h - h2, x + w, y + h, imgw - w2, imgh - h2, imgw, imgh, null);
        g.drawImage(img, x + w1, y, x + w - w2, y + h1, w1, 0, imgw - w2, h1, null);
        g.drawImage(img, x, y + h1, x + w1, y + h - h2, 0, h1, w1, imgh - h2, null);
        g.drawImage(img, x + w - w2, y + h1, x + w, y + h - h2, imgw - w2, h1, imgw, imgh - h2, null);
        g.drawImage(img, x + w1, y + h - h2, x + w - w2, y + h, w1, imgh - h2, imgw - w2, imgh, null);
        g.drawImage(img, x + w1, y + h1, x + w - w2, y + h - h2, w1, h1, imgw - w2, imgh - h1, null);

    }
    public void showMessage(String s) {

    }

    public void showSwitchActivity() {

    }

    public void setShowKeyBoard(boolean needShowKeyBoard) {

    }

    public abstract void setFullScreenWindow(IFrame fullScreenWindow);

    public Map<String, Object> getDataMap() {
        return null;
    }

    public abstract IWindow newWindow(IFrame window);
    /**
     * Exact match on the current window size only; the design base is not involved.
     */
    public boolean is1366x768() {
        return windowWidth == 1366 && windowHeight == 768;
    }

    public boolean is1920x1080() {
        return windowWidth == 1920 && windowHeight == 1080;
    }
    public abstract void setLookAndFeel();
    public abstract IFrame newFrame() ;
    public abstract boolean checkOpTimeOut();
    public void checkKeyBoard() {
    }
    public abstract int getXOnScreen(IView component);
    public abstract int getYOnScreen(IView component);

    /**
     * Each button gets its own new ImagePainter.
     */
    public PaintImageButton newPaintImageButton(CImage normal, CImage disable, CImage pressed, CImage hoverd) {
        return new PaintImageButton(this,normal,disable,pressed,hoverd,new ImagePainter());
    }
    /**
     * Null paths leave the matching states without an image, as in newImageButton.
     */
    public PaintImageButton newPaintImageButton(String normal,String disable,String pressed,String hoverd){
        return newPaintImageButton( getCImage( normal), getCImage( disable), getCImage( pressed),getCImage( hoverd));

    }
}
