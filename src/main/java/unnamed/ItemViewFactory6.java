package unnamed;

public class ItemViewFactory6 extends GridRenderer {

    public final ViewFactory factory;

    public ItemViewFactory6(ViewFactory factory) {
        super(factory);
        this.factory = factory;
    }

    /**
     * Builds a fresh view on every call, using the font, colours and margin inherited from
     * GridRenderer.
     */
    @Override
    public BaseItemView newView() {
        return new LabelItemView(factory, btFont, normalColor, selectedColor, xMargin);
    }

}
