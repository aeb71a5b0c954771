/*
 * Announces a paid order. The constructor at once plays a payment reminder built from the order's
 * payments, and getView builds a popup on first use with a title, a close button and a message
 * chosen by the order's table name. Clicks from the close button and from the message label both
 * come back to onClick. It closes the dialog for ids 1 and 2, and for id 2 also switches the main
 * view's tab.
 */
package unnamed;

public class PayNotifyPresenter implements ClickListener3, ViewProvider2{
    public final PrePayEvent order;
    public final AutoClosePopup dialog;
    public View2 view;
    public final ModuleRegistry2 host;
    public String tableName;

    public PayNotifyPresenter(ModuleRegistry2 host, AutoClosePopup dialog, PrePayEvent order){
        this.dialog = dialog;
        this.host=host;
        this.order=order;
        this.tableName= order.getTableName();
        refreshState();

    }

    /**
     * Derives the reminder inputs. Two or more payments set multiPayment, and exactly one payment
     * with a method supplies payMethodId. vip is set when any payment with a method is multi-type
     * or when the order has a vip id. The vip id is checked only inside the loop, so with no
     * usable payment it is ignored: null pays give vip false and payMethodId 0.
     */
    public final void refreshState() {
        boolean vip = false;
        int payMethodId = 0;
        boolean multiPayment = false;
        PayOrderItem[] pays = order.getPays();
        if(pays!=null){
            if(pays.length>1){
                multiPayment =true;
            }else{
                if(pays.length==1 && pays[0]!=null && pays[0].getPayMethod()!=null){
                    payMethodId = pays[0].getPayMethod().getRtype();
                }
            }
            for(int  i=0;i<pays.length;i++){
                PayOrderItem pay = pays[i];
                if(pay == null || pay.getPayMethod() == null) continue;
                boolean flag = pay.getPayMethod().isRtypeMulti();
                if ( flag || TextUtils2.isNotBlank(order.getVipId()) ) {
                    vip = true;
                }
            }
        }

        SyncAudioTool.playPaymentReminder(host, tableName, order.getPayMoney(), payMethodId, vip, multiPayment, true, 100);
        this.tableName = tableName;
    }

    @Override
    public View2 getView() {
        // Built only on the first call; later calls return the same view tree.
        if(view==null){
            ViewFactory f=this.host.getHost();
            PanelBuilder root = f.createRootPanel();
            root.pack();
            this.view = root;

            PanelBuilder title = f.createPanel();
            title.setSpacing(0xffd3d3e6);
            PanelBuilder content =f.createPanel();
            title.pack();

            LayoutParams lp = new LayoutParams(-1, f.dp(50));

            root.insertChild(title, lp);

            lp = new LayoutParams(-1, 0);
            lp.setWeight(1);
            lp.setMarginsFrom(f, 15, 0, 15, 0);
            root.insertChild(content, lp);

            Color color =new Color(0xff48465a);
            title.insertChild(f.createText("手机订单提醒", color, 22), new LayoutParams(17));
            SelectableView b = ConfirmDialogView2.createCloseButton(f);

            View2 c =b.getView();
            lp = ConfirmDialogView2.closeButtonParams(f);
            lp.setMarginsFrom(f, 0, 8, 8, 0);
            title.insertChild(c, lp);
            b.setClickListener(this);
            b.setState(1);


            ControllerView l = f.createLabel(2);
            l.setTextColor(color);
            l.setFont(f.createStyle(1, 22));

            // The names "wechat" and "serialNo" pick fixed messages; any other name is shown as a
            // table number.
            if("wechat".equals(order.getTableName())){
                l.setText("有新微餐厅订单已完成支付，已为您自动下单");
            }else if("serialNo".equals(order.getTableName())) {
                l.setText("新的订单已支付，已为您自动下单");
            }else{
                l.setText("餐台"+order.getTableName()+"号桌已支付，已自动为您下单");
            }
            l.setMaxLines(2);
            l.setFontSize(12);
            lp =new LayoutParams(17);
            lp.setMarginsFrom(f, 5, 0, 5, 0);
            content.insertChild(l, lp);
            l.setListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View2 view) {
        // Ids other than 1 and 2 are ignored.
        switch(view.getId()){
            case 1:{
                this.dialog.close();
            }
            break;
            case 2:{
                this.dialog.close();
                this.host.getMainView().switchTab(3);
            }
            break;
        }
    }
}
