/*
 * Builds an item view: a full-size container is inserted into the base layout, and its space is
 * split by weight between a color bar and a divider bar, which hold a count badge and a status
 * text. bindViewData takes an ExtraFoodItem and switches the bars, texts and badge by whether the
 * item can still be added and by its count, then lets the base class bind the rest.
 */
package unnamed;

public class OrderItemView2 extends BaseItemView {
    public ExtraFoodItem item;
    public final ControllerView nameText;
    public final LayoutHolder colorBar;
    public final LayoutHolder dividerBar;
    public final ControllerView soldOutText;
    public final int marginPx;
    public final ControllerView countText;
    public final View2 badge;

    public OrderItemView2(ViewFactory viewFactory, TextStyle textStyle, Color color, Color color2, int i) {
        super(viewFactory, textStyle, color, color2, i);
        this.nameText = viewFactory.createLabel("", textStyle);
        this.nameText.setBackgroundColor(color2);
        this.nameText.setVisibility(0);
        PanelBuilder layoutContainer = viewFactory.createContainer();
        // On Android the base label is taken out and inserted again after the container, so it
        // follows the container in child order.
        if (viewFactory.isAndroid()) {
            this.layout.removeChild(super.getLabel());
        }
        this.layout.insertChild(layoutContainer, new LayoutParams(-1, -1));
        if (viewFactory.isAndroid()) {
            this.layout.insertChild(super.getLabel(), super.getLabelLp());
        }
        this.colorBar = viewFactory.createPanel();
        this.colorBar.pack();
        LayoutParams colorBarLp = new LayoutParams(-1, 0);
        // Both bars have a zero size and weights 3 and 2, so they share the space by weight.
        colorBarLp.setWeight(3);
        layoutContainer.insertChild(this.colorBar, colorBarLp);
        this.dividerBar = viewFactory.createPanel();
        this.dividerBar.pack();
        LayoutParams dividerBarLp = new LayoutParams(-1, 0);
        dividerBarLp.setWeight(2);
        layoutContainer.insertChild(this.dividerBar, dividerBarLp);
        this.soldOutText = viewFactory.createText("\u5df2\u552e\u5b8c", color2, 14);
        LayoutParams soldOutLp = new LayoutParams(19);
        soldOutLp.setMarginsFrom(viewFactory, 6, 0, 0, 0);
        this.dividerBar.insertChild(this.soldOutText, soldOutLp);
        LayoutParams nameLp = new LayoutParams(17);
        // The margin is kept in pixels because bindViewData reuses it, negated, as the label's end
        // margin.
        this.marginPx = viewFactory.dpToPx(10);
        nameLp.setEndMargin(this.marginPx);
        this.layout.insertChild(this.nameText, nameLp);
        // Count badge shown in the top right corner of the color bar
        PanelBuilder badgePanel = viewFactory.createPanel();
        this.countText = viewFactory.createNumberText("0", Color.WHITE, 12);
        this.countText.setAlignment(0);
        LayoutParams countLp = new LayoutParams(-1, -2);
        countLp.setGravity(16);
        badgePanel.insertChild(this.countText, countLp);
        badgePanel.setTheme(new ColorCircleDrawable(new Color(-3664595)));
        badgePanel.setBackgroundColor(new Color(0, true));
        badgePanel.pack();
        this.badge = badgePanel;
        // The badge starts at 4, and bindViewData sets it to 0 only for a selected item with a
        // positive count.
        this.badge.setVisibility(4);
        LayoutParams badgeLp = new LayoutParams(viewFactory, 20, 20);
        badgeLp.setGravity(53);
        this.colorBar.insertChild(this.badge, badgeLp);
    }

    @Override
    public void bindViewData(ViewData viewData) {
        this.item = (ExtraFoodItem) viewData;
        // canAdd drives several switches at once: when it is true the status text gets 0 and the
        // name text 4, when false the reverse, and the bars get their colors or 0.
        boolean canAdd = this.item.canAdd(false);
        int count = this.item.getCount();
        this.countText.setText(Integer.toString(count));
        // For example, a selected item with count 0 keeps the badge at 4, although the count text
        // is still updated.
        this.badge.setVisibility(this.item.isSelected() && count > 0 ? 0 : 4);
        this.soldOutText.setVisibility(canAdd ? 0 : 4);
        this.colorBar.setBackgroundColor(canAdd ? -4276534 : 0);
        this.dividerBar.setBackgroundColor(new Color(canAdd ? -8224102 : 0, true));
        this.nameText.setText(this.item.getPriceText());
        this.nameText.setVisibility(canAdd ? 4 : 0);
        getLabelLp().setEndMargin(-this.marginPx);
        super.bindViewData(viewData);
    }
}
