/*
 * Shows a paged dialog where the cashier picks payment methods and coupons for one input item, and
 * keeps the footer total in step with a shared groupon allocation. show builds PayData entries
 * from the active payment methods and the given coupons, builds a GrouponCalc over the entries
 * that are ICGroupon, and draws the page view with a footer total and a clear label. reAlloc
 * stores the allocated foods and used money in the inherited fields and resets every entry, so
 * entries read fresh values on their next draw. Confirming hands the same payMethodDatas list to
 * inputItemView. show must run before updateTotal, clearPays or onOrderChanged, because it creates
 * paysView, total and payMethodDatas.
 */
package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayDialog;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.MultiSelect;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.PayMethodViewFactory;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.calc.groupon.CalcFood;
import com.px.groupon.calc.ICGroupon;
import unnamed.PayOrderItem;
import com.px.pay.Coupon;
import unnamed.PayItem2;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * PayOrderItem-method and coupon picker shown as one paged list. The footer total, clear button and confirm
 * all work on the same payMethodDatas list.
 */
public class MultiCouponSelectView extends BaseCouponSelect
        implements ConfirmListener, ClickListener, MultiSelect, PayDialog {
    private static final String TAG = "MultiCouponSelectView";
    private final MultiInputItemView inputItemView;
    private final List<PayItem2> payMethods;
    private final String title;
    private final Coupon[] coupons;
    /**
     * Shared by the footer total, the clear action, reAlloc and confirm; it stays null until show
     * assigns it.
     */
    private List<PayData> payMethodDatas;
    private IPageView<PayMethodView, PayData> paysView;
    private ILabel total;
    /**
     * Only set and read through the accessors here; clearPays resets it to null.
     */
    private CouponData currentSelData;
    private final boolean isVipCrm;

    public boolean isVipCrm() {
        return isVipCrm;
    }

    public MultiCouponSelectView(MultiInputItemView inputItemView, List<PayItem2> payMethods, String title,
                                 Coupon[] coupons) {
        super(inputItemView.getPayInputView());
        this.inputItemView = inputItemView;
        this.payMethods = payMethods;
        this.title = title;
        this.coupons = coupons;
        // Read once here, so a settings change made while the dialog is open is not seen.
        isVipCrm=payInputView.getContext().getClientSetModule().getRSet().getVipCrm();
    }

    public void show() {
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(0xff444052),
                new Color(0xffed8d03));
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        paysView = ui.newPageView(factory);
        List<PayData> datas = getPayMethods(payMethods, coupons);
        // This runs before payMethodDatas is assigned, so on the first show reAlloc finds the
        // field null and skips the per-entry reset.
        updateGrouponCalc(datas);
        payMethodDatas = datas;
        paysView.setDatas(datas);
        ILineLayout all = ui.newVerticalLineLayout();
        paysView.setBackGroundColor(0);
        all.add(paysView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        paysView.addMouseWheelListener(new PageMouseWhellListener(paysView));
        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        PageInfoView info = new PageInfoView(ui, paysView, true, true, null);
        info.getInfo().setForeground(Color.WHITE);
        paysView.setPageViewListener(info);
        bottom.add(info.getView());
        ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(0xffdddddd));
        clear.setOnClickListener(this);
        bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
        all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 15, 0, 20));
        payInputView.showDialog(this, all, title, getSubTitle());
        // Runs after showDialog because it writes into the total label created above.
        updateTotal();
    }

    private List<PayData> getPayMethods(List<PayItem2> payMethods, Coupon[] coupons) {
        List<PayOrderItem> pays = inputItemView.getPays();
        ArrayList<PayData> datas = new ArrayList<>();
        if (payMethods != null) {
            for (int i = 0, end = payMethods.size(); i < end; i++) {
                PayItem2 payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.isActive()) {
                    // An item with rtype 9 is listed only when getRedMoney() is at least 0.005;
                    // every other active item is always listed.
                    if (payMethod.getRtype() != 9 || !(inputItemView.getPayInputView().getRedMoney() < 0.005)){
                        datas.add(new PayMethodData(payMethod, pays, this));
                    }
                }
            }
        }
        // Coupons are added after the payment methods, so they always come last in the page order,
        // and null coupon array slots are passed through unchecked.
        if (coupons != null) {
            for (int i = 0; i < coupons.length; i++) {
                datas.add(new CouponData(coupons[i], pays, this));
            }
        }
        return datas;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // With ok false nothing is written back; the method returns true in both cases.
            inputItemView.updatePays(payMethodDatas);
        }
        return true;
    }

    @Override
    public void updateTotal() {
        double money = 0;
        // Money is counted once per payment method id, so two entries that share an id count only
        // the first. For example, two entries with id "A" worth 10 and 5 give a total of 10.
        // Entries without a payment method are skipped.
        ArrayList<String> usedPayMethod = new ArrayList<>();
        for (int i = 0; i < payMethodDatas.size(); i++) {
            PayData payData = payMethodDatas.get(i);
            if (payData != null && payData.getPayMethod() != null && !usedPayMethod.contains(payData.getPayMethod().getId())) {
                money += payData.getMoney();
                usedPayMethod.add(payData.getPayMethod().getId());
            }
        }
        total.setText(NumTool.floatString(money));
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清除支付");
        clearPays();
    }

    private void clearPays() {
        // The order matters: entries are cleared first, then reAlloc recomputes the allocation
        // from the existing calc and resets each entry, then the total is refreshed from the reset
        // values.
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        reAlloc();
        updateTotal();
        // Dropping the selection keeps a cleared coupon from staying marked as current.
        setCurrentSelData(null);
        paysView.doLayout();
        paysView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }

    @Override
    public void onOrderChanged() {
        // The subtitle is rebuilt from the current need-pay amount; the entry list itself is kept
        // and only the calc is rebuilt over it.
        payInputView.setDialogSubTitle(getSubTitle());
        List<PayData> datas = payMethodDatas;
        updateGrouponCalc(datas);
        paysView.repaint();
    }

    private String getSubTitle() {
        return "(需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + ")";
    }

    /**
     * 创建拆分计算calc并分摊。
     */
    public void updateGrouponCalc(List<PayData> datas) {
        // Only entries that implement ICGroupon take part in the split; getGrouponCalc then
        // appends the server pre-pays and the bill's groupon-type pays to this list.
        List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
        for (int i = 0, end = datas.size(); i < end; i++) {
            PayData pay = datas.get(i);
            if (pay instanceof ICGroupon) {
                checkedGroupons.add((ICGroupon) pay);
            }
        }
        // canSame false drops a pre-pay whose method id already matches a checked entry; addCoupon
        // false and addGroupon true pull in only the bill's groupon pays.
        grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons, false, false, true);
        reAlloc();
    }

    /**
     * 重新分摊
     */
    private void reAlloc() {
        CalcFood[] foods = grouponCalc.allocate();
        this.calcFoods = foods;
        long money = 0L;
        if (foods != null) {
            // Summed in long units; the loop runs backwards, but the order does not change the
            // sum.
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        this.usedMoney = money;
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); i++) {
                PayData data = payMethodDatas.get(i);
                data.reset();
            }
        }
        Log.d(TAG, "reAlloc() money=%d", money);
    }

    public long calcUsedMoney() {
        // Runs allocate again and returns the summed used money without touching calcFoods,
        // usedMoney or the entries.
        CalcFood[] foods = grouponCalc.allocate();
        long money = 0L;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        return money;
    }

    public void updateDatas() {
        // Entries call this after a change to redo the split, then relayout and repaint the page
        // view.
        reAlloc();
        paysView.doLayout();
        paysView.repaint();
    }

    public CouponData getCurrentSelData() {
        return currentSelData;
    }

    public void setCurrentSelData(CouponData currentSelData) {
        this.currentSelData = currentSelData;
    }
}
