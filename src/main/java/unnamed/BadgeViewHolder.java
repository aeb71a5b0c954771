/*
 * Builds a list row with a clickable icon label and a small round count badge inserted into the
 * top panel. bindViewData takes the icon from getDetail and the count from getStatus, then lays
 * out and repaints the panel. Clicking the icon calls refresh on the bound entry. setBadgeCount
 * updates the existing count label, or rebuilds the badge the same way the constructor does when
 * the label field is null.
 */
package unnamed;

public class BadgeViewHolder implements DataView<IdentifiedEntry>, ClickListener3 {
    public final ViewFactory context;
    public final LayoutHolder container;
    /**
     * Root view returned by getView; the badge and then the container are inserted into it.
     */
    public final LayoutHolder panel;
    public final ControllerView clickTarget;
    public ControllerView label;
    public View2 badge;
    public IdentifiedEntry viewData;

    public BadgeViewHolder(final ViewFactory context) {
        this.context = context;
        this.container = context.createLayoutHolder();
        this.panel = context.createLayoutHolder();
        // The badge circle is built in its own panel, and the count label inside it starts with
        // the text 0.
        final PanelBuilder panel = context.createLayoutHolder();
        this.label = context.createLabel(String.valueOf(0), Color.WHITE, 12);
        this.label.setAlignment(0);
        panel.setBackground(0);
        final ControllerView controllerView = this.label;
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(16);
        panel.insertChild(controllerView, layoutParams);
        panel.setTheme(new ColorCircleDrawable(new Color(-3664595)));
        panel.pack();
        (this.badge = panel).setVisibility(0);
        final LayoutHolder panel2 = this.panel;
        final View2 badge = this.badge;
        // The badge gets a fixed 20 by 20 size through the factory, with its margins also taken
        // from the factory.
        final LayoutParams layoutParams2 = new LayoutParams(context, 20, 20);
        layoutParams2.setMarginsFrom(context, 0, 5, 2, 0);
        layoutParams2.setGravity(53);
        panel2.insertChild(badge, layoutParams2);
        (this.clickTarget = context.createLabel("", context.newScaleFont(14))).setOnClickListener(this);
        this.clickTarget.setTextSize(12);
        this.container.addChild(this.clickTarget);
        this.panel.addChild(this.container);
    }

    @Override
    public void bindViewData(final IdentifiedEntry viewData) {
        this.viewData = viewData;
        this.clickTarget.setIcon(viewData.getDetail());
        this.setBadgeCount(viewData.getStatus());
        this.panel.layout();
        this.panel.repaint();
    }

    @Override
    public View2 getView() {
        return this.panel;
    }

    @Override
    public void onClick(final View2 view2) {
        if (this.viewData != null) {
            this.viewData.refresh();
        }
    }

    @Override
    public IdentifiedEntry getViewData() {
        return this.viewData;
    }

    /**
     * Example: a count of 7 sets the text to 7 and gives both label and badge visibility 0. A
     * count of zero or less only sets the badge's visibility to 4 and leaves the label's text as
     * it was.
     */
    public final void setBadgeCount(final int n) {
        if (n > 0) {
            if (this.label != null) {
                this.label.setText(String.valueOf(n));
                this.label.setVisibility(0);
                this.badge.setVisibility(0);
            } else {
                final PanelBuilder panel = this.context.createLayoutHolder();
                this.label = this.context.createLabel(String.valueOf(n), Color.WHITE, 12);
                this.label.setAlignment(0);
                panel.setBackground(0);
                final ControllerView controllerView = this.label;
                final LayoutParams layoutParams = new LayoutParams(-1, -2);
                layoutParams.setGravity(16);
                panel.insertChild(controllerView, layoutParams);
                panel.setTheme(new ColorCircleDrawable(new Color(-3664595)));
                panel.pack();
                (this.badge = panel).setVisibility(0);
                final LayoutHolder panel2 = this.panel;
                final View2 badge = this.badge;
                final LayoutParams layoutParams2 = new LayoutParams(this.context, 20, 20);
                layoutParams2.setMarginsFrom(this.context, 0, 5, 2, 0);
                layoutParams2.setGravity(53);
                panel2.insertChild(badge, layoutParams2);
            }
        } else if (this.badge != null) {
            this.badge.setVisibility(4);
        }
    }
}
