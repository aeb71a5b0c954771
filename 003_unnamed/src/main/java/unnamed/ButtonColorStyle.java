package unnamed;

public class ButtonColorStyle extends BaseButtonView<GrouponView> {
    public final ViewFactory context;
    public final ColorValue strokeColor;
    public final ColorValue primaryColor;
    public final ColorValue secondaryColor;
    public TextStyle font;
    public final ColorValue pressedColor;
    public ColorValue currentColor;
    public final ColorValue shadowColor;
    public final ColorValue borderColor;

	public ButtonColorStyle(ViewFactory context, ColorValue strokeColor, ColorValue primaryColor, ColorValue secondaryColor) {
		super(context, 151, 40, 9, 10);
		this.context = context;
		font = context.createFont(0, 20);
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
		this.strokeColor = strokeColor;
		pressedColor = new ColorValue(0xfff08914);
		currentColor = primaryColor;
		// Keeps the primary RGB and forces alpha to 0x88; for example, 0xFF3366CC becomes
		// 0x883366CC.
		shadowColor = new ColorValue(primaryColor.getArgb() & 0xffffff | 0x88000000, true);
		borderColor = new ColorValue(0xFF626675);
	}

    @Override
    public GrouponView newView() {
        // Each view receives this style object rather than copies of its values, and reads colours
        // and font through the getters.
        return new GrouponView(context,this);
    }

    /**
     * Margins and default size are scaled through context before storing; both setters return this
     * for chaining.
     */
    public ButtonColorStyle setMargins(int dx, int dy) {
        xMargin = context.scale(dx);
        yMargin = context.scale(dy);
		return this;
	}

    public ColorValue getStrokeColor() {
        return strokeColor;
    }

    public ColorValue getPrimaryColor() {
        return primaryColor;
    }

    public ColorValue getSecondaryColor() {
        return secondaryColor;
    }

    public ColorValue getCurrentColor() {
        return currentColor;
    }

    public ColorValue getPressedColor() {
        return pressedColor;
    }

    @Override
    public int getXMargin(int orientation) {
        return xMargin;
    }

    @Override
    public int getYMargin(int orientation) {
        return yMargin;
    }

	public ButtonColorStyle setDefaultSize(int width, int height) {
		defaultWidth = context.scale(width);
		defaultHeight = context.scale(height);
		return this;
	}

    public ColorValue getBorderColor() {
        return borderColor;
    }

	public TextStyle getFont() {
		return font;
	}

	public ColorValue getShadowColor() {
		return shadowColor;
	}
}
