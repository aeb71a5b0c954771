/*
 * Builds and drives one secondary-category tab: a title label and a small triangle image inside a
 * content layout, which sits in a root layout. The constructor runs initViews once to build the
 * view tree. select and deselect then switch the root background, title color, arrow visibility
 * and border painter between the normal and highlight colors, and lay out the root again.
 * bindViewData shows a SecondaryCategory's title, and getView tags the root with this holder
 * before returning it.
 */
package unnamed;

public class ItemViewHolder2 implements DataView<SecondaryCategory> {
    public final static Color colorNormal = new Color(0x66667B);
    public final static Color colorBackground = new Color(0xEAEAEF);
    public final static Color colorHighlight = new Color(0x404059);

    public LayoutHolder rootView;
    public LayoutHolder contentLayout;
    public ControllerView titleView;
    public LayoutHolder arrowView;

    public int spacing;

    public SecondaryCategory viewData;

    public ViewFactory viewFactory;

    public ItemViewHolder2(final ViewFactory factory) {
        this.viewFactory = factory;
        initViews();
    }

    public final void initViews() {
        // Border width for both painters, never below 2; if getDimen(2) returns 1, spacing is 2.
        spacing = Math.max(this.viewFactory.getDimen(2), 2);
        this.titleView = this.viewFactory.createTextLabel("", this.viewFactory.getFont(14));
        this.contentLayout = this.viewFactory.createLayout();
        this.rootView = this.viewFactory.createLayout();
        this.arrowView = this.viewFactory.createLayout();
        this.arrowView.setImage("/img/order/triangle.png");

        final ControllerView titleView = this.titleView;
        titleView.setTextColor(colorNormal);
        titleView.setPadding(0, this.viewFactory.getPx(12), 0, this.viewFactory.getPx(12));
        titleView.setGravity(0);
        titleView.setTextSize(12);


        final PanelBuilder parent = this.contentLayout;
        final LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.setGravity(17);
        // The title cell has a minimum size of 80 by 28 units converted through getPx.
        layoutParams.setMinSize(this.viewFactory.getPx(80), this.viewFactory.getPx(28));
        parent.insertChild(titleView, layoutParams);
        // 4: invisible
        this.arrowView.setVisibility(4);
        final PanelBuilder parent2 = this.contentLayout;
        final LayoutHolder arrowView2 = this.arrowView;
        final LayoutParams layoutParams2 = new LayoutParams(this.viewFactory.getPx(10), this.viewFactory.getPx(10));
        layoutParams2.setGravity(53);
        parent2.insertChild(arrowView2, layoutParams2);
        this.contentLayout.setBackgroundColor(colorBackground);
        // The first border is painted in the background color, matching what deselect sets later.
        this.contentLayout.setTheme(new BorderPainter(colorBackground, spacing));
        this.rootView.setBackgroundColor(colorBackground);
        final PanelBuilder parent3 = this.rootView;
        final LayoutHolder contentLayout = this.contentLayout;
        final LayoutParams layoutParams3 = new LayoutParams(-1, -1);
        layoutParams3.setGravity(17);
        parent3.replaceChild(contentLayout, layoutParams3);
    }

    public void select() {
        // select and deselect must stay symmetric: each property select changes, deselect sets
        // back, or a deselected tab would keep part of the highlight.
        rootView.setBackgroundColor(colorHighlight);
        titleView.setTextColor(colorHighlight);
        // 0: visible
        arrowView.setVisibility(0);
        contentLayout.setTheme(new BorderPainter(colorHighlight, spacing));
        refreshLayout();
    }

    public void deselect() {
        rootView.setBackgroundColor(colorBackground);
        titleView.setTextColor(colorNormal);
        // 8: gone
        arrowView.setVisibility(8);
        contentLayout.setTheme(new BorderPainter(colorBackground, spacing));
        refreshLayout();
    }

    @Override
    public View2 getView() {
        // The tag is set on every call before the root is returned.
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void bindViewData(SecondaryCategory viewData) {
        this.viewData = viewData;
        // viewData must not be null, since getTitle is called on it directly.
        titleView.setText(viewData.getTitle());
    }

    @Override
    public SecondaryCategory getViewData() {
        return viewData;
    }

    public void setTitle(String title) {
        // titleView is assigned in initViews, which the constructor always runs; this check guards
        // against calls before that.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleResource(int resourceId) {
        if (titleView != null) {
            // resourceId goes straight to viewFactory.getFont, the same call initViews makes with
            // 14.
            titleView.setFont(viewFactory.getFont(resourceId));
        }
    }

    public final void refreshLayout() {
        // Both steps act on the root, which contains every view that select and deselect change.
        rootView.layout();
        rootView.repaint();
    }

    public void setTouchListener(ClickListener3 listener) {
        rootView.setClickListener(listener);
    }
}
