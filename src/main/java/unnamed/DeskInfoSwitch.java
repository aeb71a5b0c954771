/*
 * Builds, once, a small panel that shows whether live table information is switched on, and lets
 * the user close the hosting popup. getView creates the view tree on its first call and caches it
 * in container, so later calls return the same views. The status text is therefore read from
 * statusSource only at that first build. onClick closes deskSource when the clicked view has id 1.
 */
package unnamed;

public class DeskInfoSwitch implements ClickListener3 , ViewProvider2 {
    public final ModuleRegistry2 context;
    public final AutoClosePopup deskSource;
    public final Request2 statusSource;
    /**
     * Null until the first getView call; from then on it is the root panel that getView returns.
     */
    public View2 container;

    public DeskInfoSwitch(ModuleRegistry2 context, AutoClosePopup deskSource, Request2 statusSource) {
        this.deskSource = deskSource;
        this.context = context;
        this.statusSource = statusSource;
    }

    @Override
    public View2 getView() {
        if (container == null) {
            ViewFactory host = this.context.getHost();
            PanelBuilder rootPanel = host.createModeView();
            rootPanel.pack();
            this.container = rootPanel;

            PanelBuilder panel = host.newPanel();
            panel.setBackgroundColor(new Color(-2894874, true));
            PanelBuilder pad = host.newPanel();
            panel.pack();

            // The title row has a fixed height of 50 converted through host.toPixels. The content
            // row below is given height 0 and weight 1, so its size comes from the weight rather
            // than a fixed value.
            LayoutParams titleLayoutParams = new LayoutParams(-1, host.toPixels(50));
            rootPanel.insertChild(panel, titleLayoutParams);

            LayoutParams contentLayoutParams = new LayoutParams(-1, 0);
            contentLayoutParams.setWeight(1);
            contentLayoutParams.setMarginsFrom(host, 15, 0, 15, 0);
            rootPanel.insertChild(pad, contentLayoutParams);

            Color textColor = new Color(-12040614);
            ControllerView titleLabel = host.createText("实时桌台信息", textColor, 22);
            panel.insertChild(titleLabel, new LayoutParams(17));

            SelectableView button = ConfirmDialogView2.createCloseButton(host);
            View2 buttonView = button.getView();
            LayoutParams buttonLayoutParams = ConfirmDialogView2.closeButtonParams(host);
            buttonLayoutParams.setMarginsFrom(host, 0, 8, 8, 0);
            panel.insertChild(buttonView, buttonLayoutParams);

            // This object is the close button's listener, so the button's clicks arrive in onClick
            // below.
            button.setClickListener(this);
            button.setState(1);


            ControllerView stateLabel = host.createLabel(2);
            stateLabel.setTextColor(textColor);
            stateLabel.setFont(host.createTextStyle(1, 22));
            String status = statusSource.getStatus();
            // Only the exact string "true" counts as enabled; null or any other value, such as
            // "TRUE", shows the second message.
            if (status != null && status.equals("true")) {
                stateLabel.setText("实时桌台已开通！");
            } else {
                stateLabel.setText("实施桌台已关闭！");
            }
            pad.insertChild(stateLabel, new LayoutParams(17));
        }
        return container;
    }

    @Override
    public void onClick(View2 v) {
        // Only a view whose id is 1 closes the popup; clicks from views with any other id are
        // ignored.
        if (v.getId() == 1) {
            deskSource.close();
        }
    }

}
