package unnamed;

/**
 * Pop-up showing the first four rowItems in a two-by-two grid; fewer than four entries throws when
 * indexing.
 */
public class MealLayout extends PopUpDialog {

    public final View2[] rowItems;

    public MealLayout(View2[] foodImages, ModuleRegistry2 runner) {
        super(runner.getMainView());
        rowItems = foodImages;
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory vb = this.uiContext.getLayoutBuilder();
        PanelBuilder root = vb.createPanel();
        root.setSpacing(Color.WHITE.getArgb());

        PanelBuilder imagesPanel = vb.createRootPanel();
        LayoutParams layoutParams = new LayoutParams(-1, -1);

        layoutParams.setMarginsFrom(vb, 10, 0, 0, 10);
        root.insertChild(imagesPanel, layoutParams);
        imagesPanel.setPadding(16);

        Color white = Color.WHITE;
        new Color(-8421750);
        new Color(-12040614);
        new Color(-357375);
        ModeView hwAlignCard = null;
        for (int i = 0; i < 4; i++) {

            View2 img = this.rowItems[i];
            // two images per row
            if ((null == hwAlignCard) || (i % 2 == 0)) {

                hwAlignCard = vb.createModeView();
                hwAlignCard.setMode(2);
                // Zero height with weight 1 splits the panel's height equally between the rows;
                // the cells below split each row's width the same way.
                LayoutParams layoutParams2 = new LayoutParams(-1, 0);
                layoutParams2.setWeight(1);
                layoutParams2.setMarginsFrom(vb, 0, 10, 0, 0);
                imagesPanel.insertChild(hwAlignCard, layoutParams2);
            }
            LayoutParams cellParams = new LayoutParams(0, -1);
            cellParams.setWeight(1);
            cellParams.setMarginsFrom(vb, 0, 0, 10, 0);
            hwAlignCard.insertChild(img, cellParams);
        }

        return root;
    }

}
