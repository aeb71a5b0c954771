/*
 * Builds ReplaceFoodItemView cells for a BaseButtonView. The constructor resolves the two style
 * ids through the ViewFactory and fixes the two ARGB colours. newView passes these, together with
 * spanCount, to each new view.
 */
package unnamed;

public class ColorItemFactory extends BaseButtonView<ReplaceFoodItemView> {
    public final ViewFactory context;

    public final TextStyle normalStyle;

    public final TextStyle selectedStyle;

    /**
     * spanCount is read when each view is created, so changing it affects only views created
     * afterwards.
     */
    public int spanCount = 4;

    public final Color normalColor;

    public final Color selectedColor;

    public ColorItemFactory(ViewFactory context,int width,int height,int normalStyle,int selectedStyle){
        super(context,  width, height, 10, 10);
        this.context = context;
        this.normalStyle = context.getStyle(normalStyle);
        this.selectedStyle = context.getStyle(selectedStyle);
        this.normalColor = new Color(0xffdedee7);
        selectedColor =new Color(0xfff08914);
    }

    @Override
    public ReplaceFoodItemView newView() {
        return new ReplaceFoodItemView(context, normalStyle, selectedStyle, normalColor, selectedColor, spanCount);
    }
}
