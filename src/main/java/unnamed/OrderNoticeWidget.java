/*
 * Builds the popup that tells staff a table has a new order: a header with a title and a close
 * button, and a clickable message naming the table. setTableName must be called before getView,
 * which builds the tree on the first call and on later calls only rewrites the message with the
 * current table name. Clicking the message closes the popup and shows a toast asking the user to
 * log in; id 1 just closes it.
 */
package unnamed;

public class OrderNoticeWidget implements ClickListener3, ViewProvider2 {
    public final ModuleRegistry2 host;
    public final AutoClosePopup dialog;
    public View2 rootView;
    /**
     * Read by getView; if it is still null, string concatenation puts "null" into the message.
     */
    public String tableName;
    public ControllerView messageLabel;

    public OrderNoticeWidget(ModuleRegistry2 hport, AutoClosePopup po) {
        this.host = hport;
        this.dialog = po;
    }

    /**
     * Takes effect on the next getView call, not on a view already on screen.
     */
    public void setTableName(String str) {
        this.tableName = str;
    }

    @Override // unnamed.ViewProvider2
    public View2 getView() {
        if (this.rootView == null) {
            ViewFactory vh = this.host.getHost();
            PanelBuilder container = vh.createLinearPanel();
            container.pack();
            this.rootView = container;

            PanelBuilder headerBar = vh.createFramePanel();
            headerBar.setSpacing(-2894874);

            PanelBuilder body = vh.createFramePanel();
            headerBar.pack();

            container.insertChild(headerBar, new LayoutParams(-1, vh.dpToPx(50)));
            LayoutParams bodyParam = new LayoutParams(-1, 0);
            bodyParam.setWeight(1);
            container.insertChild(body, bodyParam);

            Color titleColor = new Color(-12040614);

            headerBar.insertChild(vh.createLabel("订单信息", titleColor, 22), new LayoutParams(17));

            SelectableView closeBtn = ConfirmDialogView2.createCloseButton(vh);
            View2 closeView = closeBtn.getView();
            LayoutParams closeParam = ConfirmDialogView2.closeButtonParams(vh);
            closeParam.setMarginsFrom(vh, 0, 8, 8, 0);
            headerBar.insertChild(closeView, closeParam);
            closeBtn.setClickListener(this);
            closeBtn.setState(1);

            // Id 2 sends clicks on the message to the second branch of onClick.
            this.messageLabel = vh.createClickableLabel("餐台" + this.tableName + "有新的订单，请点击处理!", titleColor, 22);
            this.messageLabel.setId(2);
            this.messageLabel.setPadding(12, 12, 12, 12);
            body.insertChild(this.messageLabel, new LayoutParams(17));
            this.messageLabel.setClickListener(this);
        } else {
            // Reuses the existing label, so one cached view can serve successive tables.
            this.messageLabel.setText("餐台" + this.tableName + "有新的订单，请点击处理!");
        }
        return this.rootView;
    }

    @Override // unnamed.ClickListener3
    public void onClick(View2 v) {
        switch (v.getId()) {
            case 1:
                this.dialog.close();
                return;
            case 2:
                // The popup is closed before the toast is shown.
                this.dialog.close();
                this.host.getMainView().showToast("请登录系统查看详情!");
                return;
            default:
                return;
        }
    }
}
