/*
 * Builds a popup for a new pre-order. A header holds the title "预订单提醒" and a close button, over a
 * body with two clickable lines: one announcing one new pre-order and one giving its expected
 * arrival time. getView builds the tree once and caches it in rootView. Clicks come back to
 * onClick by view id. Id 1 only closes the popup, id 2 closes it and switches the main view with
 * setTabIndex(2, 1), and any other id is ignored.
 */
package unnamed;

public class OrderReminderView implements ClickListener3, ViewProvider2 {

    /**
     * Closed by both handled click ids in onClick.
     */
    public final AutoClosePopup popup;
    public final ModuleRegistry2 context;
    public View2 rootView;
    public final PreOrder reservation;

    public OrderReminderView(ModuleRegistry2 moduleRegistry, AutoClosePopup autoClosePopup, PreOrder reservation) {
        this.popup = autoClosePopup;
        this.context = moduleRegistry;
        this.reservation = reservation;
    }

    /**
     * Both body lines are made here with id 2, so clicking either one leads to the same tab
     * switch.
     */
    public final View2 createClickableLabel(ViewFactory host, TextStyle textStyle, Color color, String text, int id) {
        ControllerView createLabel = host.createLabel(text, textStyle);
        createLabel.setId(id);
        createLabel.setTextSize(12);
        createLabel.setClickListener(this);
        createLabel.setTextColor(color);
        return createLabel;
    }

    @Override
    public View2 getView() {
        if (rootView == null) {
            ViewFactory host = this.context.getHost();
            PanelBuilder newContentPanel = host.createColumn();
            newContentPanel.pack();
            this.rootView = newContentPanel;
            PanelBuilder newPanel = host.newPanel();
            newPanel.setSpacing(-2894874);
            PanelBuilder newPanel2 = host.newPanel();
            newPanel.pack();
            // The header row is full width and dimen(50) tall. The body below gets zero height
            // with weight 1, so it fills the rest of the column.
            newContentPanel.insertChild(newPanel, new LayoutParams(-1, host.dimen(50)));
            LayoutParams layoutParams = new LayoutParams(-1, 0);
            layoutParams.setWeight(1);
            newContentPanel.insertChild(newPanel2, layoutParams);
            // One colour is shared by the title and both body lines.
            Color color = new Color(-12040614);
            newPanel.insertChild(host.createLabelWithColor("预订单提醒", color, 22), new LayoutParams(17));
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(host);
            View2 view = closeButton.getView();
            LayoutParams layoutParams2 = ConfirmDialogView2.closeButtonParams(host);
            layoutParams2.setMarginsFrom(host, 0, 8, 8, 0);
            newPanel.insertChild(view, layoutParams2);
            // The close button reports to this view's onClick like the body lines do.
            closeButton.setClickListener(this);
            closeButton.setState(1);
            PanelBuilder messagePanel = host.createColumn();
            TextStyle textStyle = host.textStyle(1, 18);
            View2 countLabel = createClickableLabel(host, textStyle, color, "您有1个新的预订单!", 2);
            LayoutParams countParams = new LayoutParams();
            countParams.setMarginsFrom(host, 0, 0, 0, 20);
            messagePanel.insertChild(countLabel, countParams);
            // The arrival time is the pre-order's getPreOrdain time, formatted by Clock.format.
            messagePanel.insertChild(createClickableLabel(host, textStyle, color, "预计到店时间: " + Clock.format(this.reservation.getPreOrdain().getTime()), 2), new LayoutParams());
            newPanel2.insertChild(messagePanel, new LayoutParams(17));
        }
        return this.rootView;
    }

    @Override
    public void onClick(View2 view) {
        int id = view.getId();
        if (id != 1) {
            if (id == 2) {
                this.popup.close();
                this.context.getMainView().setTabIndex(2, 1);
            }
        } else {
            this.popup.close();
        }
    }


}
