/*
 * Builds a popup panel once and then reuses it. The panel has a title bar with a close button, and
 * under it a content area that holds a hint label. Clicks close the main view's popup when the
 * clicked view has id 1 or 2. getView reads the title and hint fields only the first time it runs,
 * so set them before that call. The close button and every label from createLabel send their
 * clicks to onClick. Id 2 also runs onCancel, which is empty here and can be overridden in a
 * subclass.
 */
package unnamed;

public class ConfirmPanel implements ClickListener3, ViewProvider2 {
    /**
     * Taken from the main view once, in the constructor, so every click closes the popup the main
     * view held at that moment.
     */
    public final AutoClosePopup dialog;
    public final ModuleRegistry2 context;
    public String title = "";
    public String hint = "";
    public View2 view;

    public ConfirmPanel(ModuleRegistry2 context) {
        this.context = context;
        this.dialog = context.getMainView().getPopup();
    }

    /**
     * The size is set to 12 after the style is applied, and the panel becomes the listener, so a
     * click on the label reaches onClick with the label's own id.
     */
    public ControllerView createLabel(ViewFactory viewFactory, TextStyle textStyle, Color textColor, String text, int maxLines) {
        ControllerView view = viewFactory.createText(text, textStyle);
        view.setMaxLines(maxLines);
        view.setTextSize(12);
        view.setListener(this);
        view.setTextColor(textColor);
        return view;
    }

    @Override
    public View2 getView() {
        // The layout is built only on the first call. Later calls return the cached root, so
        // changes to title or hint after that are not shown.
        if (this.view == null) {
            ViewFactory viewFactory = this.context.getHost();
            PanelBuilder root = viewFactory.createColumn();
            root.pack();
            this.view = root;
            PanelBuilder panelTitleContainer = viewFactory.createContainer();
            panelTitleContainer.setSpacing(-2894874);
            PanelBuilder panelContentContainer = viewFactory.createContainer();
            panelTitleContainer.pack();
            root.insertChild(panelTitleContainer, new LayoutParams(-1, viewFactory.dimen(50)));
            // Height 0 with weight 1 gives the content area all the height left below the title
            // bar's fixed height of dimen(50).
            LayoutParams contentParams = new LayoutParams(-1, 0);
            contentParams.setWeight(1);
            root.insertChild(panelContentContainer, contentParams);
            Color headerTextColor = new Color(-12040614);
            panelTitleContainer.insertChild(viewFactory.createText(this.title, headerTextColor, 22), new LayoutParams(17));
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(viewFactory);
            LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(viewFactory);
            closeParams.setMarginsFrom(viewFactory,0,8,8,0);
            panelTitleContainer.insertChild(closeButton.getView(), closeParams);
            closeButton.setClickListener(this);

            closeButton.setState(1);
            PanelBuilder buttonContainer = viewFactory.createColumn();
            ControllerView messageLabel = createLabel(viewFactory, viewFactory.createTextStyle(1,18), headerTextColor, this.hint, 2);
            LayoutParams gap = new LayoutParams();
            gap.setMarginsFrom(viewFactory,0,0,0,20);
            buttonContainer.insertChild(messageLabel, gap);
            panelContentContainer.insertChild(buttonContainer, new LayoutParams(17));
        }
        return this.view;
    }

    @Override
    public void onClick(View2 view) {
        // Id 1 only closes the popup. Id 2 closes it first and then calls onCancel, so the hook
        // runs after the popup is gone. Any other id is ignored.
        switch (view.getId()) {
            case 1:
                this.dialog.close();
                return;
            case 2:
                this.dialog.close();
                onCancel();
                return;
            default:
                return;
        }
    }

    public void onCancel() {
    }
}
