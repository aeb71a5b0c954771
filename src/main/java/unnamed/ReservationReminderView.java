/*
 * Content of a popup that reminds staff of a new reservation. It builds, once, a column with a
 * titled bar and close button over two clickable text lines: a new-reservation notice and the
 * expected arrival time taken from the reservation. Clicks are routed to onClick by view id. Id 1
 * closes the dialog, and id 2 also shows a toast telling the user to log in for details.
 */
package unnamed;

/**
 * 预订单提醒视图
 */
public class ReservationReminderView implements ClickListener3, ViewProvider2 {

    /** 公共 */
    public final ModuleRegistry2 context;
    public final PreOrder reservation;
    public final AutoClosePopup dialog;
    public View2 view;

    public ReservationReminderView(ModuleRegistry2 context, AutoClosePopup dialog, PreOrder reservation) {
        this.dialog = dialog;
        this.context = context;
        this.reservation = reservation;
    }

    @Override
    public View2 getView() {
        // Built on first call and cached, so later calls return the same view tree.
        if (this.view == null) {
            ViewFactory toolkit = context.getHost();
            PanelBuilder mainPanel = toolkit.createColumn();
            mainPanel.pack();
            this.view = mainPanel;

            PanelBuilder titleBar = toolkit.createContainer();
            titleBar.setSpacing(-2894874);
            PanelBuilder contentPanel = toolkit.createContainer();
            titleBar.pack();
            // The title bar is full width and 50 dp high; the content panel's weight of 1 gives it
            // the remaining height.
            mainPanel.insertChild(titleBar, new LayoutParams(-1, toolkit.dp(50)));
            LayoutParams lp = new LayoutParams(-1, 0);
            lp.setWeight(1);
            mainPanel.insertChild(contentPanel, lp);

            final Color color = new Color(-12040614);

            // 标题
            View2 titleLabel = toolkit.createText("预订单提醒", color, 22);
            titleBar.insertChild(titleLabel, new LayoutParams(17));
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(toolkit);
            LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(toolkit);
            closeParams.setMarginsFrom(toolkit, 0, 8, 8, 0);
            titleBar.insertChild(closeButton.getView(), closeParams);
            closeButton.setClickListener(this);
            closeButton.setState(1);

            // 内容
            PanelBuilder msgPanel = toolkit.createColumn();
            TextStyle style1 = toolkit.createTextStyle(1, 18);
            LayoutParams lp1 = new LayoutParams();
            lp1.setMarginsFrom(toolkit, 0, 0, 0, 20);
            // Both text lines use id 2, so clicking either one closes the dialog and shows the
            // login toast.
            View2 title = createReminderLine(toolkit, style1, color, "您有1个新的预订单!", 2);
            msgPanel.insertChild(title, lp1);
            // Expects the reservation to have a pre-order time set.
            String time = Clock.format(this.reservation.getPreOrdain().getTime());
            View2 messageView = createReminderLine(toolkit, style1, color, "预计到店时间: " + time, 2);
            msgPanel.addChild(messageView);
            contentPanel.insertChild(msgPanel, new LayoutParams(17));
        }
        return this.view;
    }

    @Override
    public void onClick(View2 unnamedView) {
        int id = unnamedView.getId();
        // 1：关闭；2：查看详情
        if(id == 1) {
            dialog.close();
        } else if(id == 2) {
            dialog.close();
            context.getMainView().showToast("请登录系统查看详情!");
        }
    }

    /**
     * Creates a clickable text line whose clicks come back to this onClick, told apart by viewId.
     */
    public final View2 createReminderLine(ViewFactory toolkit, TextStyle style, Color color, String message, int viewId) {
        View2 item = toolkit.createTextView(message, style);
        item.setId(viewId);
        item.setTextSize(12);
        item.setClickListener(this);
        item.setColor(color);
        return item;
    }

}
