package unnamed;

/**
 * Builds an input row: an icon, the input filling the rest of the row, and an optional view at
 * its end, drawn inside the given border (e.g. the dish search bar).
 */
public class IconInputBuilder {
    public final ViewFactory factory;
    public final String iconPath;
    public final InputField input;
    public final int iconSize;
    public final ChildPainter border;
    public final View2 endView;
    public final LayoutParams iconParams;

    public IconInputBuilder(ViewFactory factory, String iconPath, InputField input, int iconSize,
                            ChildPainter border, View2 endView, LayoutParams iconParams) {
        this.factory = factory;
        this.iconPath = iconPath;
        this.input = input;
        this.iconSize = iconSize;
        this.border = border;
        this.endView = endView;
        this.iconParams = iconParams;
    }

    public View2 build() {
        ModeView row = factory.newLineLayout();
        if (border != null) {
            row.setTheme(border);
        }
        PanelBuilder icon = factory.createIconView(iconPath);
        icon.pack();
        LayoutParams params = iconParams;
        if (params == null) {
            // Without given params the icon is iconSize square, centred vertically.
            params = new LayoutParams(iconSize, iconSize);
            params.setGravity(16);
        }
        row.insertChild(icon, params);
        LayoutParams inputParams = new LayoutParams(0, -2);
        inputParams.setGravity(16);
        inputParams.setWeight(1);
        row.insertChild(input, inputParams);
        if (endView != null) {
            LayoutParams endParams = new LayoutParams(-2, -2);
            endParams.setGravity(16);
            row.insertChild(endView, endParams);
        }
        row.pack();
        return row;
    }
}
