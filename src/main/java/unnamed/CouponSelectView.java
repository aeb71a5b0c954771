/*
 * Shows a payment panel that lists the host page's active pay methods, followed by extra coupons,
 * and splits the payable money across them. show() builds the list and the bottom bar and turns
 * the items into entries with buildItems. applyCoupons hands the Countable2 entries to
 * MoneyAllocator, and recalculate sums the allocation. updateTotal then fills the total label.
 * listView, totalLabel and coupons are first set in show(), so clearSelection, onRefresh,
 * reloadData and updateTotal must not run before it. Each pay change re-runs show() through the
 * registered listener, and confirming hands the entries to the host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectView extends UseMoneyCalc implements ClickCallback,ClickListener3,PaymentCallback,RefreshCallback {

    public final PaymentPage host;
    public final List<PayItem2> items;
    public final String title;
    public final Coupon[] extras;
    public DataListView2<PayMethodView,Desk> listView;
    public ControllerView totalLabel;
    public CouponData selectedCoupon;

    public CouponSelectView(PaymentPage host, List<PayItem2> items, String title, Coupon[] extras){
        super(host.getPayList());
        this.host=host;
        this.items=items;
        this.title=title;
        this.extras=extras;
        // Read once here from the shop config, so later config changes do not reach this view.
        this.newPricing=this.session.getAppContext().getSet().getShopConfig().getVipCrm();
        // Any later pay change rebuilds the whole panel through refresh(), not only the total.
        this.session.addPayChangeListener(new PayChangeListener(){
            @Override
            public void onPayChanged() {
                CouponSelectView.refreshFromCallback(CouponSelectView.this);
            }
        });
    }
    public static void refreshFromCallback(CouponSelectView view) {
        view.refresh();
    }

    /**
     * Sums getUsedMoney over a fresh calculate() on the current allocation without storing the
     * results; a null result gives 0.
     */
    public long getTotalAmount(){
        CalcFood[] calcResult= this.channelGroup.calculate();
        long sum=0;
        if(calcResult!=null){
            for (int i = calcResult.length - 1; i >= 0; i--) {
                sum+= calcResult[i].getUsedMoney();
            }
        }
        return sum;
    }

    /**
     * Re-allocates the existing entries rather than building new ones, so show() must already have
     * set coupons and listView.
     */
    @Override
    public void onRefresh(){
        this.session.setAmountText(this.getPayableText());
        applyCoupons(this.coupons);
        this.listView.repaint();
    }


    public final boolean newPricing;
    /**
     * Order matters: the entries are cleared before recalculate re-runs the allocation, and the
     * total and list are redrawn after it, with the selected coupon dropped.
     */
    public final void clearSelection(){
        for (int i = 0; i < this.coupons.size(); i++) {
            Desk coupon = this.coupons.get(i);
            coupon.clear();
        }
        this.recalculate();
        this.updateTotal();
        this.setSelectedCoupon((CouponData)null);
        this.listView.refreshItems();
        this.listView.repaint();
    }

    /**
     * Stores the allocator's results in channels and keeps their summed used money in
     * allocatedMoney, then resets each entry. Results using 30 and 20 give a total of 50.
     */
    public final void recalculate(){
        long total=0;

        CalcFood[] results= this.channelGroup.calculate();
        this.channels=results;
        if(results!=null){
            for (int i = results.length - 1; i >= 0; i--) {
                total+= results[i].getUsedMoney();
            }
        }

        super.allocatedMoney=total;
        int index;
        // coupons is still null when show() first runs applyCoupons, because it is assigned only
        // after that call; this guard covers that case, and on later shows the previous list is
        // the one reset here.
        if(this.coupons!=null){
            for (index = 0; index < this.coupons.size(); index++) {
                (this.coupons.get(index)).reset();
            }
        }

        AppLog.debugFormat("MultiCouponSelectView", "reAlloc() money=%d", total);
    }




    public List<Desk> coupons;

    public final void refresh(){
        show();
    }


    @Override
    public void onClick(View2 view) {
        AppLog.debug("MultiCouponSelectView", "点击 清除支付");
        this.clearSelection();
    }




    /**
     * Only a true argument passes the entries to the host; true is returned either way.
     */
    @Override
    public boolean onClicked(boolean allowNoItem) {
        if(allowNoItem){
            this.host.applyPayRecords(this.coupons);
        }
        return true;
    }

    /**
     * Rebuilds every view on each call: a new list view, new entries from items and extras, and a
     * new allocation, before the panel is shown with the payable hint.
     */
    public void show(){
        ViewFactory factory = this.session.getAppContext().getViewFactory();
        ButtonStyleBuilder style = new ButtonStyleBuilder(factory, Color.WHITE, new Color(-12304302), new Color(-1209085));
        style.setDefaultSize(240, 60);
        style.setMargins(20, 10);
        this.listView = factory.createListView(style);

        // The new entries are allocated before they replace coupons, so the recalculate inside
        // applyCoupons resets the old list, not these.
        List newItems = this.buildItems(items,extras);
        this.applyCoupons(newItems);
        this.coupons=newItems;
        this.listView.setData(newItems);
        PanelBuilder panel = factory.createVerticalPanel();
        listView.setBackgroundColor(0);
        listView.relayout();
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        panel.insertChild(listView,listParams);
        this.listView.setMouseWheelListener(new WheelAdapter(this.listView));

        PanelBuilder bar = factory.createHorizontalPanel();
        bar.insertChild(factory.createLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
        this.totalLabel = factory.createText(" ", Color.WHITE, 22);
        LayoutParams totalParams = new LayoutParams(0, -2);
        totalParams.setWeight(1);
        bar.insertChild(this.totalLabel, totalParams);
        PageInfoView nav = new PageInfoView(factory, listView, true, true, null);
        nav.getInfo().setTextColor(Color.WHITE);
        listView.setInfoListener((InfoListener)nav);
        bar.add(nav.getView());


        // The clear button reports to onClick, which empties every entry.
        ControllerView clearManual = factory.createButton("清 除", factory.getFont(18));
        clearManual.setAlignment(0);
        clearManual.setBackgroundColor(new Color(-2236963));
        clearManual.setListener(this);
        LayoutParams clearParams = new LayoutParams(factory,100,30);
        clearParams.setMarginsFrom(factory,5,0,0,0);
        bar.insertChild(clearManual,clearParams);
        LayoutParams barParams = new LayoutParams(-1, -2);
        barParams.setMarginsFrom(factory,10,15,0,20);
        panel.insertChild(bar,barParams);

        this.session.showInputPanelWithHint(this,panel,this.title,this.getPayableText());
        this.updateTotal();
    }

    public boolean isNewPricing() {
        return this.newPricing;
    }

    /**
     * Returns the pay-method entries first, then one CouponData per extra, each given the host's
     * existing pay records. Null or inactive pay items are skipped, and a null list or array adds
     * nothing.
     */
    public final List<Desk> buildItems(List<PayItem2> needPayItems,Coupon[] extras){
        List<PayOrderItem> payRecords=host.getPayItems();

        ArrayList<Desk> items=new ArrayList<Desk>();
        if(needPayItems!=null){
            for (int i=0,s=needPayItems.size();i<s;i++){
                PayItem2 item=needPayItems.get(i);
                boolean needAdd = true;
                if (item != null && item.isActive()) {
                    // items of type 9 (red packets) are only offered while the order holds
                    // red-packet money (getSpecialDiscount, the older getRedMoney)
                    if (item.getRtype() == 9) {
                        // Amounts below half a cent count as none, so 0.004 hides the item and
                        // 0.01 keeps it.
                        if (this.host.getPayList().getSpecialDiscount() < 0.005D) {
                            needAdd = false;
                        }
                    }
                    if (needAdd) {
                        items.add(new PayMethodData(this.session.getAppContext(), item, payRecords,this));
                    }
                }
            }
        }

        if(extras!=null){
            for (int i=0;i<extras.length;i++){
                items.add(new CouponData(extras[i],payRecords,this));
            }
        }

        return items;
    }

    public void reloadData(){
        this.recalculate();
        this.listView.refreshItems();
        this.listView.repaint();
    }



    @Override
    public void updateTotal() {
        // Each printer id counts once, by its first entry: entries with id A at 5 and 3 plus id B
        // at 2 give 7. Entries with no printer are skipped.
        ArrayList seenIds = new ArrayList();
        double total = 0.0D;

        Desk coupon;
        for(int i = 0; i < this.coupons.size(); ++i) {
                coupon = this.coupons.get(i);
                if(coupon != null && coupon.getPrinter() != null && !seenIds.contains(coupon.getPrinter().getId())) {
                    total += coupon.getAmount();
                    seenIds.add(coupon.getPrinter().getId());
                }


        }

        this.totalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(total));
    }




    @Override
    public PayInputView getPayInput() {
        return this.session;
    }

    public String getPayableText(){
        StringBuilder builder=new StringBuilder();
        builder.append("(需支付：￥");
        builder.append(NumericUtils.formatTwoDecimalsNoNegZero(session.getPayable(this.host)));
        builder.append(")");
        return builder.toString();
    }



    /**
     * Only Countable2 entries take part in the allocation, and the others are left out of it. A
     * null list throws on size().
     */
    public void applyCoupons(List<Desk> coupons){
        List<Countable2> countables = new ArrayList();
        int size =  coupons.size();
        for (int i=0;i<size;i++){
                Desk item= coupons.get(i);
                if(item instanceof Countable2) {
                    countables.add((Countable2)item);
                }
        }

        this.channelGroup = MoneyAllocator.allocate(null, this.session, countables, false, false,true);
        this.recalculate();
    }

    public CouponData getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(CouponData selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }
}
