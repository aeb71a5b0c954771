/*
 * Builds a two-part toolbar: a mode view with a light grey background that holds a weighted
 * content panel, whose row contains the title label, followed by a one-pixel grey separator.
 * update copies an item's remark into the label and refreshes the container. getView packs the
 * container on each call before returning it.
 */
package unnamed;

public class ToolbarView {

    public ModeView container;
    public ControllerView titleLabel;
    public LayoutParams labelParams;

    public ToolbarView(ViewFactory viewFactory, TextStyle titleFont, int margDp) {
        // init is final, so this constructor call cannot reach a subclass override.
        init(viewFactory, titleFont, margDp);
    }

    public final void init(ViewFactory viewFactory, TextStyle titleFont, int margDp) {
        container = viewFactory.createModeView();
        container.setBackgroundColor(new Color(0xf3, 0xf3, 0xf3));

        Color color = new Color(62, 60, 74);
        PanelBuilder contentPanel = viewFactory.createPanel();
        titleLabel = viewFactory.createLabel("", color, 10);
        titleLabel.setGravity(0);
        labelParams = new LayoutParams(19);
        labelParams.setMarginsFrom(viewFactory, margDp, 0, 0, 0);


        PanelBuilder titlePanel = viewFactory.createRowPanel();
        titlePanel.insertChild(titleLabel, labelParams);

        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        contentPanel.insertChild(titlePanel, params);

        params = new LayoutParams(-1, 0);
        params.setWeight(1);
        container.insertChild(contentPanel, params);


        LayoutParams separatorParams = new LayoutParams(-1, 1);
        separatorParams.setMarginsFrom(viewFactory, 0, 0, 0, 0);
        container.insertChild(viewFactory.createSeparator(1,
                0, new Color(228, 228, 228)), separatorParams);
    }

    public View2 getView() {
        container.pack();
        return container;
    }

    public View2 update(ItemInfo mc) {
        // A null item leaves the title unchanged but still returns the packed view.
        if (mc != null) {

            titleLabel.setText(mc.getRemark());
            container.refresh();
        }
        return getView();
    }
}
