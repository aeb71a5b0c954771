package unnamed;

/**
 * ARGB 格式的颜色
 */
public class Color {
    /**
     * hasAlpha keeps the zero alpha byte, so this is fully transparent.
     */
    public static final Color TRANSPARENT = new Color(0, true);
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color LIME = new Color(0xFF00FF00);
    public static final Color RED = new Color(0xFFFF0000);
    public static final Color BLUE = new Color(0xFF0000FF);
    public static final Color BLACK = new Color(0xFF000000);
    public static final Color LIGHT_GRAY = new Color(0xFFC0C0C0);
    public static final Color DARK_GRAY = new Color(0xFF404040);
    public static final Color GRAY = new Color(0xFF808080);

    public static final Color ORANGE = new Color(255, 200, 00);
    public static final Color MAGENTA = new Color(255, 0, 255);
    public static final Color PINK = new Color(255, 175, 175);
    public static final Color YELLOW = new Color(255, 255, 0);

    // Colours of the screens by role. On the dark member dialogs text, units and buttons are
    // white, amounts still owed are red and the exchange row is a translucent white.
    public static final Color TEXT_PRIMARY = new Color(70, 69, 88);
    public static final Color TEXT_HINT = new Color(0xFF999999);
    public static final Color HINT_TEXT = TEXT_HINT;
    /** The theme's default colour (ViewFactory.getDefaultTextStyle, 70/69/88). */
    public static final Color DEFAULT = TEXT_PRIMARY;
    /** Label text in the theme's default colour. */
    public static final Color DEFAULT_TEXT = TEXT_PRIMARY;
    /** Text on the dark (0xFF48465A) buttons. */
    public static final Color FOREGROUND = WHITE;
    /** An amount to notice: the orange (0xFFED8D03) of the screens' selected buttons. */
    public static final Color HIGHLIGHT = new Color(0xFFED8D03);
    public static final Color HEADER_TEXT = TEXT_PRIMARY;
    public static final Color INPUT_TEXT = TEXT_PRIMARY;
    public static final Color NORMAL = WHITE;
    public static final Color ALERT = RED;
    public static final Color BUTTON_TEXT = WHITE;
    public static final Color UNIT_TEXT = WHITE;
    public static final Color ROW_BG = new Color(0x88FFFFFF, true);
    public static final Color BUTTON_BG = TRANSPARENT;
    // Borders of input rows, search frames and lists, and the text on the orange buttons.
    public static final Color BORDER = LIGHT_GRAY;
    public static final Color INPUT_BORDER = GRAY;
    public static final Color LIST_BORDER = DARK_GRAY;
    // Divider lines between rows and the search frame drawn in the same colour.
    public static final Color DIVIDER = LIGHT_GRAY;
    public static final Color TEXT_LIGHT = WHITE;
    /** The light panels' background, as the device row's manage menu covers the row with it. */
    public static final Color BACKGROUND = WHITE;
    public static final Color LIGHT_TEXT = WHITE;

    public final int argb;

    public Color(int argb) {
        // Alpha is always forced to 0xff, so 0x80FF0000 becomes 0xFFFF0000. Use the four-argument
        // form or (value, true) for translucency.
        this.argb = (0xff << 24) | argb;
    }

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public int getArgb() {
        return argb;
    }

    /**
     * 返回这个颜色变量的ARGB表示（32位）。各部分数值范围是0~0xff，不是0~1
     *
     * @return ARGB表示（32位）
     */
    public int getColorValue() {
        return argb;
    }

    /**
     * 从R/G/B/A各部分构造一个颜色，数值为0~255
     *
     * @param red   Red component [0..255] of the color
     * @param green Green component [0..255] of the color
     * @param blue  Blue component [0..255] of the color
     * @param alpha Alpha component [0..255] of the color
     */
    public Color(int red, int green, int blue, int alpha) {
        // Each part is masked to 8 bits, so 256 wraps to 0 and -1 becomes 255.
        argb = ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }

    public Color(int colorValue, boolean hasAlpha) {
        if (hasAlpha) {
            this.argb = colorValue;
        } else {
            // Without hasAlpha, the result is always opaque, as with the single-int constructor.
            this.argb = 0xff000000 | colorValue;
        }
    }

    @Override
    public String toString() {
        // toHexString drops leading zeros, so TRANSPARENT prints as "#0".
        return "Color{ argb=#" + Integer.toHexString(getColorValue()) + '}';
    }
}
