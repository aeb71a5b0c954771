/*
 * Shows a popup on the main view with a title label, a close button and an image-sized panel, and
 * closes it on a click or an action callback. show() posts this Runnable to the host, so the panel
 * is built later in run(). run() saves the current key dispatcher in registration, installs a
 * ConfirmKeyDispatcher and keeps the shown panel in dialog. close() puts the saved dispatcher back
 * and closes that panel, so it needs run() to have run first.
 */
package unnamed;

public class BillPaperPopup implements Runnable, ClickListener3, ActionListener {

    public final ModuleRegistry2 host;
    public final String imagePath;
    public final CachedImage dimension;
    public View2 dialog;
    public ItemMatcher registration;

    public BillPaperPopup(ModuleRegistry2 host, String imagePath, CachedImage dimension) {
        this.host = host;
        this.dimension = dimension;
        this.imagePath = imagePath;
    }

    /**
     * Restores the saved key dispatcher and closes the shown panel, both set in run().
     */
    public final void close() {
        AppLog.debug("ImageView", "点击 关闭");
        host.getMainView().setKeyEventDispatcher(registration);
        host.getMainView().closePopup(dialog);
    }

    @Override
    public void onAction(boolean b) {
        close();
    }

    @Override
    public void onClick(View2 view) {
        close();
    }

    @Override
    public void run() {
        // This local host is the view factory and hides the field, so the field is reached as
        // this.host below.
        final ViewFactory host = this.host.getHost();
        final PanelBuilder panel = host.createPanel();
        panel.setVisible(false);
        panel.setLayoutParams(host.loadImage("/img/bill/paper.png"));
        final PanelBuilder panel2 = host.createContentPanel();
        final LayoutParams layoutParams = new LayoutParams(-1, -1);
        // The content panel is inset 10 on every side inside the background panel, and the extra
        // height below counts that margin.
        layoutParams.setMarginsFrom(host, 10, 10, 10, 10);
        panel.insertChild(panel2, layoutParams);
        final LayoutHolder panel3 = host.createPanel();
        panel3.insertChild(host.createLabel(this.imagePath, host.newScaleFont(1, 28)), new LayoutParams(17));
        final SelectableView closeButton = ConfirmDialogView2.createCloseButton(host);
        panel3.addChild(closeButton.getView(), ConfirmDialogView2.closeButtonParams(host));
        closeButton.setClickListener(this);
        // The title row's preferred height sets the row's fixed height and feeds extraHeight.
        final int size = panel3.getPreferredSize().height;
        panel2.insertChild(panel3, new LayoutParams(-1, size));
        // Title height plus top and bottom margins; for example, a 50 px title with dpToPx(10) =
        // 15 gives 50 + 30 = 80.
        final int extraHeight = size + host.dpToPx(10) * 2;
        // Caps the popup height at getLimit(700); for example, a limit of 900 with image value
        // 1000 and extraHeight 80 gives min 900, which selects the scrolling branch.
        final int min = Math.min(host.getLimit(700), dimension.getImageWidth() + extraHeight);
        final PanelBuilder panel4 = host.createPanel();
        panel4.setLayoutParams(dimension);
        // content taller than the allowed height goes into a scrolling container
        if (min < dimension.getImageWidth() + extraHeight) {
            panel4.insertChild(host.createPanel(), new LayoutParams(dimension.getImageHeight(), dimension.getImageWidth()));
            // The container wraps panel4 at image size, and its params get 20 dp of extra width,
            // height 0 and weight 1, with gravity 1.
            final LayoutContainer scrollContainer = host.createLayoutContainer(panel4, new LayoutParams(dimension.getImageHeight(), dimension.getImageWidth()));
            scrollContainer.setPadding2(25);
            final LayoutParams layoutParams2 = new LayoutParams(dimension.getImageHeight() + host.dpToPx(20), 0);
            layoutParams2.setWeight(1);
            layoutParams2.setGravity(1);
            panel2.insertChild(scrollContainer, layoutParams2);
        } else {
            // When everything fits, panel4 is packed and added directly at image size, with no
            // container.
            panel4.pack();
            final LayoutParams layoutParams3 = new LayoutParams(dimension.getImageHeight(), dimension.getImageWidth());
            layoutParams3.setGravity(1);
            panel2.insertChild(panel4, layoutParams3);
        }
        // The previous dispatcher must be saved before it is replaced, because close() restores it
        // from this field.
        registration = this.host.getMainView().getKeyEventDispatcher();
        this.host.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(this.host.getMainView().getEntries(), this, this.imagePath));
        final ActivityHost mainView = this.host.getMainView();
        panel.pack();
        // Stored so that close() closes this exact panel.
        dialog = panel;
        // The width is the image value plus 60 dp, but at least 300 dp; for example, 200 + 90
        // against 450 gives 450. The height is the capped min.
        mainView.showView(panel, Math.max(dimension.getImageHeight() + host.dpToPx(60), host.dpToPx(300)), min);
    }

    public void show() {
        host.getHost().post(this);
    }

}
