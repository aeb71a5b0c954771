/*
 * Builds and caches a payment-success popup: a shaded title row with a heading and a close button,
 * over a centered column. The column shows the serial or table number, the amount with the payment
 * name, and the payment time. The close button and each text line share this object as their click
 * listener. onClick closes the AutoClosePopup only when the clicked view's id is 1.
 */
package unnamed;

public class PaymentSuccessView implements ClickListener3, ViewProvider2 {
    public final AutoClosePopup navigator;
    public final ModuleRegistry2 context;
    public View2 view;
    public final PayBill2 order;

    public PaymentSuccessView(ModuleRegistry2 context,
                              AutoClosePopup navigator, PayBill2 order) {
        super();
        this.navigator = navigator;
        this.context = context;
        this.order = order;

    }

    /**
     * Builds a text line in the given color and registers this object as its click listener, so
     * clicks on the text reach onClick too.
     */
    public final View2 createText(ViewFactory host, TextStyle style, Color color, String text) {
        View2 view = host.newTextView(text, style);
        view.setClickListener(this);
        view.setTextColor(color);
        return view;
    }


    @Override
    public View2 getView() {
        // The tree is built only on the first call and kept in view; later calls return the same
        // instance without re-reading the order.
        if (null == this.view) {
            ViewFactory host = this.context.getHost();
            PanelBuilder column = host.newColumn();//最外层容器
            column.pack();
            this.view = column;

            PanelBuilder title = host.newRow();
            title.setBackgroundColor(new Color(0xffd3d3e6));
            // This local named context is a row panel that shadows the field. Inside this block
            // the field has to be written this.context.
            PanelBuilder context = host.newRow();
            title.pack();
            column.insertChild(title, new LayoutParams(-1, host.dpToPx(50)));
            LayoutParams param = new LayoutParams(-1, 0);
            param.setWeight(1);
            column.insertChild(context, param);
            Color color = new Color(0xff48465a);
            title.insertChild(host.newLabel("支付成功提示", color, 22), new LayoutParams(17));
            SelectableView close = ConfirmDialogView2.createCloseButton(host);
            LayoutParams params = ConfirmDialogView2.closeButtonParams(host);
            params.setMarginsFrom(host, 0, 8,
                    8, 0);
            title.insertChild(close.getView(), params);
            close.setClickListener(this);
            // The close button is set to state 1 after it gets this object as its listener.
            close.setState(1);


            PanelBuilder cpanel = host.newColumn();
            TextStyle style = host.textStyle(1, 18);
            String prolog;
            String number;
            // Shops with the snack flag set show the order's serial id; all others show its table
            // name.
            if (this.context.getSet().getShopConfig().getSnack()) {
                prolog = "流水号：";
                number = this.order.getSerialId();
            } else {
                prolog = "桌　号：";
                number = this.order.getTableName();
            }
            cpanel.add(createText(host, style, color, prolog + number));
            LayoutParams lp = new LayoutParams();
            lp.setMarginsFrom(host, 0,10,  0, 10);
            cpanel.insertChild(createText(host, style, color,
                    "金　额：" + MoneyUtils.format(this.order.getMoney() * 100L)+ "　【" + this.order.getPayName() + "】"), lp);

            cpanel.add(createText(host, style, color,
                    "时　间：" + Clock.formatTime(this.order.getTime())));
            context.insertChild(cpanel, new LayoutParams(17));

        }
        return this.view;
    }

    @Override
    public void onClick(View2 view) {
        // 关闭按钮
        if (view.getId() == 1) {
            this.navigator.close();
        }
    }

}
