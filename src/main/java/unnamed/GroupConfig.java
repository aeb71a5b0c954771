/*
 * Configures and builds buttons: it holds a font and colors and creates a new ButtonView from them
 * on each newView call. The setters return this for chaining.
 */
package unnamed;

public class GroupConfig extends BaseButtonView<ButtonView> {

    public final ViewFactory viewFactory;


    public TextStyle btFont;
    public final Color normalColor;
    public final Color pressedColor;
    public final Color textColor;
    public final Color backgroundColor;
    public Color currentColor;
    public final Color highlightColor;

    public GroupConfig(ViewFactory viewFactory,Color textColor,Color color1,Color color2){
        // Passes fixed numbers to the base; setDefaultSize and setMargin later overwrite
        // defaultWidth, defaultHeight, xMargin and yMargin.
        super(viewFactory, 151, 40,9, 10);
        this.viewFactory = viewFactory;
        btFont=viewFactory.newTextStyle(1,20);
        normalColor=color1;
        pressedColor=color2;
        this.textColor=textColor;
        // Background and highlight colors are fixed; only the text, normal and pressed colors come
        // from the caller, and the current color starts as the normal one.
        backgroundColor=new Color(0xfff08914);
        currentColor=color1;
        highlightColor = Color.DARK_GRAY;

    }

    @Override
    public ButtonView newView() {
        ButtonView ret=new ButtonView(viewFactory, btFont,textColor,normalColor,
                pressedColor,
                highlightColor,backgroundColor);
        // Each view takes currentColor and btFont when it is created, so changing them later
        // affects only views made afterwards.
        ret.setCurrentColor(currentColor);
        return ret;
    }

    public GroupConfig setMargin(int l,int t){
        this.xMargin =l;
        this.yMargin =t;
        return this;
    }

    public GroupConfig setDefaultSizeDip(int _width, int _height){
        this.defaultWidth = viewFactory.dipToPx(_width);
        this.defaultHeight = viewFactory.dipToPx(_height);
        return this;
    }

    public GroupConfig setMarginDip(int l, int t){
        this.xMargin = viewFactory.dipToPx(l);
        this.yMargin = viewFactory.dipToPx(t);
        return this;
    }

    public void setBtFont(TextStyle btFont) {
        this.btFont = btFont;
    }

    public GroupConfig setDefaultSize(int _width, int _height){
        this.defaultWidth = _width;
        this.defaultHeight = _height;
        return this;
    }

    public void setCurrentColor(Color currentColor) {
        this.currentColor = currentColor;
    }
}
