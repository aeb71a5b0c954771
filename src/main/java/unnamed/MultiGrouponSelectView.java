/*
 * Runs a groupon-coupon dialog inside a payment page. createItems turns the page's pay methods,
 * plus groupon methods taken from the order's prepayments, into CouponItems. rebuildPaymentView
 * hands them to MoneyAllocator to form channelGroup, and resetMoney sums the allocation's used
 * money into allocatedMoney and resets each item; refreshTotal then shows the summed item
 * discounts. show creates listView, totalLabel and inputField, so it must run before refreshItems,
 * clearAll, reset2 or refreshTotal. Confirming applies the items to the host page, unless the
 * confirm arrives just after a text change, which is taken as a scanner's Enter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MultiGrouponSelectView extends UseMoneyCalc implements ClickCallback, ClickListener3, NumericSource, CouponPayHost {
    
    public DataListView2<GrouponView, CouponItem> listView;
    public ControllerView      totalLabel;
    public List<CouponItem>    items;
    /**
     * Replaced in the constructor by the session's coupon data; scaleFor sums over it.
     */
    public List<CouponData> discounts = new ArrayList<CouponData>();
    public WrapperView        inputField;
    
    /**
     * Set by updateScanTime on every input edit; onClicked compares it with the current time.
     */
    public long lastScanTime = 0;
    
    public final PaymentPage host;
    
    public final List<PayItem2> payItems;
    
    public final String         title;
    /**
     * Read once at construction from the shop config's VIP CRM flag, and returned by isEnabled.
     */
    public final boolean        prePayEnabled;
    
    public MultiGrouponSelectView(final PaymentPage paymentPanel, final List<PayItem2> payItems, final String title){
        super(paymentPanel.getPayList());

        discounts = session.getCouponDatas();

        this.prePayEnabled = session.getAppContext().getSet().getShopConfig().getVipCrm();

        this.host = paymentPanel;
        this.payItems = payItems;
        this.title = title;
    }
    
    /**
     * Mutates the list passed in: limited valid groupons are removed and type-three prepayment
     * methods are appended. A second call on the same payItems, as happens when show is followed
     * by refreshItems, starts from the list the first call left.
     */
    public final List<CouponItem> createItems(List<PayItem2> payItems) {
        List<PayOrderItem> orderItems = host.getPayItems();
        PayOrder3[] prePays = session.getCurrentOrder().getPrePays();

        List<CouponItem> itemList = new ArrayList<CouponItem>();
        if (payItems != null) {
            // 移除有效但非无限次的团购券
            for (int i = 0; i < payItems.size(); i++) {
                PayItem2 info = payItems.get(i);
                if (info.hasGrouponValid() && info.isGrouponUnlimited() == false) {
                    payItems.remove(info);
                    // Stepping back after a removal rechecks the slot the next element shifted
                    // into: with [A, B] and A removed at 0, B moves to 0 and is checked next
                    // instead of being skipped.
                    i--;
                }
            }
            int count = ArrayUtils3.sizeOfObjects(prePays);
            if (count > 0 ) {
                for (int i = 0; i < count ; i++) {
                    PayOrder3 order = prePays[i];
                    if (order != null && order.getPayInfo() != null && order.getPayInfo().getPayMethod() != null ) {

                        PayItem2 temp = order.getPayInfo().getPayMethod();
                        if (temp.isRtypeThree()){
                            // The suffix is added only when missing, and it renames the shared
                            // PayItem2 held by the prepayment itself.
                            if (temp.hasGrouponValid() && temp.getName().contains("[美]") == false) {
                                temp.setName(temp.getName() + "[美]");
                            }
                            // The contains check stops repeated calls from adding the same
                            // prepayment method twice.
                            if (!payItems.contains(temp)) {
                                payItems.add(temp);
                            }
                        }

                    }
                }
            }
            // Null and inactive entries get no CouponItem; each CouponItem receives the page's
            // order items, the prepayments and this view.
            for (int i = 0, size_ = payItems.size(); i < size_; i++) {
                PayItem2 info = payItems.get(i);
                if (info != null) {
                    if (info.isActive() == false) {
                        continue;
                    }
                    
                    CouponItem item = new CouponItem(session.getAppContext(), info,orderItems,prePays,this);
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    @Override
    public long getDuration() {

        // Sums used money over a fresh channelGroup.calculate() without storing anything, unlike
        // resetMoney, which keeps both the array and the sum.
        long allActMoney = 0L;

        CalcFood[] foods =channelGroup.calculate();
        if (foods != null) {
            for (int i = foods.length -1; i >= 0; i--) {
                allActMoney =allActMoney + foods[i].getUsedMoney();
            }
        }

        return allActMoney;
    }
    
    @Override
    public void refreshItems() {
        // items is replaced before rebuildPaymentView, so the reset inside resetMoney runs over
        // the new items; the list view is then fed and the total redrawn.
        List<CouponItem> nextItems = createItems(payItems);

        session.setAmountText(buildTotalText());
        items = nextItems;
        rebuildPaymentView(nextItems);
        listView.setDataWithFlag(nextItems, true);
        listView.repaint();
        refreshTotal();
    }
    
    /*
     * 清除状态 --> 按钮
     */
    public final void clearAll() {
        // Depends on items and listView built in show. Each item is cleared before resetMoney
        // recomputes the allocation, so the new allocatedMoney reflects the cleared items.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).clear();
        }

        resetMoney();
        refreshTotal();

        listView.relayout();
        listView.repaint();
    }
    
    public final void resetMoney() {
        long allActMoney = 0L;

        // The channels field is refreshed from the latest allocation each time.
        channels =channelGroup.calculate();
        if (channels != null) {
            // For example, channels with used money 1000 and 500 set allocatedMoney to 1500.
            for (int i = channels.length -1; i >= 0; i--) {
                allActMoney =allActMoney + channels[i].getUsedMoney();
            }
        }

        super.allocatedMoney = allActMoney;
        // When show first reaches this through rebuildPaymentView, items is still null because
        // show assigns it afterwards; this check skips the reset in that case.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).reset();
            }
        }
        AppLog.debugFormat("MultiGrouponSelectView" ,"reAlloc() money=%d" , allActMoney);
    }

    /*
     * 记录最近一次输入的时间，用于区分扫码枪触发的回车
     */
    public void updateScanTime() {
        // Called from the input validator on each text change.
        lastScanTime = Clock.now();
    }
    
    /*
     * 清除现场
     */
    @Override
    public void onClick(final View2 button) {
        // show sets this view as the clear button's listener, so pressing the button lands here.
        IdRegistry.registryEntry126.send();
        AppLog.debug("MultiGrouponSelectView", "点击 清除支付");
        clearAll();
    }

    public void show() {
        IdRegistry.registryEntry124.send();
        ViewFactory factory = session.getAppContext().getViewFactory();

        ButtonColorStyle nColor = new ButtonColorStyle(factory,
                                                       factory.getDefaultStyle(),
                                                       new Color(0xffd1d7de),
                                                       new Color(0xffed8d03));
        nColor.setDefaultSize(240, 60);
        nColor.setMargins(20, 10);
        this.listView = factory.createListView(nColor);
        List<CouponItem> nextItems = createItems(payItems);
        rebuildPaymentView(nextItems);
        items = nextItems;
        listView.setData(nextItems);
        
        TextStyle textStyle = factory.getTextStyle(16);
        
        this.inputField = new WrapperView(
                                     factory,
                                     textStyle,
                                     20,
                                     WrapperView.create(factory, textStyle));
        // Every edit is accepted; the validator only stamps lastScanTime.
        inputField.setValidator(new MaxLengthValidator(0){
            @Override
            public boolean checkChange(final String oldText, final String newText) {
                updateScanTime();
                return true;
            }
        });
        
        PanelBuilder mainPanel = factory.createVerticalPanel();
        {
            // wheel and listView are the same object.
            PanelBuilder wheel = this.listView;
            this.listView.setBackgroundColor(0);
            wheel.relayout();

            LayoutParams lp = new LayoutParams(-1, 0);
            lp.setWeight(1);
            
            mainPanel.insertChild(wheel, lp);
            
            //增加滚轮
            WheelAdapter adapter = new WheelAdapter(this.listView);
            this.listView.setMouseWheelListener(adapter);
            
                // totalLabel
                PanelBuilder rowPanel = factory.createRowPanel();
                {
                    rowPanel.insertChild(factory.createTitleLabel("抵扣合计：￥", Color.WHITE, 20),
                                         new LayoutParams(80));
                    
                    this.totalLabel = factory.createValueLabel(" ", Color.WHITE, 22);
                    LayoutParams lp2 = new LayoutParams(0, -2);
                    lp2.setWeight(1);
                    rowPanel.insertChild(this.totalLabel, lp2);
                    
                    PageInfoView lbl = new PageInfoView(factory, listView, true, true, null);
                    {
                        lbl.getInfo().setTextColor(Color.WHITE);
                    }
                    listView.setInfoListener((InfoListener) lbl);
                    
                    rowPanel.add(lbl.getView());
                    
                    {
                        ControllerView clearBtn = factory.createButton("清 除", factory.getTextStyle(18));
                        clearBtn.setGravity(0);
                        clearBtn.setBackgroundColor(new Color(0xffdddddd));
                        // Routes the clear button to onClick, which calls clearAll.
                        clearBtn.setListener(this);
                        LayoutParams lp3u = new LayoutParams(factory, 100, 30);
                        lp3u.setMarginsFrom(factory, 5, 0, 0, 0);
                        rowPanel.insertChild(clearBtn, lp3u);
                    }
                }
                LayoutParams lp3 = new LayoutParams(-1, -2);
                lp3.setMarginsFrom(factory, 10, 12, 0, 14);
                mainPanel.insertChild(rowPanel, lp3);

            {// input panel
                mainPanel.insertChild(MemberCardPanel.buildInfoRow(factory,
                                                                   textStyle,
                                                                   "",
                                                                   false,
                                                                   10,
                                                                   20,
                                                                   inputField.getView()),
                                      new LayoutParams(0, 0));
            }
        }
        // The dialog hint shows the remaining amount; refreshTotal then relies on totalLabel and
        // inputField built above.
        session.showInputPanelWithHint(this, mainPanel, title, buildTotalText());//团购
        refreshTotal();
    }

    @Override
    public void reset2() {
        // Recomputes the allocation and item state without clearing the items first, unlike
        // clearAll.
        resetMoney();
        listView.relayout();
        listView.repaint();
    }
    
    @Override
    public void refreshTotal() {
        double nTotal = 0;
        // The total is the sum of each item's discount as a double, so discounts of 5.0 and 7.5
        // give 12.5 before formatting; afterwards the input text is left selected.
        for (int i = 0; i < items.size(); i++) {
            nTotal += items.get(i).getDiscount();
        }
        totalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(nTotal));
        inputField.selectAll();
    }
    
    @Override
    public PayInputView getPayInputView() {
        return session;
    }

    public void rebuildPaymentView(final List<CouponItem> items){
        List<Countable2> countables = new ArrayList<Countable2>();
        countables.addAll(items);
        // Each call replaces channelGroup with a new allocation over the given items, and
        // resetMoney then reads from it.
        channelGroup =MoneyAllocator.allocate(null,session, countables,false,true,false);
        resetMoney();
    }

    /**
     * 剩余金额
     */
    @Override
    public double getRate() {
        // The amount still due on the host page.
        return session.getRemainingMoney(host);
    }

    public final String buildTotalText(){
        return "(剩余待支付金额：￥"+ NumericUtils.formatTwoDecimalsNoNegZero(session.getRemainingMoney(host)) + ")";
    }

    @Override
    public float scaleFor(final String foodId) {
        long nAmount = 0;
        for(int i=0;i<this.discounts.size();i++) {
            CouponData data = this.discounts.get(i);
            // Sums the index of every coupon entry whose food id equals foodId under null-safe
            // comparison, casting each index to long first: entries for F1 with indexes 2 and 3
            // give 5.
            if( TextUtils2.equalsNullSafe(data.getFoodId(), foodId) == true ) {
                nAmount += (long) data.getIndex();
            }
        }
        return nAmount;
    }

    @Override
    public boolean isEnabled() {
        return this.prePayEnabled;
    }
    
    @Override
    public boolean onClicked(boolean setting) {
        // A setting of true means confirm; false means cancel.
        EcoConstants.SET_B_MC_E.trigger();
        if (setting){
            EcoConstants.SET_B_MC_J.send();
            // A confirm within 50 Clock.now units of the last text change is treated as a
            // scanner's Enter and returns false without applying anything.
            if (Clock.now() - lastScanTime < 50){
                AppLog.debug("MultiGrouponSelectView","扫码枪触发回车事件");
                return false;
            }
            IdRegistry.registryEntry127.send();
            // The items are copied into a separate list for applyPayRecords. The input view is
            // then given the groupons and checks whether the bill is now paid, in that order.
            List<Desk> tmpItems = new ArrayList<Desk>();
            tmpItems.addAll(items);
            host.applyPayRecords(tmpItems);
            host.getPayList().setCouponItems(items);
            session.checkAndRefreshPay();
        }else {
            EcoConstants.SET_B_MC_I.send();
            // Cancel only turns the pending auto-bill check off.
            session.setFlagState(false);
        }
        return true;
    }
}
