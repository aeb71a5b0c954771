/*
 * Shows a paged dialog listing one GrouponData per active payment method, each built with the
 * order's server pre-pays, and keeps the footer deduction total in step with a GrouponCalc. show
 * builds the entries, runs the split and draws the view; clearPays and updateDatas rerun the split
 * through reAlloc, which stores calcFoods and usedMoney in the inherited fields and resets each
 * entry. onOrderChanged rebuilds the entries from scratch, because the order's pays and pre-pays
 * may have changed. Confirming writes the entries back as pays, stores them on payInputView and
 * asks it to check auto-billing; cancelling switches that check off. show must run first, since it
 * creates grouponsView, total and payMethodDatas.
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
import com.chen.util.StringTool;
import com.px.bill.view.right.PayDialog;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.calc.groupon.CalcFood;
import com.px.groupon.calc.ICGroupon;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public final class MultiGrouponSelectView extends BaseCouponSelect
        implements ConfirmListener, ClickListener, IMultiGrouponSelect, PayDialog {
    private static final String TAG = "MultiGrouponSelectView";
    private final MultiInputItemView inputItemView;
    private final List<PayItem2> payMethods;
    private final String title;
    private IPageView<GrouponView, GrouponData> grouponsView;
    private List<GrouponData> payMethodDatas;
    private ILabel total;
    /**
     * The empty list is replaced in the constructor by the one payInputView holds; getUseCouponNum
     * reads it.
     */
    private List<CouponData> useCouponDatas = new ArrayList<>();
    /**
     * Read once at construction from the client settings.
     */
    private final boolean isVipCrm;

    public MultiGrouponSelectView(MultiInputItemView inputItemView, List<PayItem2> payMethods, String title) {
        super(inputItemView.getPayInputView());
        useCouponDatas = payInputView.getUseCouponDatas();
        isVipCrm = payInputView.getContext().getClientSetModule().getRSet().getVipCrm();
        this.inputItemView = inputItemView;
        this.payMethods = payMethods;
        this.title = title;
    }

    public void show() {
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        GrouponViewFactory factory = new GrouponViewFactory(ui, ui.getDefaultLabelColor(), new Color(0xffd1d7de),
                new Color(0xffed8d03));
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        grouponsView = ui.newPageView(factory);
        List<GrouponData> datas = getPayMethods(payMethods);
        // As in show's order here, updateGrouponCalc runs before payMethodDatas is set, so the
        // first reAlloc skips the per-entry reset.
        updateGrouponCalc(datas);
        payMethodDatas = datas;
        grouponsView.setDatas(datas);
        ILineLayout all = ui.newVerticalLineLayout();
        grouponsView.setBackGroundColor(0);
        all.add(grouponsView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        grouponsView.addMouseWheelListener(new PageMouseWhellListener(grouponsView));
        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newScaleLabel("抵扣合计：￥", Color.WHITE, 20), new LayoutParams(80));
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        PageInfoView info = new PageInfoView(ui, grouponsView, true, true, null);
        info.getInfo().setForeGround(Color.WHITE);
        grouponsView.setPageViewListener(info);
        bottom.add(info.getView());
        ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(0xffdddddd));
        clear.setOnClickListener(this);
        bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
        all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12, 0, 14));
        payInputView.showDialog(this, all, title, getSubTitle());
        updateTotal();
    }

    private List<GrouponData> getPayMethods(List<PayItem2> payMethods) {
        List<PayOrderItem> pays = inputItemView.getPays();
        // The pre-pays are fetched once and shared by every entry built in this pass.
        PrePayInfo[] prePays = payInputView.getServerOrder().getPrePays();
        ArrayList<GrouponData> datas = new ArrayList<GrouponData>();
        if (payMethods != null) {
            for (int i = 0, end = payMethods.size(); i < end; i++) {
                PayItem2 payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.isActive()) {
                    datas.add(new GrouponData(payInputView.getContext(), payMethod, pays, prePays, this));
                }
            }
        }
        return datas;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // updatePays takes a List<PayData>, so the entries are copied into a new list of that
            // type before being passed on.
            List<PayData> list = new ArrayList<>();
            list.addAll(payMethodDatas);
            inputItemView.updatePays(list);
            inputItemView.getPayInputView().setUseGrouponDatas(payMethodDatas);
            // Auto-billing is checked only after the pays and the groupon data have been stored.
            payInputView.checkAutoBill();
        } else {
            payInputView.setNeedCheckAutoBill(false);
        }
        return true;
    }

    @Override
    public void updateTotal() {
        // Unlike a per-method total, every entry's money is summed here, with no check for a
        // repeated id.
        double money = 0;
        for (int i = 0; i < payMethodDatas.size(); i++) {
            GrouponData data = payMethodDatas.get(i);
            money += data.getMoney();
        }
        total.setText(NumTool.floatString(money));
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清除支付");
        clearPays();
    }

    private void clearPays() {
        // Entries are cleared before reAlloc, so the reset that follows reads the emptied
        // selections.
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        reAlloc();
        updateTotal();
        grouponsView.doLayout();
        grouponsView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }

    /**
     * 创建拆分计算calc并分摊。
     */
    public void updateGrouponCalc(List<GrouponData> datas) {
        List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
        // This compiles only because GrouponData is itself an ICGroupon; getGrouponCalc then
        // appends pre-pays and bill coupon pays to this list.
        checkedGroupons.addAll(datas);
        // addCoupon true adds the bill's coupon pays and its non-groupon coupon items; addGroupon
        // false keeps the bill's groupon pays out, since the entries here already stand for
        // groupon methods.
        grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons, false, true, false);
        reAlloc();
    }

    @Override
    public void onOrderChanged() {
        // Entries are rebuilt so that new pays and pre-pays are used. payMethodDatas is set before
        // updateGrouponCalc, so reAlloc resets the new entries rather than the old ones.
        List<GrouponData> datas = getPayMethods(payMethods);
        payInputView.setDialogSubTitle(getSubTitle());
        payMethodDatas = datas;
        updateGrouponCalc(datas);
        // The second argument is passed to the page view with the new list; its effect is defined
        // in IPageView.
        grouponsView.setDatas(datas, true);
        grouponsView.repaint();
        updateTotal();
    }

    /**
     * 重新分摊
     */
    private void reAlloc() {
        CalcFood[] foods = grouponCalc.allocate();
        this.calcFoods = foods;
        long money = 0L;
        if (foods != null) {
            // The used money is summed in long units over all allocated foods; the backward loop
            // does not change the sum.
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        this.usedMoney = money;
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); i++) {
                GrouponData data = payMethodDatas.get(i);
                data.reset();
            }
        }
        Log.d(TAG, "reAlloc() money=%d", money);
    }

    @Override
    public long calcUsedMoney() {
        // Computes the used money without storing it and without resetting any entry.
        CalcFood[] foods = grouponCalc.allocate();
        long money = 0L;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        return money;
    }

    @Override
    public void updateDatas() {
        reAlloc();
        grouponsView.doLayout();
        grouponsView.repaint();
    }

    private String getSubTitle() {
        return "(仍需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + "，系统将自动统计实收)";
    }

    @Override
    public float getUseCouponNum(String foodId) {
        // Adds up the use count of every coupon whose food id matches; for example, two matching
        // coupons with counts 1 and 2 give 3. The sum is kept as a long and returned as a float.
        long useCouponNum = 0L;
        for (CouponData couponData : useCouponDatas) {
            if (StringTool.equals(couponData.getFoodId(), foodId)) {
                useCouponNum += couponData.getUseNum();
            }
        }
        return useCouponNum;
    }

    @Override
    public boolean isVipCrm() {
        return isVipCrm;
    }
}
