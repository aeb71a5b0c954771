/*
 * A GridRenderer whose newView builds an ItemHeaderView from the inherited builder, font and
 * colors, using the border size of 4 set in the constructor.
 */
package unnamed;

public class BorderedViewFactory extends GridRenderer
{

    public BorderedViewFactory(ViewFactory uiBuilder, int normalColor, int selectColor,
                               int textColor)
    {
        super(uiBuilder, normalColor, selectColor, textColor);
        super.setBorderSize(4);
    }

    @Override
    public ItemHeaderView newView()
    {
        ItemHeaderView view = new ItemHeaderView(uiBuilder, btFont, normalColor, selectedColor,
                getBorderSize());
        return view;
    }
}
