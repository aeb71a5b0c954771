/*
 * Creates shared fonts and cell formats on first request and caches them in fields. Each getter
 * checks its field for null and only then calls a synchronized create method. applyStyle maps the
 * placeholder style constants to these shared formats and then replaces the style's font with the
 * shared instance of the same kind.
 */
package unnamed;

public class StyleRegistry {

    static {
        AbstractLogFacade.getLogger(StyleRegistry.class);
    }

    // default fonts
    public DefaultFont arial10Font = null;

    public final synchronized void createArial10Font() {
        arial10Font = new DefaultFont(StyleConstants.ARIAL_10_PT);
    }

    // built-in styles

    /**
     * Returns the hidden style.
     */
    public CellFormatWriter getHiddenStyle() {
        if (hiddenStyle == null)
            createHiddenStyle();
        return hiddenStyle;
    }

    public CellFormatWriter hiddenStyle = null;

    public final synchronized void createHiddenStyle() {
        // The format ";;;" has empty sections for positive, negative, zero and text values, so a
        // cell in this style shows nothing.
        hiddenStyle = new CellFormatWriter(
                getArial10Font(), new DateFormatLabel(";;;"));
    }

    /**
     * Returns the normal style.
     */
    public CellFormatWriter getNormalStyle() {
        if (arial10Style == null)
            createNormalStyle();
        return arial10Style;
    }

    public CellFormatWriter arial10Style = null;

    public final synchronized void createNormalStyle() {
        // Built from the shared Arial 10 font, which setFont then assigns again.
        arial10Style = new CellFormatWriter(getArial10Font(), FormatConstants.DEFAULT);
        arial10Style.setFont(getArial10Font());
    }

    /**
     * Returns the Arial 10pt font.
     */
    public DefaultFont getArial10Font() {
        if (arial10Font == null)
            createArial10Font();
        return arial10Font;
    }

    /**
     * Returns the hyperlink style.
     */
    public CellFormatWriter getHyperlinkStyle() {
        if (hyperlinkStyle == null)
            createHyperlinkStyle();
        return hyperlinkStyle;
    }

    public CellFormatWriter hyperlinkStyle = null;

    public final synchronized void createHyperlinkStyle() {
        hyperlinkStyle = new CellFormatWriter(
                getHyperlinkFont(), FormatConstants.DEFAULT);
    }

    /**
     * Returns the hyperlink font.
     */
    public DefaultFont getHyperlinkFont() {
        if (hyperlinkFont == null)
            createHyperlinkFont();
        return hyperlinkFont;
    }

    public final synchronized void createHyperlinkFont() {
        hyperlinkFont = new DefaultFont(StyleConstants.HYPERLINK_FONT);
    }

    /**
     * Returns the default style.
     */
    public CellFormatWriter getDefaultStyle() {
        if (defaultStyle == null)
            createDefaultStyle();
        return defaultStyle;
    }

    public DefaultFont hyperlinkFont = null;
    public CellFormatWriter defaultStyle;

    public final synchronized void createDefaultStyle() {
        // Built from Epoch.DEFAULT alone, with no font passed.
        defaultStyle = new CellFormatWriter(
                Epoch.DEFAULT);
    }

    public CellFormat applyStyle(CellFormat style) {
        // Matched by identity, so only these exact constant objects are swapped; any other style
        // passes through to the font step unchanged. A null style fails at getFontKind.
        if (style == StyleConstants.NORMAL_STYLE)
            style = getNormalStyle();
        else if (style == StyleConstants.HYPERLINK_STYLE)
            style = getHyperlinkStyle();
        else if (style == StyleConstants.HIDDEN_STYLE)
            style = getHiddenStyle();
        else if (style == OleDateValue.DESCRIPTOR)
            style = getDefaultStyle();

        // The chosen style is changed in place: a font kind of ARIAL_10_PT or HYPERLINK_FONT gets
        // the shared font instance, and any other kind keeps its font.
        if (style.getFontKind() == StyleConstants.ARIAL_10_PT)
            style.setFont(getArial10Font());
        else if (style.getFontKind() == StyleConstants.HYPERLINK_FONT)
            style.setFont(getHyperlinkFont());

        return style;
    }

}
