/*
 * Button style for GrouponView buttons. It holds a font and a set of colors, and newView hands the
 * style itself to each view, so views read these values back through the getters. The constructor
 * fixes the base sizes through the superclass and derives the pressed, shadow and border colors.
 * setMargins and setDefaultSize scale their arguments through the ViewFactory and return this, so
 * calls can be chained after construction.
 */
package unnamed;

public class ButtonColorStyle extends BaseButtonView<GrouponView> {
    public final ViewFactory context;
    public final Color strokeColor;
    public final Color primaryColor;
    public final Color secondaryColor;
    public TextStyle font;
    public final Color pressedColor;
    public Color currentColor;
    public final Color shadowColor;
    public final Color borderColor;

	public ButtonColorStyle(ViewFactory context, Color strokeColor, Color primaryColor, Color secondaryColor) {
		super(context, 151, 40, 9, 10);
		this.context = context;
		font = context.createFont(0, 20);
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
		this.strokeColor = strokeColor;
		pressedColor = new Color(0xfff08914);
		// currentColor starts as primaryColor and is the only color field that is not final, so it
		// is the one that can be swapped later.
		currentColor = primaryColor;
		// The mask keeps the low 24 RGB bits of primaryColor and the OR sets the top byte to 0x88.
		// For example, 0xFF3366CC becomes 0x883366CC.
		shadowColor = new Color(primaryColor.getArgb() & 0xffffff | 0x88000000, true);
		borderColor = new Color(0xFF626675);
	}

    @Override
    public GrouponView newView() {
        return new GrouponView(context,this);
    }

    public ButtonColorStyle setMargins(int dx, int dy) {
        // Margins are stored already scaled. The getters return them unchanged for every
        // orientation.
        xMargin = context.scale(dx);
        yMargin = context.scale(dy);
		return this;
	}

    public Color getStrokeColor() {
        return strokeColor;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public Color getCurrentColor() {
        return currentColor;
    }

    public Color getPressedColor() {
        return pressedColor;
    }

    @Override
    public int getXMargin(int orientation) {
        // The orientation argument is ignored, so horizontal and vertical layouts get the same
        // margin.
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

    public Color getBorderColor() {
        return borderColor;
    }

	public TextStyle getFont() {
		return font;
	}

	public Color getShadowColor() {
		return shadowColor;
	}
}
