/*
 * Runs the member payment dialog. The user picks one of the matched members and enters how much
 * stored value and how many points to spend; for CRM members the user also picks coupons, and a
 * running total and shortfall are shown against the amount due. The constructor takes the pay
 * view's order as a working copy, trims out dishes already used by applied group-buy vouchers and
 * registers for data events. show() lays out the input, coupon and member panes. Field edits pass
 * through edit filters into updateTotal, which clamps values and writes corrections back on the UI
 * thread. Food coupons take portions out of the order copy, and cancelling puts them back;
 * onClicked validates the amounts, hands them to the member input item and unregisters the view.
 */
package com.px.bill.view.right.dialog.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.PayMethodViewFactory;
import com.px.bill.view.right.dialog.groupon.BaseCouponSelect;
import com.px.bill.view.right.dialog.groupon.CouponData;
import com.px.bill.view.right.dialog.groupon.GrouponData;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.bill.view.right.input.VipInputItemView;
import unnamed.ElementFactory;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.calc.groupon.CalcFood;
import com.px.groupon.calc.ICGroupon;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.Coupon;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.vip.VipReChargeView;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One object is the keypad target, confirm handler, click handler, data-event listener and focus
 * listener for the same dialog, so every field below is shared across those callbacks and most of
 * them run on the UI thread.
 */
public class VipUseMoneyView extends BaseCouponSelect implements StringClickListener, ConfirmListener, ClickListener, ClientEventListener, FocusListener {
    private static final String TAG = "VipUseMoneyView";
    /**
     * View ids checked in onClick(IView): the recharge button carries CMD_RECHARGE and the points
     * exchange label carries CMD_EXCHARG.
     */
    private static final int CMD_RECHARGE = 1;
    private static final int CMD_EXCHARG = 2;

    private final PxClientModuleManager context;
    private final VipView vipView;
    /**
     * This is the caller's list as passed in, not a copy; setCurrentVip and dataChanged replace
     * its elements in place.
     */
    private final List<Vip> matchVips;
    private final Coupon[] coupons;
    private final VipInputItemView vipInputItemView;
    private final String password;
    private volatile ILayout middle;
    private volatile ILayout right;
    /**
     * Index into matchVips of the member on screen. Only nextVip and preVip change it, and both
     * keep it inside the list.
     */
    private int current = 0;
    /**
     * The field that last gained focus. Keypad strings from onClick(String) go here, and nothing
     * is typed while it is null.
     */
    private ITextField currentTextField = null;
    private ValidateInput moneyInput;
    private ValidateInput scoreInput;
    /**
     * Keeps the balance-insufficient message to at most one showing per dialog.
     */
    private boolean msgShowed = false;
    /**
     * When true, updateTotal counts the points as money instead of only capping the count. It is
     * set once the points field has text or the exchange label is clicked, and nothing in this
     * class sets it back to false.
     */
    private volatile boolean isExchargeCash = false;
    /**
     * The last points count rounded down by exchangeMoney to a whole multiple of the score base;
     * the CRM confirm path uses it when exchange mode is on.
     */
    private volatile long useScoreNum = 0;
    //会员储值支付方式
    private IPageView<PayMethodView, PayData> paysView;
    //支付方式
    private List<PayData> payMethodDatas;
    /**
     * Coupons selected so far, in selection order. isSelData and cancelCurrentSelData match
     * entries by getId, not by reference.
     */
    private List<CouponData> currentSelDatas = new ArrayList<>();
    /**
     * Read from the settings once. It decides whether the coupon pane and the exchange label exist
     * and which confirm path runs.
     */
    private final boolean isVipCrm;

    //支付满减
    private volatile double fullMinusMoney = 0;
    //需要删除的单品菜品 ps：只删除单品兑换的菜品
    private List<SingleOrder> delSingleFood = new ArrayList<>();
    /**
     * Like delSingleFood, holds one-portion copies of combo lines that food coupons took out of
     * serverOrder. Each copy carries the coupon id in its memo, so cancelCurrentSelData can find
     * it and append it back.
     */
    private List<ComboOrder> delComboFood = new ArrayList<>();
    /**
     * Group-buy vouchers already applied on the pay view; initUseCoupon subtracts their dish
     * counts from serverOrder.
     */
    private List<GrouponData> useGrouponDatas = new ArrayList<>();

    /**
     * Working order that coupon selection edits. updateCalcInfo takes a fresh copy from the pay
     * view when the member has discounts enabled.
     */
    private ServerOrder serverOrder;

    //支付多余金额
    private double needPayMoney;

    /**
     * Total and shortfall labels under the inputs. updateTotal refreshes them only on a pass where
     * no field needs correcting.
     */
    private ILabel totalMoney;
    private ILabel diffMoney;
    private ILayout totalLayout;

    //删除优惠券后应付金额会增加，此时不应该改变会员支付里的金额
    private double cancelCouponMoney;

    /**
     * The order copy and the groupon list must be assigned before initUseCoupon trims the copy,
     * and needPayMoney is read only after that. The listener is removed by class and then this
     * instance is added; both confirm paths remove it again by instance.
     */
    public VipUseMoneyView(VipInputItemView vipInputItemView, List<Vip> vips, Coupon[] coupons, String password) {
        super(vipInputItemView.getPayInputView());

        this.context = vipInputItemView.getContext();
        UiBuilder ui = context.getUiBuilder();
        vipView = new VipView(ui);
        matchVips = vips;
        this.coupons = coupons;
        this.vipInputItemView = vipInputItemView;
        this.password = password;
        this.isVipCrm = context.getClientSetModule().getRSet().getVipCrm();
        this.fullMinusMoney = vipInputItemView.getPayInputView().getMaxWipeMoney();
        this.serverOrder = vipInputItemView.getPayInputView().getServerOrder().copy();
        this.useGrouponDatas = payInputView.getUseGrouponDatas();
        initUseCoupon();
        this.needPayMoney = getNeedPayMoney();
        this.context.getClientEventModule().removeListener(160, getClass());
        this.context.getClientEventModule().addListener(160, this);
    }

    @Override
    public void focusGained(IView view) {
        currentTextField = (ITextField) view;
    }

    @Override
    public void focusLost(IView view) {
        // Clears only when the field losing focus is the one remembered, so a focus-lost arriving
        // after another field gained focus does not wipe the newer one.
        if (currentTextField == view) {
            currentTextField = null;
        }
    }

    /**
     * getLeftView must run before onVipChange, because initInput fills the inputFrame that
     * getLeftView creates. The coupon pane exists only for CRM members and sits between the left
     * and right panes. The keypad listener and the item's active-dialog link are set only after
     * the dialog is shown.
     */
    public void show() {
        UiBuilder ui = vipInputItemView.getContext().getUiBuilder();
        TextStyle font = ui.newScaleFont(18);
        mainLayout = ui.newLineLayout();
        ILayout left = getLeftView(ui, font);
        right = getRightView(ui, font);
        // The left pane takes weight 3, and the middle and right panes take 2 each.
        mainLayout.add(left, new LayoutParams(0, -1).setWeight(3));
        // Binds the member at index 0, builds the inputs and resets the item's member amounts to
        // zero before the dialog appears.
        onVipChange();
        if (isVipCrm) {
            initMiddleView(ui, font);
            if (middle != null) {
                mainLayout.add(middle, new LayoutParams(0, -1).setWeight(2));
            }
        }
        mainLayout.add(right, new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 10, 0, 0, 0));
        ILayout frame = ui.newFrameLayout();
        LayoutParams lp = new LayoutParams(-1, -1).setGravity(1);
        frame.add(mainLayout, lp.setScaleMargins(ui, 0, 0, 0, 20));
        // The subtitle shows the current amount due; updateCalcInfo rewrites it later.
        vipInputItemView.getPayInputView().showDialog(this, frame, vipInputItemView.getName(), getSubTitle());
        vipInputItemView.getPayInputView().setStringClickListener(this);
        vipInputItemView.setVipUseMoneyView(this);
    }

    private ILayout inputFrame;
    private ILayout mainLayout;

    /**
     * The input frame takes the remaining height, and the totals row below starts at 0.00 until
     * updateTotal rewrites it.
     */
    private ILayout getLeftView(UiBuilder ui, TextStyle font) {
        ILayout view = ui.newVerticalLineLayout();
        inputFrame = ui.newFrameLayout();
        view.add(inputFrame, new LayoutParams(-1, 0).setWeight(1));
        totalLayout = ui.newLineLayout();
        totalMoney = ui.newLabel("合计： 0.00元", font);
        totalMoney.setForeground(Color.WHITE);
        diffMoney = ui.newLabel("", font);
        diffMoney.setForeground(Color.RED);
        totalLayout.add(totalMoney);
        totalLayout.add(diffMoney);
        view.add(totalLayout, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 10, 0, 0));
        return view;
    }

    private void initMiddleView(UiBuilder ui, TextStyle font) {
        // Builds the coupon pager from the coupons passed in, sorted by face value. The group-buy
        // allocation runs over them before the pager gets them, and payMethodDatas is assigned
        // afterwards, so that first reAlloc has no entries to reset.
        middle = ui.newVerticalLineLayout();
        middle.setVisibility(8);
        //储值支付方式
        PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(0xFF444052),
                new Color(0xFFED8D03));
        factory.setScaleDefaultSize(100, 50).setScaleMargin(10, 10);
        factory.setBtFont(ui.newScaleFont(1, 16));
        paysView = ui.newPageView(factory);

        List<PayData> datas = getPayMethods(coupons);
        updateGrouponCalc(datas);
        payMethodDatas = datas;
        paysView.setDatas(datas);
        middle.setVisibility(0);
        paysView.setBackGroundColor(0);
        // The pager fills the pane's height above the page-info bar added below.
        middle.add(paysView.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setGravity(1));
        paysView.addMouseWheelListener(new PageMouseWhellListener(paysView));
        ILineLayout bottom = ui.newLineLayout();
        PageInfoView info = new PageInfoView(ui, paysView, true, true, null);
        info.getInfo().setForeground(Color.WHITE);
        paysView.setPageViewListener(info);
        bottom.add(info.getView());
        middle.add(bottom, new LayoutParams(-1, -2).setGravity(1).setScaleMargins(ui, 10, 15, 0, 20));
    }

    /**
     * Wraps each coupon in a CouponData tied to this view; a null array gives an empty list. The
     * list is sorted by getPayMethod().getValue() in descending order, so a coupon worth 50 comes
     * before one worth 20.
     */
    private List<PayData> getPayMethods(Coupon[] coupons) {
        ArrayList<PayData> datas = new ArrayList<>();
        if (coupons != null) {
            for (int i = 0; i < coupons.length; i++) {
                datas.add(new CouponData(coupons[i], null, this));
            }
        }
        //按照优惠券面值大小排序
        Collections.sort(datas, new Comparator<PayData>() {
            @Override
            public int compare(PayData o1, PayData o2) {
                Float value1 = o1.getPayMethod().getValue();
                Float value2 = o2.getPayMethod().getValue();
                // The arguments are reversed to get descending order.
                return value2.compareTo(value1);
            }
        });
        return datas;
    }

    /**
     * Rebuilds the input rows for the current member. It runs on a member change, after the
     * recharge lookup and on a data event. addInput reuses the existing ValidateInput objects and
     * clears their text. scoreInput becomes null when the member cannot pay with points.
     */
    private void initInput() {
        inputFrame.removeAll();
        UiBuilder ui = vipInputItemView.getContext().getUiBuilder();
        ILayout inputs = ui.newVerticalLineLayout();
        TextStyle font = ui.newScaleFont(16);
        Vip vip = getCurrentVip();
        // Points are usable only when the base, the rate and the points balance are all positive.
        boolean haveScore = vip.getScoreBase() > 0 && vip.getScoreRate() > 0 && vip.getScore() > 0;
        // The stored-value row is left out only for a member who has points and a balance of 0.009
        // or less. Example: remain 0.00 with 500 points shows only the points row.
        if (!haveScore || vip.getRemain() > 0.009) {
            moneyInput = addInput(ui, inputs, font, "使用储值", "请输入储值金额", 60, "元", moneyInput);
            // Accepts two decimals. Unchanged text is accepted without recalculating, and an
            // accepted edit passes the candidate text end to updateTotal rather than letting it
            // read the field.
            moneyInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY) {
                @Override
                public boolean checkChange(String pre, String end) {
                    boolean ok;
                    if (pre.equals(end)) {
                        ok = true;
                    } else {
                        ok = super.checkChange(pre, end);
                        if (ok) {
                            updateTotal(end, null);
                        }
                    }
                    return ok;
                }
            });
        }
        if (haveScore) {
            scoreInput = addInput(ui, inputs, font, "使用积分", "请输入积分抵现个数", 0, "个", scoreInput);
            // Accepts whole numbers only. An entry above the member's points is rejected, and when
            // the member has points the field is later set to the whole balance; for example,
            // typing 900 with 500 points leaves 500. Non-CRM totals update as the user types,
            // while CRM totals wait for the exchange label.
            scoreInput.setEditFilter(new NumEditFilter(0, 0, 2147483647.00) {
                @Override
                public boolean checkChange(String pre, String end) {
                    boolean ok;
                    if (pre.equals(end)) {
                        ok = true;
                    } else {
                        ok = super.checkChange(pre, end);
                        if (ok) {
                            Vip vip = getCurrentVip();
                            long score = NumTool.atol(end);
                            if (score > vip.getScore()) {
                                if (vip.getScore() > 0) {
                                    context.getUiBuilder().invokeLater(new SetTextTask(scoreInput.getInput(), String.valueOf(vip.getScore())));
                                }
                                ok = false;
                            } else {
                                if (!isVipCrm) {
                                    updateTotal(null, end);
                                }
                                // Any non-empty points text turns exchange mode on, and from then
                                // on updateTotal counts the points as money.
                                if (StringTool.isNotEmptyOrBlank(scoreInput.getText())) {
                                    isExchargeCash = true;
                                }
                            }
                        }
                    }
                    return ok;
                }
            });
            // The exchange label exists only inside the points row, so it never appears without a
            // scoreInput. Clicking it reaches onClick with CMD_EXCHARG.
            if (context.getClientSetModule().getRSet().getVipCrm()) {
                // 功能按钮只有crm会员的适合才显示
                ILabel excharge = ui.newLabel("兑", ui.newScaleFont(20));
                excharge.setHorizontalAlignment(0);
                excharge.setBackGround(new Color(0x88FFFFFF, true));
                excharge.setId(CMD_EXCHARG);
                excharge.setCursor(12);
                excharge.setOnClickListener(this);
                excharge.setBackGround(new Color(0x66F08914, true));
                scoreInput.getLayout().add(excharge, new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));
            }
        } else {
            // No points row for this member; later code tests scoreInput for null to skip the
            // points handling.
            scoreInput = null;

        }
        inputFrame.add(inputs, new LayoutParams(-1, -2));
        // Rows are swapped while the dialog may already be showing, so the frame has to lay out
        // and repaint again.
        inputFrame.doLayout();
        inputFrame.repaint();
    }

    //更新计算信息
    public void updateTotal(String moneyStr, String scoreStr) {
        double money = 0, vipMoney = 0, scoreMoney = 0, couponMoney = 0;
        long score = 0;
        Vip vip = getCurrentVip();
        Log.d(TAG, "vip %s", vip);
        //满减和优惠券等使用的金额
        if (currentSelDatas != null) {
            for (CouponData currentSelData : currentSelDatas) {
                couponMoney += currentSelData.getMoney();
            }
            money = couponMoney;
        }
        if (moneyInput != null) {
            vipMoney = NumTool.atod(moneyStr == null ? moneyInput.getText() : moneyStr);
            money += vipMoney;
        }
        // Points add money only in exchange mode. Example: rate 100, base 100 and 250 points gives
        // 100*250/100/100.0 = 2.5.
        if (scoreInput != null && isExchargeCash && vip.getScoreBase() > 0) {
            score = NumTool.atol(scoreStr == null ? scoreInput.getText() : scoreStr);
            if (score > 0) {
                scoreMoney = vip.getScoreRate() * score / vip.getScoreBase() / 100.0;
                money += scoreMoney;
            }
        }
        //传递进来的积分个数必须小于等于最大积分
        if (!isExchargeCash && scoreInput != null) {
            score = NumTool.atol(scoreStr == null ? scoreInput.getText() : scoreStr);
            final long newScore = Math.min(score, vip.getScore());
            vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    scoreInput.setText(String.valueOf(newScore));
                }
            });
        }
        double needMoney = getNeedPayMoney();
        // vipNeedPay is what stored value may still cover once points and coupons are taken off
        // the due; scoreNeedPay takes off only the coupons.
        double vipNeedPay = needMoney - scoreMoney - couponMoney;
        double scoreNeedPay = needMoney - couponMoney;
        //不能输入多于的金额
        Log.d(TAG, "needMoney=%s " + "scoreMoney=%s " + "vipNeedPay=%s " + "scoreNeedPay=%s " + "couponMoney=%s", needMoney, scoreMoney, vipNeedPay, scoreNeedPay, couponMoney);
        long maxScore = 0;
        // maxScore becomes the smallest count whose money covers the due. The division gives a
        // first guess that can fall short: with base 100 and rate 100, a due of 12.34 may compute
        // as 1233.99… and truncate to 1233, so the loop raises it to 1234, worth exactly 12.34.
        if (vip.getScoreBase() > 0 && vip.getScoreRate() > 0 && isExchargeCash) {
            //加才符合不超过限制的最小个数
            maxScore = (long) (vip.getScoreBase() * needMoney * 100 / vip.getScoreRate());
            while (vip.getScoreRate() * maxScore / vip.getScoreBase() / 100.0 < needMoney) {
                maxScore++;
            }
        }
        // Outside exchange mode maxScore is still 0 when it reaches this cap.
        maxScore = Math.min(maxScore, vip.getScore());
        // Correction happens only in exchange mode. Points above the cap are cut down to it, and
        // when coupons alone cover the due the points go to 0. The later exchangeMoney call rounds
        // the new count to whole base units and runs this method again.
        if (score > 0 && (score > maxScore || scoreNeedPay <= 0) && isExchargeCash) {
            final long newScore = scoreNeedPay <= 0 ? 0 : Math.max(0, Math.min(score, maxScore));
            vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    scoreInput.setText(String.valueOf(newScore));
                    exchangeMoney(vip);
                }
            });
        }

        // Catches the pass after a coupon was cancelled: when the shortfall is no more than the
        // cancelled coupon's value, that value moves into stored value and is cleared. Example:
        // due 100, coupon worth 20 cancelled, stored value 80 and a total of 80 gives 100-80-20 =
        // 0, so stored value becomes 100.
        boolean isUpdate = (needMoney - money - cancelCouponMoney) < 0.001 && cancelCouponMoney > 0;
        if (isUpdate) {
            vipMoney += cancelCouponMoney;
            cancelCouponMoney = 0;
        }

        // Stored value is corrected when it absorbed a cancelled coupon, when the total exceeds
        // the due, or when it exceeds the balance by more than 0.001, and only while it is
        // positive. It is cut to the smaller of the balance and vipNeedPay and never goes below 0.
        // Example: due 50, balance 30 and an input of 40 gives 30.
        if ((isUpdate || money > needMoney || vipMoney > (vip.getRemain() + 0.001)) && (vipMoney > 0)) {
            vipMoney = Math.min(Math.min(vipMoney, vip.getRemain()), vipNeedPay);
            final double newVipMoney = Math.max(0, vipMoney);
            vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    moneyInput.setText(NumTool.floatString(newVipMoney));
                }
            });
        } else { //更新合计数量
            totalMoney.setText("合计： " + NumTool.floatString2(money) + "元");
            // A shortfall shows only when more than 0.009 is missing; overpayment shows nothing.
            if (money - needMoney < -0.009) {
                diffMoney.setText("　差额：" + NumTool.floatString2(needMoney - money) + "元");
            } else {
                diffMoney.setText("");
            }
            totalLayout.doLayout();
        }
    }

    /**
     * Stacks the member card on top, a pager when more than one member matched, and the recharge
     * button. The pager steps through matchVips instead of a page view, shows current+1 of the
     * list size, and redraws only when a step succeeded.
     */
    private ILayout getRightView(UiBuilder ui, TextStyle font) {
        ILayout view = ui.newVerticalLineLayout();
        view.add(vipView.getView(), new LayoutParams(-1, 0).setWeight(1));
        ILayout line = ui.newLineLayout();
        if (matchVips.size() > 1) {
            PageInfoView pi = new PageInfoView(ui, null, false, true, null) {
                @Override
                public void nextPage() {
                    if (nextVip()) {
                        onInfoChange();
                    }
                }

                @Override
                public void prePage() {
                    if (preVip()) {
                        onInfoChange();
                    }
                }

                @Override
                protected int getPageCount() {
                    return matchVips.size();
                }

                @Override
                protected int getCurrentPage() {
                    return current + 1;
                }
            };
            line.add(pi.getView(), new LayoutParams(16));
            // Draws the starting position before any paging happens.
            pi.onInfoChange();
        }
        view.add(line, new LayoutParams(ui, -2, 40).setGravity(5).setScaleMargins(ui, 10, 10, 0, 10));
        Color textColor = Color.WHITE;
        Color normalColor = new Color(0xFF666666);
        Color pressColor = new Color(0xFFFA8C01);
        ColorPanel recharge = new ColorPanel(ui, "充值", font, normalColor, pressColor, textColor, textColor);
        recharge.setOnClickListener(this);
        view.add(recharge.setId(CMD_RECHARGE), new LayoutParams(ui, 120, 34).setGravity(1));
        return view;
    }

    /**
     * Moves to the next member and rebuilds for it; at the last member it returns false and the
     * pager does not redraw.
     */
    private boolean nextVip() {
        boolean result;
        if (matchVips.size() > current + 1) {
            current++;
            onVipChange();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same as nextVip but steps back, returning false at index 0.
     */
    private boolean preVip() {
        boolean result;
        if (current > 0) {
            current--;
            onVipChange();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(String str) {
        ITextField currentInput = currentTextField;
        if (currentInput != null) {
            DefaultStringClick.onClick(currentInput, str);
        }
    }

    /**
     * Confirm path for non-CRM members. With ok, it checks stored value against the balance with
     * 0.001 slack and points against the points balance. When stored value is used, it also checks
     * stored value plus points money against the due with 0.01 slack. Any failure shows a toast
     * and returns false with nothing recorded. On cancel, an empty Vip with zero amounts is
     * recorded. Either way the view then detaches from the item and removes its listener.
     */
    public boolean onClickedOld(boolean ok) {
        double vipMoney = 0, scoreMoney = 0, needPay = 0;
        long score = 0;
        if (ok) {
            needPay = getNeedPayMoney();
            Vip vip = getCurrentVip();
            PxClientModuleManager context = vipInputItemView.getContext();
            if (moneyInput != null) {
                vipMoney = NumTool.atod(moneyInput.getText());
                if (vipMoney > 0 && vipMoney > vip.getRemain() + 0.001) {
                    context.getMainViewModule().showToast("使用储值金额不能大于会员余额！");
                    return false;
                }
            }
            if (scoreInput != null) {
                score = NumTool.atol(scoreInput.getText());
                if (score > 0 && score > vip.getScore()) {
                    context.getMainViewModule().showToast("使用积分个数不能大于会员积分余额！");
                    return false;
                }
                // Points money is computed only with a positive rate; for example, rate 100, base
                // 100 and 300 points gives 3.0.
                if (vip.getScoreRate() > 0) {
                    scoreMoney = vip.getScoreRate() * score / vip.getScoreBase() / 100.0;
                }
            }
            if (vipMoney > 0 && vipMoney + scoreMoney > vipInputItemView.getPayInputView()
                    .getNeedPayMoney(vipInputItemView) + 0.01) {
                context.getMainViewModule().showToast("会员支付金额大于需要支付金额！");
                return false;
            }
            // The points money passed on is clamped into [0, due − stored value]. Example: due 30,
            // stored value 25 and points worth 8 passes 5.
            vipInputItemView.setVipInfo(vip, password, vipMoney, score, Math.max(0, Math.min(scoreMoney, needPay - vipMoney)), 0);
        } else {
            Vip vip = new Vip();
            vipInputItemView.setVipInfo(vip, password, vipMoney, score, Math.max(0, Math.min(scoreMoney, needPay - vipMoney)), 0);
        }
        vipInputItemView.setVipUseMoneyView(null);
        vipInputItemView.getContext().getClientEventModule().removeListener(160, this);
        return true;
    }

    @Override
    public boolean onClicked(boolean ok) {
        boolean result;
        if (!isVipCrm) {
            result = onClickedOld(ok);
        } else {
            double vipMoney = 0.0, scoreMoney = 0, needPay = 0;
            long score = 0;
            double couponMoney = 0;

            if (ok) {
                needPay = getNeedPayMoney();
                Vip vip = getCurrentVip();
                PxClientModuleManager context = vipInputItemView.getContext();
                if (moneyInput != null) {
                    vipMoney = NumTool.atod(moneyInput.getText());
                    if (vipMoney > 0 && vipMoney > vip.getRemain() + 0.001) {
                        context.getMainViewModule().showToast("使用储值金额不能大于会员余额！");
                        return false;
                    }
                }

                //满减和优惠券等使用的金额
                if (currentSelDatas != null) {
                    for (CouponData currentSelData : currentSelDatas) {
                        couponMoney += currentSelData.getMoney();
                    }
                }

                if (scoreInput != null) {
                    // useScoreNum is only ever set by exchangeMoney, which makes it a whole
                    // multiple of the score base, so dividing by the base first loses nothing.
                    // Example: 200 points with base 100 and rate 100 gives 200/100*100/100.0 =
                    // 2.0.
                    if (isExchargeCash && useScoreNum > 0) {
                        scoreMoney = useScoreNum / vip.getScoreBase() * vip.getScoreRate() / 100.0;
                        score = useScoreNum;
                    } else {
                        // exchangeMoney also refreshes the totals with the rounded count before
                        // returning it.
                        score = exchangeMoney(vip);
                        if (score > 0 && score > vip.getScore()) {
                            context.getMainViewModule().showToast("使用积分个数不能大于会员积分余额！");
                            return false;
                        }
                        if (score > 0 && vip.getScoreRate() > 0) {
                            scoreMoney = score / vip.getScoreBase() * vip.getScoreRate() / 100.0;
                            if (isVipCrm) {
                            }
                        }
                    }
                }

                if (currentSelDatas != null) {
                    vipInputItemView.setCouponInfos(currentSelDatas);
                }

                if (payMethodDatas != null && payMethodDatas.size() > 0) {
                }

                // Uses the same 0.01 slack as onClickedOld, with coupon money added to the sum.
                // The check runs only when stored value is used.
                if (vipMoney > 0 && vipMoney + scoreMoney + couponMoney > vipInputItemView.getPayInputView()
                        .getNeedPayMoney(vipInputItemView) + 0.01) {
                    context.getMainViewModule().showToast("会员支付金额大于需要支付金额！");
                    return false;
                }
                // The points money passed on is clamped into [0, due − stored value − coupons].
                vipInputItemView.setVipInfo(vip, password, vipMoney, score, Math.max(0, Math.min(scoreMoney, needPay - vipMoney - couponMoney)), couponMoney);
            } else {
                Vip vip = new Vip();
                vipInputItemView.setVipInfo(vip, password, vipMoney, score, Math.max(0, Math.min(scoreMoney, needPay - vipMoney - couponMoney)), couponMoney);
            }
            //设置优惠券明细
            vipInputItemView.getPayInputView().setUseCouponDatas(currentSelDatas);

            vipInputItemView.setVipUseMoneyView(null);
            vipInputItemView.getContext().getClientEventModule().removeListener(160, this);
            result = true;

        }

        return result;
    }

    @Override
    public void onClick(IView view) {
        Vip vip = getCurrentVip();
        switch (view.getId()) {
            case CMD_RECHARGE:
                Log.d(TAG, "点击 充值");
                // Recharge is offered only to card type 2; any other type gets a toast and no
                // recharge view.
                if (vip.getType() == 2) {
                    final Vip fVip = vip;
                    // The runnable runs after the recharge view completes. For chain setups, a
                    // background task searches for the member by id and refreshes the card, the
                    // list entry, the inputs and the prefilled amounts on the UI thread, without
                    // the balance message. A second task then reloads the card data and coupons
                    // and opens a fresh dialog for that member alone.
                    new VipReChargeView(vipInputItemView.getContext(), vip, new Runnable() {
                        @Override
                        public void run() {
                            //找出最新的vip信息 ,区分门店和连锁，连锁更新vip的对象，然后查找vip的时候去后台查找
                            if (VipUseMoneyView.this.vipInputItemView.getContext()
                                    .getClientSetModule()
                                    .getRSet()
                                    .isChain()) {
                                //刷新vip数据
                                VipUseMoneyView.this.vipInputItemView.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
                                    @Override
                                    public void doTask(ElementFactory pc) {
                                        // Asks for at most one member, starting at the first
                                        // result, filtered by this member's id.
                                        CloudSearchVipArg arg = new CloudSearchVipArg();
                                        arg.setFilterOption(7);
                                        arg.setPassword(null);
                                        arg.setFilter(fVip.getId());
                                        arg.setCardTypeId(-1L);
                                        arg.setSize(1);
                                        arg.setStart(0);
                                        CloudSearchVipRet opRet = pc.getVipClient().searchVip(arg);
                                        if (opRet.isSuccess()) {
                                            Vip[] vips = opRet.getVips();
                                            if (vips != null && vips.length > 0) {
                                                for (final Vip curVip : vips) {
                                                    // Only a result with the same id replaces the
                                                    // current member; all UI work is posted to the UI
                                                    // thread.
                                                    if (curVip.getId().equals(fVip.getId())) {
                                                        // 根据数据库vip id找出更新后的vip信息
                                                        VipUseMoneyView.this.vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                VipUseMoneyView.this.vipView.bindViewData(curVip);
                                                                VipUseMoneyView.this.setCurrentVip(curVip);
                                                                VipUseMoneyView.this.initInput();
                                                                VipUseMoneyView.this.updateCalcInfo(false);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                            context.getClientTaskModule().addClientTask(new TaskHandler() {
                                @Override
                                public void doTask(ElementFactory pc) {
                                    // Runs on the task thread. The new dialog gets a one-member
                                    // list plus the CRM coupons listed for the card's mobile
                                    // number and this bill, or an empty coupon array when that
                                    // list call returns null.
                                    CloudCardEquitiesRet vipInfos = pc.getVipClient().getCardInfoCondition(vip.getId(), password, context.getClientSetModule().getRSet().getHotelId());
                                    int err = pc.getCount();
                                    // Goes on only when isSupportedCode rejects the value from
                                    // getCount; when the card data is null, no new dialog opens.
                                    if (!pc.isSupportedCode(err)) {
                                        Vip[] mvip = new Vip[]{null};
                                        Coupon[] coupons = new Coupon[0];
                                        if (vipInfos != null) {
                                            mvip[0] = vipInfos.converCloudCardInfo2Vip();
                                            CloudGetCrmCouponResult cloudGetCrmCouponResult = pc.getPayMethodClient().listCrmCoupon(vipInfos.getMobile(), vipInputItemView.getBillId());
                                            if (cloudGetCrmCouponResult != null) {
                                                long hotelId = vipInputItemView.getContext().getClientSetModule().getRSet().getHotelId();
                                                CloudCouponInfo cloudCouponInfo = new CloudCouponInfo(cloudGetCrmCouponResult.getData(), hotelId, vipInfos.getCardNo());
                                                coupons = cloudCouponInfo.getCoupons();
                                            }
                                        } else {
                                            mvip = null;
                                        }
                                        if (mvip != null) {
                                            final Coupon[] finalCoupons = coupons;
                                            List<Vip> list = new ArrayList<>();
                                            list.add(mvip[0]);
                                            context.getUiBuilder().invokeLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new VipUseMoneyView(vipInputItemView, list, finalCoupons, password).show();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }).show();
                } else {
                    vipInputItemView.getContext().getMainViewModule().showToast("非储值卡不能充值");
                }
                break;
            case CMD_EXCHARG:
                // Turns exchange mode on and replaces the typed points with their count in whole
                // base units.
                isExchargeCash = true;
                scoreInput.setText(String.valueOf(exchangeMoney(vip)));
                break;

        }

    }

    /**
     * Rounds the typed points down to a whole multiple of the score base, stores that count in
     * useScoreNum, recalculates the totals with it and returns it. Example: base 100 and 250 typed
     * gives 250 % 100 = 50, so 200. scoreInput must be non-null and the base non-zero, or the
     * remainder throws.
     */
    private long exchangeMoney(Vip vip) {
        long scoreNum = NumTool.atol(scoreInput.getText());
        long ret = scoreNum % vip.getScoreBase();
        useScoreNum = scoreNum - ret;
        updateTotal(null, String.valueOf(useScoreNum));
        return useScoreNum;
    }


    /**
     * matchVips must not be empty, since get at index 0 throws on an empty list.
     */
    private Vip getCurrentVip() {
        return matchVips.get(current);
    }

    /**
     * Replaces the member at the current index in the caller's list and returns the member it
     * replaced.
     */
    private Vip setCurrentVip(Vip vip) {
        return matchVips.set(current, vip);
    }

    /**
     * Builds one label, field and unit row and appends it to inputs. A previous ValidateInput is
     * reused with its text cleared, so moneyInput and scoreInput keep pointing at the same objects
     * across rebuilds. The field is registered for focus so the keypad can reach it.
     */
    private ValidateInput addInput(
            UiBuilder ui, ILayout inputs, TextStyle font, String label, String defaultValue,
            int bottomMargin, String unit, ValidateInput old) {
        ValidateInput input;
        if (old == null) {
            input = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, defaultValue));
        } else {
            input = old;
            old.setText("");
        }
        ILayout line = ui.newLineLayout();
        ILabel labelView = ui.newLabel(label, font);
        labelView.setForeground(Color.WHITE);
        line.add(labelView, new LayoutParams(16));
        line.add(input.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 5, 0));
        ILabel unitView = ui.newLabel(unit, font);
        unitView.setForeground(Color.WHITE);
        line.add(unitView, new LayoutParams(16).setScaleMargins(ui, 0, 0, 20, 0));
        inputs.add(line, new LayoutParams(ui, -1, 50).setScaleMargins(ui, 0, 0, 0, bottomMargin));
        input.getInput().addFocusListener(this);

        return input;
    }

    @Override
    public void dataChanged(int type, int action, int cid, final Saveable data) {
        if (data != null) {
            Vip vip = (Vip) data;
            long pid = vip.getPid();
            for (int i = 0; i < matchVips.size(); i++) {
                if (matchVips.get(i).getPid() == pid) {
                    matchVips.set(i, vip);
                    break;
                }
            }
            if (pid == vipView.getViewData().getPid()) {
                //本地数据库已经更新，刷新当前的界面
                vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        vipView.bindViewData(vip);
                        initInput();
                        updateCalcInfo(false);
                    }
                });
            }
        }
    }

    /**
     * Used on paging and from show(). It resets the item's member amounts to zero until a confirm
     * records real ones.
     */
    private void onVipChange() {
        vipView.bindViewData(getCurrentVip());
        initInput();
        vipInputItemView.setVipInfo(getCurrentVip(), password, 0, 0, 0, 0);
    }

    /**
     * The public entry may show the insufficient-balance message; internal refreshes pass false.
     */
    public void updateCalcInfo() {
        updateCalcInfo(true);
    }

    /**
     * Refreshes the subtitle, prefills stored value with the smaller of the balance and the due
     * (never below 0), and clears the points. For members with discounts enabled, it also drops
     * every coupon selection and rebuilds the order copy from the pay view. Example: balance 80
     * and due 120 prefills 80.
     */
    private void updateCalcInfo(boolean showDialog) {
        String subTitle = getSubTitle();
        vipInputItemView.getPayInputView().setDialogSubTitle(subTitle);
        Vip vip = getCurrentVip();
        double needPay = getNeedPayMoney();
        //用户储值
        if (moneyInput != null) {
            moneyInput.setText(NumTool.floatString(Math.max(0, Math.min(vip.getRemain(), needPay))));
        }
        //积分抵现
        if (scoreInput != null) {
            scoreInput.setText("");
        }
        // Selections and held portions are cleared before the order is copied again. needPayMoney
        // is reread only after that, and then initUseCoupon trims the new copy.
        if (vip.isUseDiscount()) {
            this.fullMinusMoney = vipInputItemView.getPayInputView().getMaxWipeMoney();
            this.serverOrder = vipInputItemView.getPayInputView().getServerOrder().copy();
            for (CouponData selData : currentSelDatas) {
                selData.clear();
            }
            currentSelDatas.clear();
            delSingleFood.clear();
            delComboFood.clear();

            this.needPayMoney = getNeedPayMoney();
            initUseCoupon();

            if (paysView != null) {
                paysView.doLayout();
                paysView.repaint();
            }
        }
        double vipScoreToMonty = 0;
        if (vip.getScoreBase() > 0) {
            // Value of the whole points balance; for example, 500 points with rate 100 and base
            // 100 gives 5.0.
            vipScoreToMonty = vip.getScore() * vip.getScoreRate() / vip.getScoreBase() / 100.0;
        }
        // Shows the message only when both the balance and the full points value fall short of the
        // due by more than 0.009, the setting allows it (default true), and it has not been shown
        // yet in this dialog.
        if (showDialog && vip.getRemain() - needPay < -0.009 && vipScoreToMonty - needPay < -0.009 && vipInputItemView.getContext().getClientSetModule().getSetDb().getBoolean("showVipMoneyNotEnoughDialog", true) && !msgShowed) {
            msgShowed = true;
            vipInputItemView.getContext().getMainViewModule().showMessage("会员余额不足！");
        }
    }

    private double getNeedPayMoney() {
        return vipInputItemView.getPayInputView().getNeedPayMoney(vipInputItemView);
    }

    private String getSubTitle() {
        return "(需支付：￥" + NumTool.floatString(getNeedPayMoney()) + ")";
    }

    /**
     * Runs the group-buy allocation again and sums each food's used money, which is the same sum
     * reAlloc stores. It returns 0 when the allocation gives null and stores nothing.
     */
    public long calcUsedMoney() {
        CalcFood[] foods = grouponCalc.allocate(); //重新分摊
        long money = 0;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        return money;
    }

    /**
     * Keeps only the entries that are also ICGroupon, builds a new calculator over them for the
     * pay view and re-allocates straight away, so calcFoods and usedMoney match the new selection.
     */
    public void updateGrouponCalc(List<PayData> datas) {
        List<ICGroupon> checkedGroupons = new ArrayList<>();
        for (int i = 0, end = datas.size(); i < end; ++i) {
            PayData pay = datas.get(i);
            if (pay instanceof ICGroupon) {
                checkedGroupons.add((ICGroupon) pay);
            }
        }
        grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons, false, false, true);
        reAlloc();
    }

    /**
     * Keeps the allocation in calcFoods and its summed used money in usedMoney, then calls reset
     * on every entry of payMethodDatas once the coupon pane has set it.
     */
    private void reAlloc() {
        CalcFood[] foods = grouponCalc.allocate();
        calcFoods = foods;
        long money = 0;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; --i) {
                money += foods[i].getUsedMoney();
            }
        }
        usedMoney = money;
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); ++i) {
                PayData data = payMethodDatas.get(i);
                data.reset();
            }
        }
        Log.d(TAG, "reAlloc() money=" + "%d", money);
    }

    /**
     * Re-allocates and, when the coupon pager exists, lays it out and repaints it.
     */
    public void updateDatas() {
        reAlloc();
        if (paysView != null) {
            paysView.doLayout();
            paysView.repaint();
        }
    }

    /**
     * Returns the live list, so the caller sees later selections and any change it makes is seen
     * here.
     */
    public List<CouponData> getCurrentSelDatas() {
        return currentSelDatas;
    }

    /**
     * Records a selected coupon. For a food coupon, it also takes one portion of the dish out of
     * serverOrder: first the last matching non-gift single-food line, then the same search in the
     * combos. A line matches by food id, by having the coupon's norms in its specification and,
     * when the coupon names methods, by having them in braces. The coupon's value becomes one
     * portion's price.
     */
    public void addCurrentSelData(CouponData currentSelData) {
        if (currentSelData.getCoupon() != null && StringTool.equals(currentSelData.getCoupon().getCoupon_type(), "food")) {
            SingleOrder[] foods = serverOrder.getFoods();

            if (foods != null) {
                for (int i = foods.length - 1; i >= 0; i--) {
                    SingleOrder food = foods[i];

                    //如果多返回数据    就做处理   判定真假是关键
                    if (!food.isGift() && StringTool.equals(food.getFoodId(), currentSelData.getFoodId())) {
                        String specificationString = food.getSpecificationString();
                        Coupon crmCouponInfo = currentSelData.getCoupon();
                        if (!specificationString.contains(crmCouponInfo.getNorms())) {
                            //规格不匹配，取下一个？
                            continue;
                        }
                        if (!StringTool.isEmpty(crmCouponInfo.getMethods()) && !specificationString.contains("{" + crmCouponInfo.getMethods() + "}")) {
                            //做法不匹配，取下一个
                            continue;
                        }
                        //可以
                        float foodNum = food.getNum();

                        float allRealDiscount;

                        // A line split earlier keeps its remaining share of the discount in the
                        // temp field, so that share is used instead of the full discount.
                        if (food.getTempAllRealDiscount() != 0) {
                            allRealDiscount = food.getTempAllRealDiscount();

                        } else {
                            allRealDiscount = food.getAllRealDiscount();
                        }
                        // One portion's price, in the order's integer units, less that portion's
                        // discount share and its additions.
                        int foodPrice = food.getRealPrice() - NumTool.INT_100(allRealDiscount / foodNum) - food.getAdditionsMoney();//取一份菜品的金额
                        currentSelData.getPayMethod().setValue(foodPrice * 0.01f);
                        // The memo is set before copying, so the copy carries the coupon id that
                        // cancelCurrentSelData and getCurrentSelUseMoney look up.
                        food.setMemo(crmCouponInfo.getCoupon_id());
                        // Splitting a line of 3 portions with discount 9: the held copy is 1
                        // portion with discount 3, and the line stays with 2 portions and discount
                        // 6.
                        if (foodNum > 1) {    //单个菜品分拆
                            //分拆一份出来
                            food.setNum(1.0f);
                            // 实际优惠电子   相同
                            food.setTempAllRealDiscount(allRealDiscount / foodNum);
                            delSingleFood.add(food.copyByCoupon());
                            //还是在原来的food
                            food.setNum(foodNum - 1.0f);
                            // 实际优惠电子   成份比重
                            food.setTempAllRealDiscount((foodNum - 1.0f) * allRealDiscount / foodNum);
                        } else {
                            //无需拆分，直接删除
                            delSingleFood.add(food.copyByCoupon());//克隆一份，这样可以将优惠券的信息传递出去  备注信息
                            // The last line moves into slot i and the array shrinks by one, so
                            // line order is not kept. The loop breaks right after, so it never
                            // visits the moved line.
                            foods[i] = foods[foods.length - 1];
                            SingleOrder[] foods1 = Arrays.copyOf(foods, foods.length - 1);
                            serverOrder.setFoods(foods1);
                        }
                        break;
                    }

                }
            }

            // The combos are searched whether or not a single food matched above.
            ComboOrder[] comboFoods = serverOrder.getComboFoods();
            if (comboFoods != null) {
                for (int i = comboFoods.length - 1; i >= 0; i--) {
                    ComboOrder food = comboFoods[i];

                    //如果多返回数据    就做处理   判定真假是关键
                    if (!food.isGift() && StringTool.equals(food.getFoodId(), currentSelData.getFoodId())) {
                        String specificationString = food.getSpecificationString();
                        Coupon crmCouponInfo = currentSelData.getCoupon();
                        if (!specificationString.contains(crmCouponInfo.getNorms())) {
                            //规格不匹配，取下一个？
                            continue;
                        }
                        if (!StringTool.isEmpty(crmCouponInfo.getMethods()) && !specificationString.contains("{" + crmCouponInfo.getMethods() + "}")) {
                            //做法不匹配，取下一个
                            continue;
                        }
                        //可以
                        float foodNum = food.getNum();

                        float allRealDiscount;

                        if (food.getTempAllRealDiscount() != 0) {
                            allRealDiscount = food.getTempAllRealDiscount();

                        } else {
                            allRealDiscount = food.getAllRealDiscount();
                        }
                        int foodPrice = food.getRealPrice() - NumTool.INT_100(allRealDiscount / foodNum) - food.getAdditionsMoney();//取一份菜品的金额
                        currentSelData.getPayMethod().setValue(foodPrice * 0.01f);
                        food.setMemo(crmCouponInfo.getCoupon_id());
                        if (foodNum > 1) {    //单个菜品分拆
                            //分拆一份出来
                            food.setNum(1.0f);
                            // 实际优惠电子   相同
                            food.setTempAllRealDiscount(allRealDiscount / foodNum);
                            delComboFood.add((ComboOrder) food.copyByCoupon());
                            //还是在原来的food
                            food.setNum(foodNum - 1.0f);
                            // 实际优惠电子   成份比重
                            food.setTempAllRealDiscount((foodNum - 1.0f) * allRealDiscount / foodNum);
                        } else {
                            //无需拆分，直接删除
                            delComboFood.add((ComboOrder) food.copyByCoupon());//克隆一份，这样可以将优惠券的信息传递出去  备注信息
                            comboFoods[i] = comboFoods[comboFoods.length - 1];
                            ComboOrder[] comboFoods1 = Arrays.copyOf(comboFoods, comboFoods.length - 1);
                            serverOrder.setComboFoods(comboFoods1);
                        }
                        break;
                    }

                }
            }
        }
        // Every coupon is added, including non-food coupons and food coupons that matched no line.
        currentSelDatas.add(currentSelData);
    }

    /**
     * Undoes a selection. For a food coupon, each held portion whose memo equals the coupon id is
     * appended back to the order as its own line rather than merged into the line it was split
     * from. Selections with the same id are then removed. The coupon's pay method value goes into
     * cancelCouponMoney, which the next updateTotal moves into stored value.
     */
    public void cancelCurrentSelData(CouponData currentSelData) {
        //取消菜品券  就要把临时菜品加上去
        Coupon coupon = currentSelData.getCoupon();
        if (coupon != null && StringTool.equals(coupon.getCoupon_type(), "food")) {
            //删除的判断用优惠券的id进行判断
            String couponId = coupon.getCoupon_id();

            SingleOrder[] foods = serverOrder.getFoods();
            for (int i = 0; i < delSingleFood.size(); i++) {
                SingleOrder food = delSingleFood.get(i);
                if (StringTool.equals(food.getMemo(), couponId)) {
                    foods = Arrays.copyOf(foods, foods.length + 1);
                    foods[foods.length - 1] = food;
                    serverOrder.setFoods(foods);
                    delSingleFood.remove(i);
                }
            }
            ComboOrder[] comboFoods = serverOrder.getComboFoods();
            for (int i = 0; i < delComboFood.size(); i++) {
                ComboOrder comboFood = delComboFood.get(i);
                if (StringTool.equals(comboFood.getMemo(), couponId)) {
                    comboFoods = Arrays.copyOf(comboFoods, comboFoods.length + 1);
                    comboFoods[comboFoods.length - 1] = comboFood;
                    serverOrder.setComboFoods(comboFoods);
                    delComboFood.remove(i);
                }
            }
        }

        for (int i = 0; i < currentSelDatas.size(); i++) {
            CouponData couponData = currentSelDatas.get(i);
            //删除相同的元素
            if (StringTool.equals(couponData.getId(), currentSelData.getId())) {
                currentSelDatas.remove(i);
            }
        }
        // Zero when the coupon or its pay method is missing.
        cancelCouponMoney = (coupon != null && coupon.getPayMethod() != null ? Double.valueOf(coupon.getPayMethod().getValue()).doubleValue() : 0);
    }

    /**
     * Matches by getId, not by reference.
     */
    public boolean isSelData(CouponData currentSelData) {
        for (int i = 0; i < currentSelDatas.size(); i++) {
            CouponData couponData = currentSelDatas.get(i);
            if (StringTool.equals(couponData.getId(), currentSelData.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isVipCrm() {
        return isVipCrm;
    }

    /**
     * True while the remaining budget still reaches the coupon's threshold; for example, a budget
     * of 40 allows a threshold of 40 but not 50.
     */
    public boolean isUseFullMinus(double crmCouponFullMinus) {
        return fullMinusMoney >= crmCouponFullMinus;
    }

    /**
     * needPayMoney falls as selected coupons subtract their amounts in updateFullMinusMoney; a
     * value above 0.001 means something is still left to cover.
     */
    public boolean isUseExcess() {
        return needPayMoney > 0.001;
    }

    /**
     * 判断菜品券菜品是否可以使用
     **/
    public boolean isUseFoodCoupon(CouponData couponData) {
        // An empty food id or "0" means the coupon is tied to no dish and is always usable.
        // Otherwise the same matching as addCurrentSelData runs over single foods and then combos,
        // without changing the order, and the result is false when no line matches.
        String foodId = couponData.getFoodId();
        if (StringTool.isEmpty(foodId) || StringTool.equals("0", foodId)) {
            return true;
        }
        Coupon crmCouponInfo = couponData.getCoupon();
        SingleOrder[] foods = serverOrder.getFoods();
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; i--) {
                SingleOrder food = foods[i];

                //如果多返回数据    就做处理   判定真假是关键
                if (!food.isGift() && StringTool.equals(food.getFoodId(), foodId)) {
                    String specificationString = food.getSpecificationString();
                    if (!specificationString.contains(crmCouponInfo.getNorms())) {
                        //规格不匹配，取下一个？
                        continue;
                    }
                    if (!StringTool.isEmpty(crmCouponInfo.getMethods()) && !specificationString.contains("{" + crmCouponInfo.getMethods() + "}")) {
                        //做法不匹配，取下一个
                        continue;
                    }
                    //可以使用
                    return true;
                }
            }
        }

        ComboOrder[] comboFoods = serverOrder.getComboFoods();
        if (comboFoods != null) {
            for (int i = comboFoods.length - 1; i >= 0; i--) {
                ComboOrder comboFood = comboFoods[i];

                //如果多返回数据    就做处理   判定真假是关键
                if (!comboFood.isGift() && StringTool.equals(comboFood.getFoodId(), foodId)) {
                    String specificationString = comboFood.getSpecificationString();
                    if (!specificationString.contains(crmCouponInfo.getNorms())) {
                        //规格不匹配，取下一个？
                        continue;
                    }
                    if (!StringTool.isEmpty(crmCouponInfo.getMethods()) && !specificationString.contains("{" + crmCouponInfo.getMethods() + "}")) {
                        //做法不匹配，取下一个
                        continue;
                    }
                    //可以使用
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Selecting subtracts the threshold from the full-minus budget and the amount from
     * needPayMoney, and deselecting adds both back, so a select and deselect pair leaves them
     * unchanged. Example: a budget of 100 with a threshold of 60 selected leaves 40.
     */
    public void updateFullMinusMoney(double crmCouponFullMinus, double payMoney, boolean isSel) {
        if (isSel) {
            fullMinusMoney -= crmCouponFullMinus;
            needPayMoney -= payMoney;
        } else {
            fullMinusMoney += crmCouponFullMinus;
            needPayMoney += payMoney;
        }
    }

    //获取当前选择的优惠券使用的金额
    private double getCurrentSelUseMoney() {
        // Sums the selected coupons' money. A food coupon counts one portion of its held copy,
        // from the copy's real price less its per-portion full discount, and its coupon value is
        // set to that price; any other coupon counts getUseMoney.
        double money = 0;
        for (CouponData currentSelData : currentSelDatas) {
            Coupon coupon = currentSelData.getCoupon();
            if (coupon != null && StringTool.equals(coupon.getCoupon_type(), "food")) {
                String couponId = coupon.getCoupon_id();
                for (SingleOrder singleOrder : delSingleFood) {
                    if (StringTool.equals(singleOrder.getMemo(), couponId)) {
                        int foodPrice = singleOrder.getRealPrice() - NumTool.INT_100(singleOrder.getAllRealDiscount() / singleOrder.getNum());//取一份菜品的金额
                        money += foodPrice * 0.01;
                        currentSelData.getPayMethod().setValue(foodPrice * 0.01f);
                        break;
                    }
                }
                for (ComboOrder comboOrder : delComboFood) {
                    if (StringTool.equals(comboOrder.getMemo(), couponId)) {
                        int foodPrice = comboOrder.getRealPrice() - NumTool.INT_100(comboOrder.getAllRealDiscount() / comboOrder.getNum());//取一份菜品的金额
                        money += foodPrice * 0.01;
                        currentSelData.getPayMethod().setValue(foodPrice * 0.01f);
                        break;
                    }
                }
            } else {
                money += currentSelData.getUseMoney();
            }
        }
        return money;
    }

    /**
     * Takes out of serverOrder the portions that applied group-buy vouchers already used. Each
     * voucher's count is taken from matching non-gift single foods first, then from combos with
     * whatever is left. A line larger than the remainder is reduced and the search stops;
     * otherwise the line is dropped and the remainder shrinks. Example: a count of 3 over lines of
     * 2 and 2 drops the first line and leaves 1 portion on the second.
     */
    private void initUseCoupon() {
        for (GrouponData grouponData : useGrouponDatas) {
            SingleOrder[] foods = serverOrder.getFoods();
            float grouponDataUseNum = grouponData.getUseNum();
            if (foods != null && grouponDataUseNum > 0) {
                for (int i = 0; i < foods.length; i++) {
                    SingleOrder food = foods[i];
                    //如果多返回数据    就做处理   判定真假是关键
                    if (!food.isGift() && StringTool.equals(food.getFoodId(), grouponData.getFoodId()) && grouponDataUseNum > 0) {
                        float foodNum = food.getNum();
                        if (foodNum > grouponDataUseNum) {
                            food.setNum(foodNum - grouponDataUseNum);
                            break;
                        } else {
                            foods[i] = foods[foods.length - 1];
                            foods = Arrays.copyOf(foods, foods.length - 1);
                            serverOrder.setFoods(foods);
                            grouponDataUseNum -= foodNum;
                            // Stepping i back makes the loop look at slot i again, which now holds
                            // the line moved from the end.
                            i--;
                        }
                    }
                }
            }
            ComboOrder[] comboFoods = serverOrder.getComboFoods();
            // The combos are touched only when the single foods did not use up the whole count.
            if (comboFoods != null && grouponDataUseNum > 0) {
                for (int i = 0; i < comboFoods.length; i++) {
                    ComboOrder comboFood = comboFoods[i];
                    //如果多返回数据    就做处理   判定真假是关键
                    if (!comboFood.isGift() && StringTool.equals(comboFood.getFoodId(), grouponData.getFoodId()) && grouponDataUseNum > 0) {
                        float foodNum = comboFood.getNum();
                        if (foodNum > grouponDataUseNum) {
                            comboFood.setNum(foodNum - grouponDataUseNum);
                            break;
                        } else {
                            comboFoods[i] = comboFoods[comboFoods.length - 1];
                            comboFoods = Arrays.copyOf(comboFoods, comboFoods.length - 1);
                            serverOrder.setComboFoods(comboFoods);
                            grouponDataUseNum -= foodNum;
                            i--;
                        }
                    }
                }
            }

        }
    }

}
