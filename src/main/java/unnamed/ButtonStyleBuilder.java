/*
 * Button style for PayMethodView buttons. newView builds each view from the font and colors held
 * at that moment, so a font set through setBtFont applies only to views created afterwards.
 * setMargins and setDefaultSize scale their arguments through the ViewFactory and return this for
 * chaining.
 */
package unnamed;

public class ButtonStyleBuilder extends BaseButtonView<PayMethodView> {

    public final ViewFactory context;
	public final Color pressedColor;
	public final Color disabledColor;
	public Color currentColor;
	public TextStyle font;
    public final Color textColor;
    public final Color backgroundColor;
    public final Color selectedColor;

    public ButtonStyleBuilder(ViewFactory context, Color backColor, Color textColor, Color selectedColor) {
		super(context, 151, 40, 9, 10);
		this.context = context;
		font = context.createFont(1, 16);
        this.textColor = textColor;
        this.backgroundColor = backColor;
        this.selectedColor = selectedColor;
		// disabledColor and pressedColor are fixed here rather than taken from the constructor
		// arguments.
		disabledColor = new Color(0xfff08914);
		currentColor = textColor;
		pressedColor = Color.DARK_GRAY;
	}

	@Override
	public PayMethodView newView() {
		// The selected background is set from currentColor after construction, and currentColor
		// starts out equal to textColor.
		PayMethodView bt=new PayMethodView(context, font, backgroundColor, textColor, selectedColor, pressedColor, disabledColor);
        bt.setSelectedBack(currentColor);
        return bt;
	}

	public ButtonStyleBuilder setMargins(int dx, int dy) {
		xMargin = (context.scale(dx));
		yMargin = (context.scale(dy));
		return this;
	}

    @Override
    public int getXMargin(int orientation) {
        // The orientation argument is ignored, so both orientations share the same scaled margin.
        return xMargin;
    }

    @Override
    public int getYMargin(int orientation) {
        return yMargin;
    }

	public void setBtFont(TextStyle font) {
		this.font = font;
	}

	public ButtonStyleBuilder setDefaultSize(int width, int height) {
		defaultWidth = (context.scale(width));
		defaultHeight = (context.scale(height));
		return this;
	}
}
