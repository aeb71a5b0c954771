/*
 * Builds a popup body shown after a table's first payment, telling the user an order was placed
 * automatically, and handles its clickable elements. The constructor resolves the table label
 * once. getView builds the view tree lazily and caches it. onClick acts on the clicked view's id:
 * it closes the shared dialog and, for the message text, also switches the main view's tab.
 */
package unnamed;

public class FirstPayResultView implements ClickListener3, ViewProvider2 {
    public final AutoClosePopup dialog;
    public final ModuleRegistry2 context;
    public View2 view;
    /**
     * Starts as the bill's raw table name and is replaced by the group's display name only when
     * the table registry finds a group, so a failed lookup leaves the raw name in the message.
     */
    public String tableName;

    public FirstPayResultView(ModuleRegistry2 context, AutoClosePopup dialog, PayBill2 payBill) {
        this.dialog = dialog;
        this.context = context;
        this.tableName = payBill.getTableName();
        OrderInfo6 table = context.getTable().findGroupByName(tableName);
        if (table != null) {
            tableName = table.getDisplayName();
        }
    }

    @Override
    public View2 getView() {
        // The tree is built only on the first call; later calls return the same cached instance.
        if (view == null) {
            ViewFactory host = context.getHost();
            PanelBuilder _root = host.createColumn();
            _root.pack();
            view = _root;
            PanelBuilder _header = host.createBox();
            _header.setSpacing(0xFFD3D3E6);
            PanelBuilder _content = host.createBox();
            _header.pack();
            // The header gets full width (-1) and a fixed 50 dp height; the content gets height 0
            // with weight 1, so it fills the rest of the column.
            _root.insertChild(_header, new LayoutParams(-1, host.dp(50)));
            LayoutParams contentParams = new LayoutParams(-1, 0);
            contentParams.setWeight(1);
            _root.insertChild(_content, contentParams);
            Color titleColor = new Color(0xFF48465A);
            _header.insertChild(host.createLabel("订单信息", titleColor, 22), new LayoutParams(17));
            SelectableView closeBtn = ConfirmDialogView2.createCloseButton(host);
            View2 $closeBtn = closeBtn.getView();
            LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(host);
            closeParams.setMarginsFrom(host, 0, 8, 8, 0);
            _header.insertChild($closeBtn, closeParams);
            closeBtn.setClickListener(this);
            closeBtn.setState(1);
            PanelBuilder _main = host.createPanel();
            _main.add(createTextView(host, host.createStyle(1, 18),
                    titleColor, ("餐台" + tableName + "桌已支付，已自动为您下单"), 2));
            _content.insertChild(_main, new LayoutParams(17));
        }
        return view;
    }

    /**
     * Every text view made here sends its clicks to onClick, so the id passed in decides what a
     * click does.
     */
    public final View2 createTextView(ViewFactory host, TextStyle style, Color color, String text, int id) {
        View2 $button = host.createView(text, style);
        $button.setId(id);
        $button.setClickListener(this);
        $button.setTextColor(color);
        return $button;
    }

    @Override
    public void onClick(View2 comp) {
        switch (comp.getId()) {
            case 1:
                AppLog.info("FirstPayResultView", "消息关闭");
                dialog.close();
                return;
            case 2:
                AppLog.info("FirstPayResultView", "消息查看");
                dialog.close();
                context.getMainView().switchTab(2);
                return;
            default:
                return;
        }
    }
}
