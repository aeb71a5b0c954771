/*
 * Drives the right-hand checkout panel of an order. It builds the totals area, a grid of payment
 * and discount entries, a money field with a keypad, and the print and bill buttons, then keeps
 * the shown totals in step with bill calculations. Each entry is an InputItemView found by its
 * type number. getBillArg gathers the entries' values into an OrderParams, and updateInfo sends
 * that to a client task whose BillCalcResult is posted back with invokeLater to updateCaclInfo.
 * updateCaclInfo stores the amounts, refreshes the labels and may call calcPay, which spreads the
 * outstanding amount across entries and calculates again. Dialogs replace the upper panel and take
 * keypad input until closeDialog; opOrder runs billing and pre-printing as tasks.
 */
package com.px.bill.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.bill.view.BillOrderMainView;
import com.px.bill.view.right.dialog.EditDepositView;
import com.px.bill.view.right.dialog.groupon.CouponData;
import com.px.bill.view.right.dialog.groupon.GrouponData;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.bill.view.right.input.ClientBillArg;
import com.px.bill.view.right.input.DiscountInputItemView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.bill.view.right.input.InputItemView;
import com.px.bill.view.right.input.NetInputItemView;
import com.px.bill.view.right.input.SpacePayInputItemView;
import com.px.bill.view.right.input.VipInputItemView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.payset.data.PayMethodInfo;
import com.px.more.view.payset.data.PayMethodInfoList;
import com.px.order.JoinTableInfo;
import unnamed.PayOrderItem;
import com.px.order.ServerOrder;
import unnamed.CloudPayResult;
import unnamed.Promotion;
import unnamed.PayItem2;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import unnamed.ProductInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 结账框
 * 
 */
public class PayInputView implements ClickListener, StringClickListener {

	private static final String TAG = "PayInputView";

	// 是否允许联台账单部分支付后结账
	public static final boolean CAN_BILL_AFTER_JOIN_TABLE_BILL_PART = true;

	/**
	 * Command ids carried by clickable views and read in onClick(IView). CMD_BILL, CMD_PREPRINT
	 * and CMD_PREPRINT_IMAGE use the same numbers as the operation types that billOrder, prePrint
	 * and prePrintImage pass to opOrder.
	 */
	protected static final int CMD_RESET = 1;
	protected static final int CMD_BILL = 5;

	protected static final int CMD_PREPRINT = 4;
	protected static final int CMD_PREPRINT_IMAGE = 9;
	protected static final int CMD_DEPOSIT = 2;

	private static final int CMD_BACK = 3;
	private static final int CMD_CANCEL = 6;
	private static final int CMD_CONFIRM = 7;

	private static final int CMD_BACK_SPACE = 8;
	private static final int CMD_CLEAR_MONEY = 10;// 清除当前输入的金额

	// 功能按钮区域
	private ILineLayout bts = null;
	/**
	 * Cached button row whose confirm button reads 清除. getButtonLayout builds it on first use, the
	 * same way it builds bts.
	 */
	private ILineLayout clearBts = null;
	// 弹出的界面
	private ILineLayout dialog = null;

	/**
	 * View shown in the open dialog, or null when no dialog is open. Going back, billing,
	 * showPayInput and refocusing after a calculation only happen while it is null.
	 */
	private IView dialogView = null;
	/**
	 * Subtitle label of the latest dialog that was given a subtitle; setDialogSubTitle writes to
	 * it.
	 */
	private ILabel subTitleLabel;

	private final PxClientModuleManager context;
	private final BillOrderMainView billOrderView;
	/**
	 * Read once from the restaurant settings at construction. It decides whether the deposit row
	 * and the deposit button are placed in the layout.
	 */
	private final boolean isDeposit;
	/**
	 * Handles the large money field and any keypad strings that no dialog listener takes; it edits
	 * whichever entry setCurrentInput selected.
	 */
	private final MoneyInput moneyInput;

	private final ILineLayout view;
	private IFrameLayout upLayout;
	/**
	 * Normal content of upLayout. Dialogs swap it out and closeDialog puts it back.
	 */
	private ILineLayout up;
	protected ILabel depositLabel;
	private ILayout depositLayout;
	private ILabel depositRemarkLabel;

	private ILabel needMoneyLabel;
	private ILabel discountMoneyLabel;
	private ILabel realMoneyLabel;

	private ILabel diffTypeLabel;
	private ILabel diffMoneyLabel;
	private ILabel needDepositMoneyLabel;
	private ILabel getQrCodeInfo;
	private final LayoutParams fullLayoutParams;

	/**
	 * Fills upLayout with a scaled margin of 16 on each side, so a dialog sits inset from the
	 * panel edges.
	 */
	private final LayoutParams dialogParams;
	private NumInputView numInput;

	/**
	 * Listener of the open dialog. click, onOk and onCancel close the dialog only when it returns
	 * true, and updateCaclInfo notifies it when it is a PayDialog.
	 */
	private ConfirmListener confirmListener = null;
	/**
	 * When set, it receives every keypad string instead of moneyInput; closeDialog clears it.
	 */
	private StringClickListener stringClickListener;

	/**
	 * Entries indexed by list position, not by type. In the fixed layout a slot stays null when
	 * its type is not needed, so look entries up with getInputItemView.
	 */
	private InputItemView[] inputItemViews;
	/**
	 * The type 6 entry (现金支付 in the fixed list), looked up once after initView. calcCashPay and
	 * calcDiffMoney expect it to exist.
	 */
	private final InputItemView cashInput;
	private final OpOrderTask opOrderTask;
	private final boolean isVipCrm; // 会员储值模式

	/**
	 * Amounts for the totals labels, set in updateCaclInfo: needMoney is the consumption total,
	 * discountMoney the discount and realMoney the amount due. wipeMoney keeps the calculator's
	 * wipe value.
	 */
	private double needMoney = 0;
	private double discountMoney = 0;
	private double wipeMoney = 0;
	private double realMoney = 0;

	/**
	 * Positive for change to give back, negative for an amount still missing; set by
	 * calcDiffMoney.
	 */
	private double diffMoney = 0;

	/**
	 * Dish-level discount total and its coupon part. updateMoney passes their difference to
	 * billOrderView.
	 */
	private double singleDiscountMoney = 0;
	private double couponSingleDiscountMoney = 0;
	/**
	 * Snapshots of discount, service charge and gift from the last result. updateCaclInfo compares
	 * them with the next result to detect that the amount to pay changed.
	 */
	private double discountEndMoney = 0;
	private double serviceChargeMoney = 0;
	private double giftMoney = 0;

	private final Color buttonEnableColor = new Color(0xddffffff,true);
	private final Color billButtonEnableColor = new Color(0,true);
	private final Color buttonDisableColor = new Color(0x55ffffff,true);
	/**
	 * first makes the next updateCaclInfo seed realMoney, service charge and deposit without
	 * change detection. firstCalc makes the next updateInfo run localCalc once. reCalc allows a
	 * single automatic retry after certain calculation errors. reset() sets first and firstCalc
	 * back to true and reCalc to false.
	 */
	private boolean first = true;
	private boolean reCalc = false;
	private boolean firstCalc = true;

	private double depositMoney = 0;
	/**
	 * Set when the wipe amount was changed by hand. calcPay then keeps the wipe once instead of
	 * clearing it, and updateCaclInfo treats the flag as a reason to recalculate.
	 */
	private boolean changeByWipe = false;

	/** 计算器 */
	private final OrderBillTool orderBillTool = new OrderBillTool();

	/**
	 * Cloud payment results for the current bill. The calculation task reloads them only when more
	 * than 10000 ms of TimeTool.localTime have passed since cloudPayGetTime.
	 */
	private CloudPayResult[] cloudPays;

	private long cloudPayGetTime;
	private ILabel billButton;
	private ILabel backButton;

	public final boolean isJoinTable;
	private OptionButton printBill;
	private OptionButton printInvoice;

	private boolean changeConfirmButtonNameflag = false;

	private ServerOrder serverOrder;
	/**
	 * Time the view was created or last reset; getServiceChargeTime subtracts the order's first
	 * start time from it.
	 */
	private long inTime;

	/**
	 * Closes the waiting indicator shown by the last order operation; closeWaitDialog runs it when
	 * set.
	 */
	private Runnable waitView;

	/**
	 * True until the first calculation result of a non-reopened order arrives; the task then
	 * clicks the configured default entry once.
	 */
	private boolean firstLoad = true;
	/**是否点击空间付款按钮*/
	private boolean spaceCheckClick;
	
	/**
	 * Stored payment layout read from settings. A null value selects the fixed layout built by
	 * addInputItem.
	 */
	private PayMethodInfoList payMethodInfoList;
	private List<GrouponData> useGrouponDatas = new ArrayList<>();
	private List<CouponData> useCouponDatas = new ArrayList<>();
	/**
	 * One-shot flag that checkAutoBill consumes.
	 */
	private boolean needCheckAutoBill = false;
	
	/**
	 * Builds the whole view first because cashInput and updateMoney need the labels and entries
	 * that initView creates. updateMoney runs before any order is set, so calcDiffMoney leaves the
	 * difference at 0. inTime, isJoinTable, opOrderTask and isVipCrm are assigned after the view
	 * exists.
	 */
	public PayInputView(final PxClientModuleManager context, BillOrderMainView billOrderView) {
		cloudPayGetTime = 0;
		this.context = context;
		this.billOrderView = billOrderView;
		boolean isDeposit = context.getClientSetModule().getRSet().getDeposit();
		this.isDeposit = isDeposit;
		moneyInput = new MoneyInput(this);
		view = context.getUiBuilder().newVerticalLineLayout();
		fullLayoutParams = new LayoutParams(-1, -1);
		// 增加左右2边的空隙,为了增加窗口的效果
		int xMargin = 16;
		dialogParams = new LayoutParams(-1, -1).setScaleMargins(
				context.getUiBuilder(), xMargin, 16, xMargin, 16);
		initView();
		cashInput = this.getInputItemView(6);
		updateMoney();
		setCurrentInput(cashInput);

		inTime = TimeTool.currentTimeMillis();
		isJoinTable = billOrderView.isJoinTable;
		opOrderTask = new OpOrderTask(this);
		isVipCrm = context.getClientSetModule().getRSet().getVipCrm();
	}

	/**
	 * Writes the three totals, recomputes the change, and pushes the figures to billOrderView and
	 * the shared OrderFoodInfo. The dish total sent to billOrderView excludes the service charge.
	 * The coupon amount is entries 10 and 9 plus prepayments made with method types 2, 3 and 9.
	 */
	private void updateMoney() {
		needMoneyLabel.setText(String.format("￥%s",
				NumTool.floatString(needMoney)));
		discountMoneyLabel.setText(String.format("￥%s",
				NumTool.floatString(discountMoney)));
		realMoneyLabel.setText(String.format("￥%s",
				NumTool.floatString(realMoney)));
		calcDiffMoney();
		billOrderView.updateMoney(needMoney - serviceChargeMoney,
				singleDiscountMoney - couponSingleDiscountMoney);
		OrderFoodInfo orderFoodInfo = billOrderView.getOrderFoodInfo();
		orderFoodInfo.setNeedMoney(needMoney);
		orderFoodInfo.setDiscountMoney(discountMoney);
		orderFoodInfo.setRealMoney(realMoney);
		orderFoodInfo.setCouponMoney(getInputItemMoney(10)
				+ getInputItemMoney(9)
				+ getPrePayMoney(2, -1)
				+ getPrePayMoney(3, -1)
				+ getPrePayMoney(9, -1));
		context.getMainViewModule().updateOrderFoodInfo(orderFoodInfo);
	}

	/**
	 * Shows 找零 with the change, or 差额 with the missing amount as a positive number. When AutoBill
	 * asks for a check, the change is capped at the cash entered: a change of 10 with 5 in cash
	 * shows 5.
	 */
	private void updateDiffMoney() {
		double money = diffMoney;
		if (money >= 0 && AutoBill.isNeedCheck(this)) {
			money = Math.min(money, getInputItemMoney(6)); 
		}
		diffTypeLabel.setText(money >= 0 ? "找零" : "差额");
		diffMoneyLabel.setText(String.format("￥%s",
				NumTool.floatString((money >= 0 ? money : -money))));
	}

	/**
	 * Acts only when the order's last prepayment has type 4. It finds the first pay in billArg
	 * whose method rtype equals that prepayment's pay type and stops there. If NumTool.haveMoney
	 * sees a difference between the two amounts, the pay is lowered by the prepaid amount, not
	 * below 0, unless equalOnly is set. Otherwise the pay is removed from billArg. Example: a pay
	 * of 50 against a prepayment of 30 becomes 20.
	 */
	private void updateQrCodePay(final OrderParams billArg,
			boolean equalOnly) {
		PrePayInfo[] prePays = serverOrder.getPrePays();
		if (prePays != null && prePays.length > 0) {
			PrePayInfo last = prePays[prePays.length - 1];
			if (last != null && last.getType() == 4) {
				PayOrderItem[] pays = billArg.getPays();
				if (pays != null) {
					int payType = last.getPayType();
					for (int i = 0; i < pays.length; i++) {
						PayOrderItem pay = pays[i];
						PayItem2 pm = context.getClientPayModule()
								.getPayMethod(pay.getPayMethodId());
						if (pm != null && pm.getRtype() == payType) {
							if (NumTool.haveMoney(pay.getMoney()
									- last.getMoney())) {
								if (!equalOnly) {
									pay.setMoney(Math.max(0, pay.getMoney()
											- last.getMoney()));
								}
							} else {
								billArg.setPays(pay.del(pays, pay));
							}
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Entry point when the order changes. The deposit is taken from the order only while no order
	 * is held yet; later updates leave depositMoney to updateCaclInfo. The order's own calculation
	 * arguments are reused when present, and reset is passed to the entries only if those
	 * arguments carry no vip id. Actions 13 and -1 ask for an automatic-bill check after the
	 * result.
	 */
	public void updateInfo(ServerOrder serverOrder, int action) {
		if (this.serverOrder == null) {
			depositMoney = serverOrder.getDepositMoney();
		}
		// A reopened order that had an invoice printed turns the invoice toggle on, for any action
		// of 0 or above.
		if(action >= 0 && serverOrder.isReopt() && printInvoice != null && serverOrder.isPrintInvoice()){
			printInvoice.switchTrue();
		}
		this.serverOrder = serverOrder;
		OrderParams billArg = serverOrder.getCalcBillArg() == null ? null : serverOrder.getCalcBillArg().toOrderParams();
		// Action 13 first subtracts a type 4 prepayment from the matching pay.
		if (action == 13 && billArg != null) {
			updateQrCodePay(billArg, false);
		}
		billArg = updateBillArgInfo(billArg, billArg != null
				&& StringTool.isEmpty(billArg.getVipId()));
		updateInfo(
				serverOrder,
				billArg,
				false,
				(action == 13 || action == -1));
	}
	
	/**
	 * Creates a fresh OrderParams when none is given. Entries write into billArg, then
	 * OrderBillTool merges the prepayment info. A second pass lets each entry read the merged
	 * arguments again and refresh its prepayment state, and billOrderView adds its own fields
	 * last. The same object that was filled is returned.
	 */
	private OrderParams updateBillArgInfo(OrderParams billArg, boolean reset) {
		if (billArg == null) {
			billArg = genBillArg();
		}
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null) {
				iv.updateBillArgInfo(billArg, reset);
			}
		}
		orderBillTool.updatePrePayInfo(this, serverOrder, billArg);
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null) {
				iv.updateBillArgInfo(billArg, reset);
				iv.updatePrePay();
			}
		}
		billOrderView.updateBillArgInfo(billArg);
		billOrderView.getBillArgInfo(billArg);
		return billArg;
	}

	/**
	 * Applies a calculation result on the UI side. Example with need 100, service charge 10, no
	 * time discount and a result wipe of 108: needMoney is 110, discountMoney 2 and realMoney 108.
	 * A free bill instead gets discountMoney 110 and realMoney 0. After the labels are updated,
	 * any recalculation reason triggers calcPay, which starts another calculation that comes back
	 * here.
	 */
	private void updateCaclInfo(BillCalcResult calcResult,
			OrderParams billArg, boolean checkBill) {
		double timeDiscount = billOrderView.getTimeDiscount();
		this.calcResult = calcResult;
		boolean isFree = billArg.isFree();
		needMoney = calcResult.getNeed() + timeDiscount
				+ calcResult.getServiceCharge();
		singleDiscountMoney = isFree ? calcResult.getSingleDiscount()
				: calcResult.getSingleDiscount() + timeDiscount
						+ calcResult.getGift();
		couponSingleDiscountMoney = calcResult.getCouponSingleDiscount();
		discountMoney = isFree ? calcResult.getNeed() + calcResult.getServiceCharge()
						+ timeDiscount : calcResult.getNeed()
						+ calcResult.getServiceCharge() - calcResult.getWipe()
						+ timeDiscount;
		wipeMoney = calcResult.getWipe();
		String calcPayReason = null;
		boolean needCalcCash = false;
		// The first result seeds the stored amounts without comparing. Later results compare the
		// new amount due, the discount-minus-gift-plus-service total and the deposit with the
		// stored values, and any difference becomes a recalculation reason.
		if (first) {
			first = false;
			realMoney = isFree ? 0 : calcResult.getWipe();
			serviceChargeMoney = calcResult.getServiceCharge();
			depositMoney = getDepositMoney();
		} else {
			double newRealMoney = isFree ? 0 : calcResult.getWipe();
			double currentDepositMoney = getDepositMoney();
			needCalcCash = NumTool.haveMoney(realMoney - newRealMoney);
			if (needCalcCash
					|| NumTool.haveMoney(discountEndMoney - giftMoney
							+ serviceChargeMoney
							- (calcResult.getDiscount()-calcResult.getGift()+calcResult.getServiceCharge()))
					|| NumTool.haveMoney(depositMoney - currentDepositMoney)) {
				Log.d(TAG, "需支付金额改变 realMoney=%f newRealMoney=%f",
						discountEndMoney + serviceChargeMoney,
						calcResult.getDiscount() + calcResult.getServiceCharge());
				calcPayReason = "需支付金额改变";
			}
			serviceChargeMoney = calcResult.getServiceCharge();
			realMoney = newRealMoney;
			depositMoney = currentDepositMoney;
		}
		discountEndMoney = calcResult.getDiscount();
		giftMoney = calcResult.getGift();
		// Small negative remainders from floating-point subtraction, down to -0.0001, are shown as
		// 0.
		if (discountMoney < 0 && discountMoney > -0.0001) {
			discountMoney = 0;
		}
		updateMoney();
		// An entry whose updateCalcInfo returns true sets the reason to its own name, so the last
		// such entry wins.
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv.updateCalcInfo(calcResult)) {
				calcPayReason = iv.getName();
			}
		}
		moneyInput.updateInfo();
		// Focus returns to the money field only when no dialog is open.
		if (dialogView == null) {
			moneyInput.requestViewFocus();
		}
		// Payments other than cash, minus the wipe entry's amount.
		double otherPayMoney = getPayMoney(cashInput)
				- getInputItemMoney(3);
		// This case covers an amount due above 0.00999 with no cash and prepayments short by more
		// than 0.005. It recalculates when nothing else pays, or when methods that cannot overpay
		// (haveNoMorePay) together exceed the wipe amount.
		if (realMoney > 0.00999 && cashInput.getMoney() == 0
				&& getPrePayMoney() - realMoney < -0.005) {// 不付钱了
			if (otherPayMoney == 0) {
				calcPayReason = "需付款 且 现金支付为0 且 其他支付为0";
			} else {
				if (NumTool.havePositiveMoney(otherPayMoney - wipeMoney)
						&& haveNoMorePay()) {
					calcPayReason = "有不能超额支付的支付方式且支付金额超过需付金额, 应付="
							+ wipeMoney + " 总支付=" + otherPayMoney;
				}
			}
		} else {
			// Otherwise it recalculates when entries 15, 11 or 12 hold money and the other
			// payments exceed the amount due.
			if (getInputItemMoney(15)
					+ getInputItemMoney(11)
					+ getInputItemMoney(12) > 0
					&& NumTool.havePositiveMoney(otherPayMoney - realMoney)) {
				calcPayReason = "网络支付金额超过需付金额";
			}
		}
		if (calcPayReason == null && changeByWipe) {
			calcPayReason = "手动抹零金额修改";
		}
		// Member marketing coupons are reset for any reason except the cash entry's own name and a
		// manual wipe change.
		if ((calcPayReason != null || needCalcCash)
				&& !StringTool.equals(calcPayReason, "现金支付")
				&& !StringTool.equals(calcPayReason, "手动抹零金额修改")) { // 重置营销券
			resetCrmCouponPay(calcPayReason);
		}
		// A reason makes calcPay refill every pay; the wipe is cleared unless changeByWipe keeps
		// it. Without a reason, the open PayDialog is told about the change and the auto-bill
		// check runs when requested.
		if (calcPayReason != null) {
			Log.d(TAG, "重新计算 原因为%s", calcPayReason);
			calcPay(true, true, checkBill);
		} else {
			if (needCalcCash) {
				calcCashPay();
				calcDiffMoney();
				moneyInput.updateInfo();
			}
			if (confirmListener != null && confirmListener instanceof PayDialog) {
				((PayDialog) confirmListener).onOrderChanged();
			}
			if (checkBill) {
				AutoBill.checkAutoBill(this);
			} 
		}
	}

	/**
	 * Clears the marketing coupons held by the type 8 entry (会员卡), if that entry exists; the
	 * reason is only logged.
	 */
	public void resetCrmCouponPay(String calcPayReason) {
		VipInputItemView vipInputItemView = (VipInputItemView) getInputItemView(8);
		if (vipInputItemView != null) {
			Log.d(TAG, "重置营销优惠券，%s", calcPayReason);
			vipInputItemView.resetCrmCoupon();
		}
	}

	public IView getView() {
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 加入上面的标准内容
		addTop();
		// 加入底层数字键盘等内容
		addBottom();
	}

	/**
	 * Centres the label, sets its background and sends its clicks to onClick(IView).
	 */
	private void initLabe(ILabel label, Color bkColor) {
		label.setHorizontalAlignment(0);
		label.setBackGround(bkColor);
		label.setOnClickListener(this);
	}

	/**
	 * 新增底层数字键盘等内容
	 */
	private void addBottom() {
		// Lays out the keypad at weight 2 beside a button column at weight 1. The column holds the
		// print toggles, the back or pre-print button, and the bill button on its background
		// image.
		final UiBuilder ui = context.getUiBuilder();
		ILineLayout bottom = ui.newLineLayout();
		ILineLayout billAndInvoiceBtns = ui.newLineLayout();
		numInput = new NumInputView(ui);
		numInput.setStringClickListener(this);
		bottom.add(numInput.getView(), new LayoutParams(0, -1).setWeight(2));
		ILineLayout buttons = ui.newVerticalLineLayout();
		PreferenceStore db = context.getClientSetModule().getSetDb();
		printBill = new OptionButton(ui, -12040614, ui.newScaleFont(1, 14), new Color(-357376),
				new Color(-9606277), "打印/n结账单", "不打印/n结账单", 0, true);
		printBill.setWidth(42);
		// Saves the choice; turning printing off also shows a toast. getBillArg reads the toggle
		// at billing time.
		printBill.setListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				PreferenceStore db = context.getClientSetModule().getSetDb();
				if (db != null) {
					db.putBoolean("printBill", printBill.isTrue());
					db.apply();
				}
				if (!printBill.isTrue()) {
					context.getMainViewModule().showToast("本单不再打印结账单！");
				}
			}
		});
		// The stored invoice choice is set to false before it is read, so the invoice toggle
		// starts off whenever a settings store exists. Without a store it starts on.
		if (db != null) {
			db.putBoolean("printInvoice", false);
			db.apply();
		}
		printInvoice = new OptionButton(ui, -12040614,ui.newScaleFont(1, 14), new Color(-357376),
				new Color(-9606277), "    需开发票    ", "无需/n开发票  ", 0,
				db == null ? true : db.getBoolean("printInvoice", true));
		printInvoice.setWidth(42);
		printInvoice.setListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				PreferenceStore db = context.getClientSetModule().getSetDb();
				if (db != null) {
					db.putBoolean("printInvoice", printInvoice.isTrue());
					db.apply();
				}
			}
		});

		ILayout backSpace = ui.newFrameLayout();
		backSpace.setBackImageRepeat(false);
		backSpace.setId(CMD_BACK_SPACE);
		backSpace.setOnClickListener(this);
		backSpace.setBackGroundImage(ui.loadCImage("/img/bill/backspace_enable.png"));

		TextStyle font = ui.newScaleFont(1, 22);
		// Snack mode shows 返回 bound to CMD_BACK; otherwise the button pre-prints with
		// CMD_PREPRINT.
		boolean isSnack = context.getClientSetModule().getRSet().getSnack();
		ILabel back = ui
				.newLabel(isSnack ? "返回" : "预打", font);
		back.setCursor(12);
		backButton = back;
		back.setId(isSnack ? CMD_BACK : CMD_PREPRINT);
		ILabel bill = ui.newLabel("结账", font);
		bill.setForeground(Color.WHITE);
		bill.setCursor(12);
		billButton = bill;
		bill.setId(CMD_BILL);
		initLabe(back, buttonEnableColor);
		int margin = 10;
		billAndInvoiceBtns.add(printBill.getView(), new LayoutParams(-1, -1).setWeight(2));
		billAndInvoiceBtns.add(printInvoice.getView(), new LayoutParams(-1, -1).setWeight(2).setMargins(10, 0, 0, 0));
		buttons.add(billAndInvoiceBtns, new LayoutParams(-1, 0).setWeight(1));
		buttons.add(back, new LayoutParams(-1, 0).setWeight(1)
				.setScaleMargins(ui, 0, margin, 0, margin));
		// 把结账按钮加入一个带背景的表格布局内
		ILayout billLayout = ui.newFrameLayout();
		billLayout.setBackGroundImage("/img/bill/bill.png");
		billLayout.setBackImageRepeat(false);
		bill.setHorizontalAlignment(0);
		bill.setOnClickListener(this);
		billLayout.add(bill, new LayoutParams(-1, -1));
		buttons.add(billLayout.toJPanel(), new LayoutParams(-1, 0).setWeight(2)
				.setWeightAdd(ui.scaleFont(margin)));
		bottom.add(buttons, new LayoutParams(0, -1).setWeight(1)
				.setScaleMargins(ui, margin, 0, 0, 0));
		view.add(bottom,new LayoutParams(-1, ui.scaleHeight(270))
				.setScaleMargins(ui, 0, 0, 0, 0));
	}

	/**
	 * 产生标签文本
	 * 
	 * @param ui
	 * @param font
	 * @return
	 */
	private ILabel newScaleLabel(final UiBuilder ui, TextStyle font) {
		ILabel ret = ui.newLabel("", font);
		ret.setForeground(Color.WHITE);
		return ret;
	}

	/**
	 * 返回一个标签面板
	 * 
	 * @param ui
	 * @param font
	 * @param labelStr
	 * @param view
	 * @param xMargin
	 * @return
	 */
	private IView newLabelView(final UiBuilder ui, TextStyle font, String labelStr, IView view, int xMargin) {
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(labelStr, font);
		label.setForeground(Color.WHITE);
		line.add(label);
		line.add(view, new LayoutParams(0, -2).setWeight(1).setGravity(80).setMargins(
				ui.scaleFont(xMargin), 0, 0, 0));
		return line;
	}

	/**
	 * 返回一个带备注的标签面板
	 * 
	 * @param ui
	 * @param font
	 * @param wid
	 * @param bkColor
	 * @param labelStr
	 * @param labelEndStr
	 * @param view
	 * @param remarkview
	 * @param xMargin
	 * @return
	 */
	private ILineLayout newLabelView(final UiBuilder ui, TextStyle font, int wid, Color bkColor, String labelStr,
			String labelEndStr, IView view, IView remarkview, int xMargin, int labelXmargin) {
		// Row with a two-ended label sized to wid, then the value view, then a remark view filling
		// the rest.
		ILineLayout line = ui.newLineLayout();
		IView labelIView = newLabelView(ui, font, wid, bkColor, labelStr, labelEndStr);
		line.add(labelIView, new LayoutParams(wid, -2).setGravity(16).setMargins(
				ui.scaleFont(labelXmargin), 0, 0, 0));
		line.add(view, new LayoutParams().setMargins(ui.scaleFont(xMargin), 0, 0, 0)
				.setGravity(16));
		line.add(remarkview, new LayoutParams(0, -2).setWeight(1).setGravity(16).setMargins(
				ui.scaleFont(xMargin), 0, 0, 0));
		return line;
	}

	/**
	 * 返回一个两端对齐的标签面板
	 * 
	 * @param ui
	 * @param font
	 * @param wid
	 * @param labelStr
	 * @param labelEndStr
	 * @return
	 */
	private IView newLabelView(final UiBuilder ui, TextStyle font, int wid, Color bkColor, String labelStr,
			String labelEndStr) {
		// Places the two texts at opposite ends of one frame, as for the 押 … 金 label.
		ILabel label = ui.newLabel(labelStr, font);
		label.setForeground(bkColor);

		ILabel labelEnd = ui.newLabel(labelEndStr, font);
		labelEnd.setForeground(bkColor);

		IFrameLayout strFrameLayout = ui.newFrameLayout();

		strFrameLayout.add(label, new LayoutParams().setGravity(3));
		strFrameLayout.add(labelEnd, new LayoutParams().setGravity(5));
		return strFrameLayout;
	}

	/**
	 * 返回一个标签面板
	 * 
	 * @param ui
	 * @param font
	 * @param wid
	 * @param labelStr
	 * @param view
	 * @param xMargin
	 * @param labelXmargin
	 * @param bottom
	 * @return
	 */
	private IView newLabelView(final UiBuilder ui, TextStyle font, int wid, String labelStr, IView view, int xMargin,
			int labelXmargin, int bottom) {
		// Label of width wid followed by the value view filling the row; bottom is an unscaled
		// bottom margin.
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(labelStr, font);
		label.setForeground(new Color(0xccffffff, true));
		line.add(label, new LayoutParams(wid, -1).setGravity(16).setMargins(
				ui.scaleFont(labelXmargin), 0, 0, bottom));
		line.add(view, new LayoutParams(0, -2).setWeight(1).setGravity(16).setMargins(
				ui.scaleFont(xMargin), 0, 0, bottom));
		return line;
	}

	/**
	 * 主要用于显示重置、修改押金等按钮
	 * 
	 * @param ui
	 * @param right
	 */
	protected void addButtons(final UiBuilder ui, TextStyle font, ILayout right) {
		// depositLabel is always created so later visibility calls find a label, but it joins the
		// row only in deposit mode. In that mode the reset button follows it with a scaled margin
		// of 15; otherwise the reset button stands alone.
		if (isDeposit) {
			depositLabel = newScaleLabelButton(ui, "修改押金", font, CMD_DEPOSIT);
			right.add(depositLabel, new LayoutParams(ui, 112, 40));
			right.add(newScaleLabelButton(ui, "重 置", font, CMD_RESET), new LayoutParams(ui, 112, 40).setScaleMargins(ui, 15, 0, 0, 0));
		} else {
			depositLabel = newScaleLabelButton(ui, "修改押金", font, CMD_DEPOSIT);
			right.add(newScaleLabelButton(ui, "重 置", font, CMD_RESET), new LayoutParams(ui, 112, 40));
		}

	}

	/**
	 * 新增标准上层内容
	 */
	private void addTop() {
		// Builds the upper panel from top to bottom. It holds the entries grid, a status line for
		// QR and promotion messages, and the consumption and discount totals. Then come the
		// optional deposit row, the amount due with its buttons and a divider. Last is the money
		// field with its clear button and the change or difference area. Row heights differ with
		// isDeposit.
		final UiBuilder ui = context.getUiBuilder();
		up = ui.newVerticalLineLayout();
		PreferenceStore setDb = context.getClientSetModule().getSetDb();
		// A stored payment layout, when present, replaces the fixed entry list.
		payMethodInfoList = PayMethodInfoList.READER.readObjectWithVersion(setDb.getString("setPayMethod_", null));
		if(payMethodInfoList != null){
			addInputItemNew(ui, up);
		}else{
			addInputItem(ui, up);
		}
		final Color lineColor = new Color(0x24ffffff, true);
		Color moneyLabelColor = new Color(0xccffffff, true);
		Color money = new Color(0xffffffff);
		TextStyle font = ui.newScaleFont(16);
		final TextStyle upFont = ui.newScaleFont(14);
		TextStyle moneyFont = ui.newScaleFont(20);
		needMoneyLabel = newScaleLabel(ui, moneyFont);
		discountMoneyLabel = newScaleLabel(ui,moneyFont);
		needDepositMoneyLabel = newScaleLabel(ui, moneyFont);
		depositRemarkLabel = newScaleLabel(ui, upFont);
		depositRemarkLabel.setForeground(moneyLabelColor);
		//等待获取二维码提示文字,优惠消息提示
		getQrCodeInfo = ui.newLabel(" ", ui.newScaleFont(14));
		up.add(getQrCodeInfo, new LayoutParams(-1, -2).setScaleMargins(ui, 15, 5, 0, 0));
		// 加入第一行
		ILayout firstLine = ui.newLineLayout();
		firstLine.add(
				newLabelView(ui, upFont, -2, "消费金额", needMoneyLabel, 16, 10, 0), new LayoutParams(0, -1).setWeight(3));
		firstLine.add(
				newLabelView(ui, upFont, -2, "优惠金额", discountMoneyLabel, 16, 0,0), new LayoutParams(0, -1).setWeight(2)
						.setScaleMargins(ui, 10, 0, 0, 0));
		if (isDeposit) {
			up.add(firstLine, new LayoutParams(-1, ui.scaleFont(22)).setScaleMargins(ui, 10, 5, 10, 15));
		} else {
			up.add(firstLine, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 21));
		}

		// 第二行是押金
		if (isDeposit) {
			depositLayout = ui.newLineLayout();

			depositLayout = newLabelView(ui, upFont, ui.scaleFont(56), moneyLabelColor, "押", "金",
					needDepositMoneyLabel, depositRemarkLabel, 16, 10);
			up.add(depositLayout, new LayoutParams(-1, ui.scaleFont(22)).setScaleMargins(ui, 10, 0, 0, 0));
		}
		// 加入第三行
		realMoneyLabel = newScaleLabel(ui, moneyFont);
		IFrameLayout secondRight = ui.newFrameLayout();
		ILineLayout right = ui.newLineLayout();
		// 增加几个按钮
		addButtons(ui, font, right);
		secondRight.add(right, new LayoutParams(-1, -2));
		ILayout secondLine = ui.newLineLayout();
		secondLine.add(
				newLabelView(ui, upFont, -2, "应收金额", realMoneyLabel, 16, 10,0), new LayoutParams(0, -1).setWeight(3));
		secondLine.add(secondRight, new LayoutParams(0, -1)
				.setWeight(2).setScaleMargins(ui, 10, 0, 0, 0));
		if (isDeposit) {
			up.add(secondLine,
					new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(
							ui, 10, 4, 10, 10));
		} else {
			up.add(secondLine,
					new LayoutParams(-1, -2).setScaleMargins(ui, 10, 0, 10,
							21));
		}
		up.add(ui.newSplitLine(1, 0, lineColor), new LayoutParams(-1,
				-2).setScaleMargins(ui, 10, 0, 10, 0));
		// 金额输入框
		ILayout moneyBottom = ui.newLineLayout();

		ILabel currentInputType = newScaleLabel(ui, ui
				.newScaleFont(20));
		moneyInput.setCurrentInputType(currentInputType);
		moneyBottom.add(currentInputType,
				new LayoutParams(ui.scaleFont(66), -2).setGravity(
						16).setScaleMargins(ui, 10,
						0, 0, 0));
		ITextField moneyInputText = ui.newTextFieldNoListener("", "");
		moneyInput.setMoneyInput(moneyInputText);
		moneyInputText.setForeground(money);
		moneyInputText.setFont(ui.newScaleFont(1, 40));
		moneyInputText.setEmptyBackGround(true);
		currentInputType.setText("现   金");
		currentInputType.setForeground(moneyLabelColor);
		ILabel symbol = ui.newLabel("￥", ui.newScaleFont(1, 40));
		symbol.setForeground(money);
		moneyBottom.add(symbol, new LayoutParams(16));
		moneyBottom.add(moneyInputText, new LayoutParams(
				16).setWeight(1));
		IImageButton clear = ConfirmDialogView.newCloseButton(ui);
		moneyBottom.add(clear.getView(), ConfirmDialogView
				.newCloseLayoutParams(ui).setGravity(16)
				.setScaleMargins(ui, 0, 0, 20, 0));
		clear.setActionCommand(CMD_CLEAR_MONEY).setOnClickListener(this);

		// 处理找零/差额
		IFrameLayout rightLayout = ui.newFrameLayout();
		rightLayout.setBackGroundColor(0);
		right = ui.newLineLayout();

		diffTypeLabel = ui.newLabel("", font);
		// Clicks on the change label go to ShowPayUrlListener.
		diffTypeLabel.setOnClickListener(new ShowPayUrlListener(this));
		diffTypeLabel.setForeground(moneyLabelColor);
		diffMoneyLabel = ui.newLabel("", ui.newScaleFont(28));
		diffMoneyLabel.setForeground(money);

		right.add(diffTypeLabel, new LayoutParams(-2, -2).setGravity(16).setScaleMargins(ui,
				20, 0, 20, 0));
		right.add(diffMoneyLabel, new LayoutParams(0, -2).setWeight(1));

		rightLayout.add(right, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 0,
				0, 0, 0));
		// Draws only a vertical divider along the left edge.
		rightLayout.setBorder(new Painter() {
			@Override
			public void paintChildren(Graphics gl, int width, int height) {
				gl.setColor(lineColor);
				gl.drawLine(0, 0, 0, height);
			}
		});
		// 加入第四行
		ILayout moneyAllBottom = ui.newLineLayout();
		moneyAllBottom.add(moneyBottom, new LayoutParams(0, -1).setWeight(3));
		moneyAllBottom.add(rightLayout.toJPanel(),
				new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 10, 0,
						0, 0));
		up.add(moneyAllBottom,new LayoutParams(-1, ui.scaleHeight(68))
				.setScaleMargins(ui, 10, 0, 10, 0));
		// 加入上层
		upLayout = ui.newFrameLayout();
		upLayout.setBackGroundColor(1714235967);
		upLayout.add(up, fullLayoutParams);
		view.add(
				upLayout.toJPanel(),
				new LayoutParams(-1, 0).setWeight(4).setScaleMargins(ui, 0, 0,
						0, 10).setMinSize(0, 480));
		// 设置是否包含押金
		depositLabel
				.setVisibility(context.getClientSetModule().getRSet().getDeposit() ? 0 : 4);
	}

	/**
	 * 显示新的押金信息
	 * 
	 * @param deposit
	 * @param depositRemark
	 */
	public void updateDeposit(double deposit, String depositRemark) {
		// Does nothing outside deposit mode. A remark is shown in parentheses, and an empty remark
		// clears the label.
		if (isDeposit) {
			needDepositMoneyLabel.setText(String.format("￥%s",
					NumTool.floatString(deposit)));
			if (StringTool.isNotEmpty(depositRemark)) {
				depositRemarkLabel.setText("(" + depositRemark + ")");
			} else {
				depositRemarkLabel.setText("");
			}
			if (depositLayout != null) {
				depositLayout.doLayout();
			}
		}
	}
	

	/**
	 * Can be called from any thread; off the UI thread the change is posted with invokeLater.
	 */
	public void setQrCodeState(final Color color,final String state) {
		if (context.getUiBuilder().isUiThread()) {
			getQrCodeInfo.setForeground(color);
			getQrCodeInfo.setText(state);
		} else {
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					getQrCodeInfo.setForeground(color);
					getQrCodeInfo.setText(state);
				}
			});
		}
	}
	
	/**
	 * True when any method of the given type is active.
	 */
	private boolean isHaveEnablePayMethod(int type){
		List<PayItem2> pays = getContext().getClientPayModule().listPayMethod(type, null);
		if (pays != null && !pays.isEmpty()) {
			for (int i = 0; i < pays.size(); i++) {
				if (pays.get(i).isActive()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 会员储值支付方式是否可用
	 */
	private boolean isCRMPayMethodEnabled(int type){
		// For type 2 in member-stored-value mode, either an active type 2 method or any type 4
		// method enables it. Every other type returns false.
		boolean enabled = false;
		switch (type) {
		case 2:
			// 会员储值模式：会员储值或营销券任意一个开启时均可显示
			if (context.getClientSetModule().getRSet().getVipCrm()) {
				if (isHaveEnablePayMethod(2)
						|| isHavePayMethod(4)) {
					enabled = true;
				}
			} else {
				enabled = isHaveEnablePayMethod(type);
			}
			break;
		default:
			break;
		}
		return enabled;
	}
	
	/**
	 * 判断是否有空间付款支付方式
	 */
	private boolean isHaveSpacePayMethod(){
		// Looks for an active type 8 method named exactly 空间付款.
		List<PayItem2> pays = getContext().getClientPayModule().listPayMethod(8, null);
		if (pays != null && !pays.isEmpty()) {
			for (int i = 0; i < pays.size(); i++) {
				PayItem2 pay = pays.get(i);
				if (pay.isActive() && StringTool.equals("空间付款", pay.getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike isHaveEnablePayMethod, any non-null method counts, whether active or not.
	 */
	private boolean isHavePayMethod(int type){
		List<PayItem2> pays = getContext().getClientPayModule().listPayMethod(type, null);
		if (pays != null && !pays.isEmpty()) {
			for (int i = 0; i < pays.size(); i++) {
				if (pays.get(i) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks each stored entry as shown or hidden using getNeed, then sorts the entries by
	 * sortIndex, counting null entries as 0. It creates an InputItemView for every entry, but only
	 * started and shown entries are laid out. The grid follows addInputItem: five per row, new
	 * rows at items 5 and 10, and the last row padded.
	 */
	private void addInputItemNew(UiBuilder ui, ILineLayout up) {
		boolean[] need = getNeed();
		mergerPageDatas(need);
		PayMethodInfo[] payMethodInfos = payMethodInfoList.getPayMethodInfos();
		
		Arrays.sort(payMethodInfos, new Comparator<PayMethodInfo>() {
			@Override
			public int compare(PayMethodInfo o1, PayMethodInfo o2) {
				double sortIndex1 = o1 == null ? 0 : o1.getSortIndex();
				double sortIndex2 = o2 == null ? 0 : o2.getSortIndex();
				return Double.compare(sortIndex1,sortIndex2);
			}
		});
		
		ILineLayout items = ui.newVerticalLineLayout();
		int margin = ui.scaleFont(10);
		up.add(items, new LayoutParams(-1, 0)
				.setWeight(1).setScaleMargins(ui, 0, 0,
					margin, 0));
		ILineLayout line = null;
		inputItemViews = new InputItemView[payMethodInfos.length];
		int itemOff = 0;
		int lineOff = 0;
		int lineItem = 0;
		int buttonPerLine = 5;
		int totalLine = 3;
		// Item counts at which a new row starts; 100 keeps the third row open for any extra items.
		int[] lineNums = new int[] { 0, buttonPerLine, 2 * buttonPerLine,
				100 };
		for (int i = 0; i < payMethodInfos.length; i++) {
			InputItemView iv = InputItemView.newInstance(ui, this,
					payMethodInfos[i]);
			inputItemViews[i] = iv;
			if (payMethodInfos[i].isStartUse() && payMethodInfos[i].isShow()) {
				if (line == null) {
					lineOff++;
					lineItem = 0;
					line = ui.newLineLayout();
					items.add(line, new LayoutParams(-1, 0).setWeight(1).setMargins(0, margin, 0, 0));
				} else if (itemOff == lineNums[lineOff]) {
					lineOff++;
					lineItem = 0;
					line = ui.newLineLayout();
					items.add(line, new LayoutParams(-1, 0).setWeight(1)
							.setMargins(0, margin, 0, 0));
				}
				itemOff++;
				lineItem++;
				line.add(iv.getView(), new LayoutParams(0, -1).setWeight(1)
						.setMargins(margin, 0, 0, 0));
				// After the last entry, padding is added unless the third row is already full.
				if ((lineOff == totalLine && lineItem < buttonPerLine)
						|| (lineOff < totalLine)
						|| (lineItem < buttonPerLine)) {
					if (i == payMethodInfos.length - 1) {
						addGroup(ui, lineOff, items, lineItem, margin, line, buttonPerLine, totalLine);
					}
				}
			} else {
				if (i == payMethodInfos.length - 1) {
					if ((lineOff == totalLine && lineItem < buttonPerLine)
							|| (lineOff < totalLine) || (lineItem < buttonPerLine)) {
						addGroup(ui, lineOff, items, lineItem, margin, line, buttonPerLine, totalLine);
					}
				}
			}
		}
	}

	/**
	 * Matches stored entries to getNeed by id = index + 1 and sets their shown flag. If the
	 * configured default entry ends up hidden, the default moves to the first started, shown entry
	 * that is not a discount type, or to -1 when none exists. That first entry is picked in type
	 * order, because sorting happens later.
	 */
	private List<PayMethodInfo> mergerPageDatas(boolean[] need) {
		PayMethodInfo[] payMethodInfos = payMethodInfoList.getPayMethodInfos();
		int firstPayMethodId = -1;//第一个普通支付方式
		boolean delDefault = false;
		for (int i = 0; i < need.length; i++) {
			int type = i + 1;//id值对应
			for (int j = 0; j < payMethodInfos.length; j++) {
				PayMethodInfo payMethodInfo = payMethodInfos[j];
				if (payMethodInfo.getId() == type) {//找到库中的记录
					if (need[i]) {//对应的界面打开
						if(firstPayMethodId == -1 && payMethodInfo.isStartUse() && !isDiscountMethod(payMethodInfo)){
							firstPayMethodId = payMethodInfo.getId();
						}
						payMethodInfo.setShow(true);
					}else{
						int defaultId = payMethodInfoList.getDefaultId();
						if(defaultId == type){
							delDefault = true;
						}
						payMethodInfo.setShow(false);
					}
				}
			}
		}
		if(delDefault){
			payMethodInfoList.setDefaultId(firstPayMethodId);
		}
		return ArrayTool.toList(payMethodInfos);
	}

	//优惠方式
	private boolean isDiscountMethod(PayMethodInfo payMethodInfo) {
		// Ids treated as discounts: 1, 2, 3, 5, 9 and 10 (全单折, 方案折, 抹零, 免单, 团购券 and 优惠券 in the
		// fixed list).
		return payMethodInfo.getId() == 1 ||
				payMethodInfo.getId() == 2 ||
				payMethodInfo.getId() == 3 ||
				payMethodInfo.getId() == 5 ||
				payMethodInfo.getId() == 9 ||
				payMethodInfo.getId() == 10 ;
	}

	/**
	 * 判断需要添加的类型
	 * @return
	 */
	private boolean[] getNeed(){
		// Index i decides whether entry type i + 1 is offered; the inline notes give each
		// position's meaning. Discount entries need a promotion enabled at the current time, and
		// the scanner entry appears when either of entries 11 and 12 is available.
		boolean isSnack = context.getClientSetModule().getRSet().getSnack();
		boolean haveWeixinPay = isHaveEnablePayMethod(6);
		boolean haveAliPay = isHaveEnablePayMethod(7);
		boolean haveNetPay = isHaveEnablePayMethod(8);
		boolean haveSpacePay = isHaveSpacePayMethod();
		boolean[] need = new boolean[]{
				isHaveDiscount(0),				// 全单折
				isHaveDiscount(1),			// 方案折
				true,													// 抹零
				!isSnack,												// 服务费，快餐没有
				true,													// 免单
				true,													// 现金
				
				isHaveEnablePayMethod(1),			// 刷卡
				isHavePayMethod(4),			// 会员卡
				isHaveEnablePayMethod(3),		// 团购券
				isHaveEnablePayMethod(2) || isHaveEnablePayMethod(9),// 优惠券
				
				haveWeixinPay,	// 微信
				haveAliPay,		// 支付宝
				haveWeixinPay || haveAliPay,										// 扫码枪支付 = 微信 + 支付宝
				isHaveEnablePayMethod(5),// 挂账
				haveNetPay,//第三方支付
				haveSpacePay};//空间付款
		return need;
	}
	
	/**
	 * Fixed layout: an entry's type is its 1-based position in itemNames, and only needed types
	 * get a view, so the other slots stay null.
	 */
	private void addInputItem(UiBuilder ui, ILineLayout up) {
		String[] itemNames = new String[] { "全单折", "方案折", "抹零", "服务费", "免单", "现金支付",
				"刷卡", "会员卡", "团购券", "优惠券", "微信", "支付宝", "扫码枪支付","挂账","第三方支付","空间付款"};
		boolean[] need = getNeed();
		int num = 0;
		for (int i = 0; i < itemNames.length; i++) {
			if (need[i]) {
				num++;
			}
		}
		ILineLayout items = ui.newVerticalLineLayout();
		int margin = ui.scaleFont(10);
		up.add(items, new LayoutParams(-1, 0)
				.setWeight(1).setScaleMargins(ui, 0, 0,
					margin, 0));
		ILineLayout line = null;
		inputItemViews = new InputItemView[itemNames.length];
		int itemOff = 0;
		int lineOff = 0;
		int lineItem = 0;
		int buttonPerLine = 5;
		int totalLine = 3;
		// With 7 needed entries the rows hold 5 and 2. After the last name, addGroup pads the
		// second row with 3 blanks and adds a blank third row, keeping three equal rows.
		int[] lineNums = new int[] { 0, buttonPerLine, 2 * buttonPerLine,
				100 };
		for (int i = 0; i < itemNames.length; i++) {
			int type = i + 1;
			// A skipped last name still triggers the padding, because the grid is completed only
			// at the final index.
			if (!need[i]) {
				if (i == itemNames.length - 1) {
					if ((lineOff == totalLine && lineItem < buttonPerLine)
							|| (lineOff < totalLine) || (lineItem < buttonPerLine)) {
						addGroup(ui, lineOff, items, lineItem, margin, line, buttonPerLine, totalLine);
					}
				}
				continue;
			} else {
				if (line == null) {
					lineOff++;
					lineItem = 0;
					line = ui.newLineLayout();
					items.add(line, new LayoutParams(-1, 0).setWeight(1)
							.setMargins(0, margin, 0, 0));
				} else if (itemOff == lineNums[lineOff]) {
					lineOff++;
					lineItem = 0;
					line = ui.newLineLayout();
					items.add(line, new LayoutParams(-1, 0).setWeight(1)
							.setMargins(0, margin, 0, 0));
				}
				itemOff++;
				lineItem++;
				InputItemView iv = InputItemView.newInstance(ui, this, type,
						itemNames[i]);
				inputItemViews[i] = iv;
				line.add(iv.getView(), new LayoutParams(0, -1).setWeight(1)
						.setMargins(margin, 0, 0, 0));
				if ((lineOff == totalLine && lineItem < buttonPerLine)
						|| (lineOff < totalLine)
						|| (lineItem < buttonPerLine)) {
					if (i == itemNames.length - 1) {
						addGroup(ui, lineOff, items, lineItem, margin, line,buttonPerLine, totalLine);
					}
				}
			}
		}
	}

	/**
	 * Fills the current row with empty frames up to buttonPerLine, then adds blank rows until
	 * lineOff reaches totalLine. Example: lineOff 2 with lineItem 2 adds 3 blanks, then a third
	 * row of 5. Starting on the third row, it only completes that row.
	 */
	private void addGroup(UiBuilder ui, int lineOff, ILineLayout items, int lineItem, int margin,
			ILineLayout line, int buttonPerLine, int totalLine) {
		do {
			if (lineItem == buttonPerLine) {
				lineOff++;
				lineItem = 0;
				line = ui.newLineLayout();
				items.add(line, new LayoutParams(-1, 0).setWeight(1).setMargins(
						0, margin, 0, 0));

			}
			for (int j = lineItem; j < buttonPerLine; j++) {
				lineItem++;
				IFrameLayout view = ui.newFrameLayout();
				view.setBackGroundColor(0);
				line.add(view.toJPanel(), new LayoutParams(0, -1).setWeight(1)
						.setMargins(margin, 0, 0, 0));
			}
		} while (lineOff < totalLine);
	}

	/**
	 * 产生一个可点击的按钮
	 * 
	 * @param ui
	 * @param labelStr
	 * @param font
	 * @param action
	 * @return
	 */
	protected ILabel newScaleLabelButton(final UiBuilder ui, String labelStr,TextStyle font, int action) {
		// Grey-backed clickable label whose id is the command handled in onClick(IView).
		ILabel ret = ui.newLabel(labelStr, font);
		ret.setId(action);
		ret.setOnClickListener(this);
		ret.setBackGround(new Color(0xccffffff, true));
		ret.setHorizontalAlignment(0);
		ret.setCursor(12);
		return ret;
	}

	/**
	 * Restores the normal panel. It drops the dialog listeners so keypad strings reach moneyInput
	 * again, re-enables the keypad and buttons, puts up back into upLayout and refocuses the money
	 * field.
	 */
	public void closeDialog() {
		confirmListener = null;
		stringClickListener = null;
		dialogView = null;
		numInput.setMoneyDisable(false);
		billButton.setBackGround(this.billButtonEnableColor);
		backButton.setBackGround(buttonEnableColor);
		upLayout.removeAll();
		upLayout.add(up, fullLayoutParams);
		upLayout.doLayout();
		moneyInput.requestViewFocus();
		
		upLayout.repaint();
	}

	@Override
	public void onClick(String str) {
		// A listener set through setStringClickListener takes keypad strings first.
		if (stringClickListener != null) {
			stringClickListener.onClick(str);
		} else {
			moneyInput.onClick(str);
		}
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * 界面上加入一个内容面板
	 * 
	 * @param confirmListener
	 *            监听器
	 * @param view
	 *            内容面板
	 */
	public void showDialog(ConfirmListener confirmListener, IView view, String title) {
		// Off Android, the 全单折 and 方案折 dialogs use the compact discount layout.
		if(!context.getUiBuilder().isAndroid() && (title.equals("全单折") || title.equals("方案折"))){
			showDiscountDialog(confirmListener, view, title,null);
		}else{
			showDialog(confirmListener, view, title, null, false);
		}
	}
	
	public void showDialog(ConfirmListener confirmListener, IView view, String title, boolean clearButton) {
		showDialog(confirmListener, view, title, null, clearButton);
	}
	
	public void showDialog(ConfirmListener confirmListener, IView view, String title, String subTitle) {
		showDialog(confirmListener, view, title, subTitle, false);
	}

	/**
	 * Compact variant with smaller title fonts. The view is placed directly, without the centring
	 * row of weight 90 out of 100, and the normal confirm row is always used. The panel is
	 * refreshed through the main view module.
	 */
	public void showDiscountDialog(ConfirmListener confirmListener, IView view, String title, String subTitle) {
		this.confirmListener = confirmListener;
		final UiBuilder ui = context.getUiBuilder();

		// The button rows are cached and reused, so they are removed from the previous dialog
		// before a new one is built and can be added again.
		if (dialog != null) {
			dialog.remove(bts);
			dialog.remove(clearBts);
		}
		dialog = ui.newVerticalLineLayout();
		ILineLayout titleLayout = ui.newLineLayout();
		titleLayout.add(ui.newScaleBoldLabel(title, Color.WHITE, 20));
		if (subTitle != null) {
			subTitleLabel = ui.newScaleLabel(subTitle, Color.LIGHT_GRAY, 14);
			titleLayout.add(subTitleLabel, new LayoutParams(0, -2).setWeight(1).setGravity(80)
					.setScaleMargins(ui, 20, 0, 0, 0));
		}
		dialog.add(titleLayout, new LayoutParams().setScaleMargins(ui, 0, 0, 0, 15));
		dialog.add(view, new LayoutParams(-1, 0).setWeight(6));
		dialogView = view;
		// 按钮区域
		ILineLayout buttons = getButtonLayout(ui,false);
		dialog.add(buttons, new LayoutParams(-1, ui.scaleFont(60)));
		upLayout.removeAll();
		upLayout.add(dialog, dialogParams);
		// While a dialog is open, the keypad's money mode is disabled and the bill and back
		// buttons are greyed.
		numInput.setMoneyDisable(true);
		billButton.setBackGround(buttonDisableColor);
		backButton.setBackGround(buttonDisableColor);
		context.getMainViewModule().updateView(upLayout);
	}
	
	/**
	 * Replaces the upper panel with a dialog: title, optional subtitle, the view centred at weight
	 * 90 out of 100, and a button row. clearButton selects the row whose confirm button reads 清除.
	 * The listener decides on confirm or cancel whether closeDialog runs.
	 */
	public void showDialog(ConfirmListener confirmListener, IView view, String title, String subTitle,
			boolean clearButton) {
		this.confirmListener = confirmListener;
		final UiBuilder ui = context.getUiBuilder();

		if (dialog != null) {
			dialog.remove(bts);
			dialog.remove(clearBts);
		}
		dialog = ui.newVerticalLineLayout();
		ILineLayout titleLayout = ui.newLineLayout();
		titleLayout.add(ui.newScaleBoldLabel(title, Color.WHITE, 24));
		if (subTitle != null) {
			subTitleLabel = ui.newScaleLabel(subTitle, Color.LIGHT_GRAY, 20);
			titleLayout.add(subTitleLabel, new LayoutParams(0, -2).setWeight(1).setGravity(80)
					.setScaleMargins(ui, 20, 0, 0, 0));
		}
		dialog.add(titleLayout, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 15));
		ILineLayout line = ui.newLineLayout();
		line.setWeightCount(100);
		line.add(view, new LayoutParams(0, -1).setWeight(90).setGravity(1));
		dialog.add(line, new LayoutParams(-1, 0).setWeight(6));
		dialogView = view;
		// 按钮区域
		ILineLayout buttons = getButtonLayout(ui,clearButton);
		dialog.add(buttons, new LayoutParams(-1, ui.scaleFont(60)));
		upLayout.removeAll();
		upLayout.add(dialog, dialogParams);
		numInput.setMoneyDisable(true);
		billButton.setBackGround(buttonDisableColor);
		backButton.setBackGround(buttonDisableColor);
		upLayout.doLayout();
		upLayout.repaint();
	}

	/**
	 * Builds each of the two rows once and reuses it; the row holds the buttons at weight 90 out
	 * of 100.
	 */
	private ILineLayout getButtonLayout(UiBuilder ui, boolean clearButton) {
		ILineLayout buttons;
		if(clearButton){
			buttons = clearBts;
		}else{
			buttons = bts;
		}
		
		if (buttons == null) {
			buttons = ui.newLineLayout();
			buttons.add(genButtons(clearButton), new LayoutParams( 
					0, -1).setWeight(90).setGravity(1));
			buttons.setWeightCount(100);
			if(clearButton){
				clearBts = buttons;
			}else{
				bts = buttons;
			}
		}
		return buttons;
	}

	private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, TextStyle font, Color color) {
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		return fl.toJPanel();
	}

	/**
	 * Both variants give the right button CMD_CONFIRM, so 清除 reaches the listener through the same
	 * call as 确定.
	 */
	private IView genButtons(boolean clear) {
		final UiBuilder ui = context.getUiBuilder();
		ILineLayout mbts = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(1, 22);
		IView cancelButton = newButton(ui, "/img/pay_no.png", "取消", font, ui.getDefaultLabelColor());
		IView confirmButton;
		if(clear){
			confirmButton = newButton(ui, "/img/pay_no.png", "清除", font, ui.getDefaultLabelColor());
		}else{
			confirmButton = newButton(ui, "/img/pay_yes.png", "确定", font, Color.WHITE);
		}
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setId(CMD_CANCEL);
		confirmButton.setId(CMD_CONFIRM);
		mbts.add(cancelButton, new LayoutParams(0, -1)
				.setWeight(1).setScaleMargins(ui, 0, 0,
						20, 0));
		mbts.add(confirmButton, new LayoutParams(0, -1).setWeight(1));
		return mbts;
	}

	/**
	 * 返回当前输入的信息
	 * 
	 * @return
	 */
	public OrderParams getBillArg() {
		// Builds the arguments from scratch: billOrderView's part first, then each entry's values,
		// then arg.end(). Option bits are ORed in, so bits already set stay.
		ClientBillArg arg = new ClientBillArg();
		billOrderView.getBillArgInfo(arg.getBillArg());
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null) {
				iv.getBillArgInfo(arg);
			}
		}
		arg.end();
		if (!printBill.isTrue()) {
			// 设置不打印结账单
			OrderParams marg = arg.getBillArg();
			marg.setOption(marg.getOption() | 4);
		}
		if (printInvoice.isTrue()) {
			// 设置需开发票
			OrderParams marg = arg.getBillArg();
			marg.setOption(marg.getOption() | 0x40);
		}
		return arg.getBillArg();
	}

	public double getDiscountEndMoney() {
		return discountEndMoney;
	}

	/**
	 * Last applied calculation result, null until the first one arrives. checkPayEnough and
	 * getNeedPayMoney treat null as nothing due; getMaxWipeMoney needs it set.
	 */
	private BillCalcResult calcResult;

	/**
	 * Without a vip id, computes the bill locally with OrderGrouponCalc and applies it at once,
	 * copying each field into a BillCalcResult. The extra discount is the manual wipe taken from
	 * billArg. It never asks for an auto-bill check. With a vip id it does nothing and the server
	 * result is awaited.
	 */
	private void localCalc(ServerOrder serverOrder,OrderParams billArg){
		if(!StringTool.isNotEmpty(billArg.getVipId())){
			com.px.service.table.BillCalcResult calcRet = OrderGrouponCalc
					.calc(
							context, serverOrder,
							billArg);
			BillCalcResult result = new BillCalcResult();
			result.setNeed(calcRet.getNeed());
			result.setDiscount(calcRet.getDiscountEndMoney());
			result.setWipe(calcRet.getWipeEndMoney());
			result.setVipDiscount(calcRet.getVipDiscount()); // 会员折扣数
			result.setPartDiscount(calcRet.getPartDiscount());
			result.setFullDiscount(calcRet.getFullDiscount());
			result.setSingleDiscount(calcRet.getSingleDiscount());
			result.setServiceCharge(calcRet.getServiceCharge()); // 服务费
			result.setGift(calcRet.getGift()); // 赠送折扣
			result.setMinMoney(calcRet.getMinMoney()); // 最低消费
			result.setCouponVipDiscount(calcRet.getCouponVipDiscount()); // 优惠券会员折扣数
			result.setCouponPartDiscount(calcRet.getCouponPartDiscount());
			result.setCouponFullDiscount(calcRet.getCouponFullDiscount());
			result.setCouponSingleDiscount(calcRet.getCouponSingleDiscount());
			result.setCouponServiceCharge(calcRet.getCouponServiceCharge());// 优惠券服务费折扣数
			result.setExtraDiscount(billArg.getWipe());
			Log.d(TAG, "Local calcResult=%s", result);
			updateCaclInfo(result, billArg, false);
		}
	}
	
	/**
	 * @param serverOrder
	 * @param billArg
	 * @param reset
	 * @param checkBill
	 */
	public void updateInfo(ServerOrder serverOrder,
			final OrderParams billArg, boolean reset,final boolean checkBill) {
		Log.d(TAG, "updateInfo billArg=%s",
				billArg.toBlankString());
		// Only the first call after construction or reset() does the local calculation.
		if(firstCalc){
			firstCalc = false;
			localCalc(serverOrder, billArg);
		}
		// After the first result, when nothing is owed, pays whose method rtype is 2 are dropped
		// before the server calculation.
		if(!first && needMoney <= 0 && billArg.getPays() != null){
			ArrayList<PayOrderItem> payList = new ArrayList<PayOrderItem>(Arrays.asList(billArg.getPays()));
			Iterator<PayOrderItem> payIterator = payList.iterator();
			while (payIterator.hasNext()) {
				PayOrderItem pay = payIterator.next();
				if(pay.getPayMethod().getRtype() == 2){
					payIterator.remove();
				}
			}
			billArg.setPays(payList.toArray(new PayOrderItem[payList.size()]));
		}
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			private int errCode;
			// The task's own flag, separate from the view's first. doTask can run more than once,
			// and later runs save the permission info before asking for it again.
			private boolean first = true;
			@Override
			public int doTask(ElementFactory pc, int action) {
				String billId = serverOrder.getBillId();
				if(!first){
					billOrderView.saveUpgradePermissionInfo();
				}else{
					first = false;
				}
				context.getClientTaskModule().upgradePermission(billOrderView.getUpgradePermissionInfo(), pc);
				// 云支付
				long currentTime = TimeTool.localTime();
				// Cloud pays are reloaded only when more than 10000 ms have passed; setCloudPays
				// also restarts this timer.
				if(currentTime - cloudPayGetTime > 10000) {
					cloudPayGetTime = currentTime;
					cloudPays = pc.getServiceDataSource()
							.listByKey(billId);
				}
				context.getClientTaskModule().upgradePermission(billOrderView.getUpgradePermissionInfo(), pc);
				// 计算
				BillCalcResult calcResult = pc.getReaderDevice().calculateBill(
							billId, billArg, 1, reset);
				errCode = pc.getCount();
				// While pc.isSupportedCode accepts the code, each entry that has its own task
				// upgrades permission and recalculates. The loop stops at the first code that is
				// not accepted.
				if(pc.isSupportedCode(errCode)){
					// 取到一个可用的权限
					for (int i = 0; i < inputItemViews.length; i++) {
						InputItemView iv = inputItemViews[i];
						if(iv != null && iv.getTask() != null){
							iv.getTask().upgradePermission(pc);
							// 计算
							calcResult = pc.getReaderDevice().calculateBill(
									billId, billArg, 1, reset);
							errCode = pc.getCount();
							if(!pc.isSupportedCode(errCode)){
								break;
							}
						}
					}
				}
				// A code still accepted by isSupportedCode is returned to the task module.
				// Otherwise the task returns 0 after applying or reporting the result.
				if(pc.isSupportedCode(errCode)){
					return errCode;
				}else{
					if(calcResult!=null){
						calcResult.setExtraDiscount(billArg.getWipe());
						Log.d(TAG, "calcResult=%s", calcResult);
						final BillCalcResult mresult = calcResult;
						// The result is applied through invokeLater because labels and entries
						// change.
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								updateCaclInfo(mresult, billArg, checkBill);
							}
						});
					} else {
						int err = pc.getCount();
						// Errors 10108 and 10193 get exactly one automatic retry through calc().
						// reCalc blocks a second retry and is cleared when an error is shown.
						if ((err == 10108 || err == 10193)
								&& reCalc == false) {
							reCalc = true;
							Log.e(TAG, "calcFail %s recalc",ErrorMessages.getErrorMessageWithCode(pc.getCount()));
							calc();
						} else {
							reCalc = false;
							Log.e(TAG, "calcFail %s",
									ErrorMessages.getErrorMessageWithCode(pc.getCount()));
							context.getMainViewModule().showToast(
									ErrorMessages.getErrorMessage(pc.getCount()));
						}
					}
					// Once per order load, unless the order is reopened, the default entry from
					// the stored layout is clicked, except when the default id is 8.
					if(firstLoad && !serverOrder.isReopt()){
						if(payMethodInfoList != null && payMethodInfoList.getDefaultId() != 8){
							context.getUiBuilder().invokeLater(new Runnable() {
								@Override
								public void run() {
									InputItemView defaultItem = getInputItemView(payMethodInfoList.getDefaultId());
									if (defaultItem != null) {
										defaultItem.onClick(null);
									}
								}
							});
						}
						firstLoad = false;
					}
					return 0;
				}
			}

			@Override
			public void onCancelUpgradePermission(int action) {
				// When permission is cancelled for error 10159, the wipe entry is reset and the
				// bill recalculated. reCalc is set first, so a 10108 or 10193 failure in that run
				// is shown instead of retried.
				if(errCode==10159){
					// 手动抹零不可用，需要清除抹零
					InputItemView wipe = getInputItemView(3);
					if(wipe!=null){
						wipe.reset();
						reCalc = true;
						calc();
					}
				}
			}
		});
	}

	/**
	 * Passes the button choice to the dialog listener, and a true answer closes the dialog. The
	 * cancel and confirm buttons only exist inside a dialog, where the listener is set.
	 */
	private void click(boolean ok) {
		Log.d(TAG, "点击 %s", ok ? "确定" : "取消");
		if (confirmListener.onClicked(ok)) {
			closeDialog();
		}
	}

	@Override
	public void onClick(IView view) {
		int command = view.getId();
		switch (command) {
		case CMD_CANCEL: {
			click(false);
			break;
		}
		case CMD_CONFIRM: {
			click(true);
			break;

		}
		case CMD_RESET: {
			Log.d(TAG, "点击 重置");
			reset(false, null);
			break;
		}
		case CMD_PREPRINT: {
			Log.d(TAG, "点击 预打");
			prePrint();
			break;
		}
		case CMD_BACK: {
			Log.d(TAG, "点击 返回");
			// Back works only with no dialog open. A table whose name ends in -反结 cannot go back.
			if(dialogView==null && billOrderView.getClientTable() != null){
				if (billOrderView.getClientTable().getName().endsWith("-反结")) {
					this.context.getMainViewModule().showToast("反结账单不支持返回");
					break;
				}
				context.getOrderFoodViewModule().showOrderFoodView(
						billOrderView.getClientTable());
			}
			break;
		}
		case CMD_DEPOSIT: {
			Log.d(TAG, "点击 押金");
			showEditDepositView();
			break;
		}
		case CMD_BILL: {
			Log.d(TAG, "点击 结账");
			billOrder();
			break;
		}
		case CMD_CLEAR_MONEY:{
			Log.d(TAG, "点击 清除金额");
			onClick("clear");
			break;
		}
		case CMD_BACK_SPACE:
			Log.d(TAG, "点击 退格");
			onClick("c");
			break;
		}
	}

	/**
	 * 计算，会考虑欠款的问题
	 */
	public void calc() {
		calc(false);
	}

	/**
	 * 计算，会考虑欠款的问题
	 */
	public void calc(boolean checkBill) {
		// Does nothing before an order is set. It rebuilds the arguments from the entries, merges
		// prepayments, lets each entry refresh against them, and sends them to the server
		// calculation without reset.
		if (serverOrder != null) {
			final OrderParams billArg = getBillArg();
			orderBillTool.updatePrePayInfo(this, serverOrder, billArg);
			for (int i = 0; i < inputItemViews.length; i++) {
				InputItemView iv = inputItemViews[i];
				if (iv != null) {
					iv.updateBillArgInfo(billArg, false);
					iv.updatePrePay();
				}
			}
			
			 updateInfo(serverOrder, billArg, false, checkBill);
		}
	}

	public void setStringClickListener(
			StringClickListener onceClickListener) {
		this.stringClickListener = onceClickListener;
	}

	/**
	 * 判断当前支付方式是否金额足够了
	 * @param payMethod
	 * @return
	 */
	public boolean checkPayEnough(InputItemView payMethod) {
		// Sums every other non-cash pay plus prepayments, minus the wipe entry, and compares the
		// total with the amount due using a tolerance of 0.004. With 100 due, other pays of 99.997
		// are enough and 99.99 is not.
		double pays = getPayMoney(payMethod) - getInputItemMoney(3); 
		double money = calcResult == null ? 0  : calcResult.getWipe();
		return pays - money > -0.004;
	}

	/**
	 * 返回可以支付的金额 
	 * @param payMethod
	 * @return
	 */
	public double getNeedPayMoney(InputItemView payMethod) {
		// Works in LongCalc's long units. The amount due is the result's wipe plus the extra
		// discount, minus the other non-cash pays and prepayments. A remainder below 1000 long
		// units counts as nothing owed.
		long pays = LongCalc.doubleToLong(getPayMoney(payMethod));
		long money = calcResult == null ? 0 : LongCalc
				.doubleToLong(calcResult.getWipe())
				+ LongCalc.doubleToLong(calcResult.getExtraDiscount());
		money -= pays;
		if (money < 1000) {
			money = 0;
		}
		return Math.max(0, LongCalc.longToDouble(money));
	}

	/**
	 * 返回可以支付的金额 
	 * @param payMethod
	 * @return
	 */
	public double getNeedPayMoneyWithOutCash(InputItemView payMethod) {
		// The same due amount in doubles, less every non-cash pay including payMethod's own,
		// floored at 0. Example: wipe 100, extra 5 and pays of 60 give 45.
		double pays = getPayMoneyWithOutCash(payMethod);
		double money = calcResult == null ? 0 : calcResult.getWipe() +
				calcResult.getExtraDiscount();
		money -= pays;
		return Math.max(0, money);
	}
	
	/**
	 * 返回已经付掉的钱
	 * @return
	 */
	public double getPayMoney(InputItemView payMethod) {
		// Skips payMethod itself and the cash entry (type 6), then adds the order's prepayments.
		double pays = 0;
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv != payMethod && iv.getType() != 6) {
				pays += iv.getPayMoney();
			}
		}
		if (serverOrder != null) {
			pays += serverOrder.getPrePayMoney();
		}
		return pays;
	}

	/**
	 * 返回已经付掉的钱
	 * @return
	 */
	public double getPayMoneyWithOutAppointPayMethod(InputItemView payMethod) {
		// Includes cash; only payMethod is skipped.
		double pays = 0;
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv != payMethod) {
				pays += iv.getPayMoney();
			}
		}
		if (serverOrder != null) {
			pays += serverOrder.getPrePayMoney();
		}
		return pays;
	}
	
	/**
	 * 返回已经付掉的钱,除去现金
	 * @return
	 */
	public double getPayMoneyWithOutCash(InputItemView payMethod) {
		// payMethod is not consulted; only the cash entry is left out.
		double pays = 0;
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv.getType() != 6) {
				pays += iv.getPayMoney();
			}
		}
		if (serverOrder != null) {
			pays += serverOrder.getPrePayMoney();
		}
		return pays;
	}
	

	/**
	 * 通过类型拿到一个支付方式
	 * 
	 * @param type
	 * @return
	 */
	public final InputItemView getInputItemView(int type) {
		// Types outside 1 to inputItemViews.length return null before any search. Within that
		// range it returns the first entry whose getType matches, so null slots and array
		// positions do not matter.
		if (type > 0 && type <= inputItemViews.length) {
			for (int i = 0; i < inputItemViews.length; i++) {
				if (inputItemViews[i] != null) {
					if (type == inputItemViews[i].getType()) {
						return inputItemViews[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过类型拿到一个支付方式所属的支付金额
	 * 
	 * @param type
	 * @return
	 */
	public final double getInputItemMoney(int type) {
		InputItemView item = getInputItemView(type);
		return item == null ? 0 : item.getPayMoney();
	}

	public void calcCashPay() {
		// Sets cash to whatever the other pays leave owing, never below 0.
		cashInput.setMoney(Math.max(0, getNeedPayMoney(cashInput)));
	}

	/**
	 * 订单操作
	 */
	private void opOrder(final int type, final String action, final boolean autoBill) {
		// Runs only with no dialog open, unless called for auto billing, and only once an order is
		// set. The arguments and bill id are taken before the task starts. After a successful bill
		// (type 5) with cash over 0.001 or order change over 0.001, the money box is opened.
		if (dialogView == null || autoBill) {
			if (serverOrder == null) {
				return;
			}
			final OrderParams billArg = PayInputView.this.getBillArg();
			final String billId = serverOrder.getBillId();
			waitView = context.getMainViewModule().showWaiting(null, action);
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int action) {
					int err = opOrderTask.opOrder(pc, billId, billArg, type);
					if(err == 0 && type == 5
							&& (cashInput.getMoney() > 0.001|| serverOrder.getOddChange() >0.001)){
						context.getClientPrintModule().openMoneyBox(false);
					}
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {
					closeWaitDialog();
				}
			});
		}
	}

	private IView getWaitFoods(UiBuilder ui, StringList waitFoods, String type) {
		// Joins the names with 、 and shortens anything over 21 characters to its first 20 plus
		// "...".
		String foodsStr = waitFoods.join('、');
		if (foodsStr.length() > 21) {
			foodsStr = foodsStr.substring(0, 20) + "...";
		}
		ILayout foods = ui.newLineLayout();
		foods.add(ui.newLabel("还有" + waitFoods.size() + "道" + type + "的菜(", ui.newScaleFont(18)));
		foods.add(ui.newScaleLabel(foodsStr, new Color(-11163136), 18));
		foods.add(ui.newLabel(")", ui.newScaleFont(18)));
		return foods;
	}

	public void billOrder() {
		doBillOrder(false);
	}

	/**
	 * Checks permission 702, overpaid net pay through AutoBill, and entries hidden from view that
	 * still hold money, in that order. Foods still waiting or not yet weighed need confirmation
	 * unless billing is automatic. The confirmation height starts at 290 and grows by 30 for each
	 * warning line.
	 */
	public void doBillOrder(boolean autoBill) {
		if (dialogView == null || autoBill) {
			if (!context.getClientSetModule().checkPermission(702)) {
				context.getMainViewModule().showMessage("当前用户无结账权限！");
			} else if(AutoBill.isNetPayTooMuch(this)){
				context.getMainViewModule().showMessage("账单已超额支付，请修改账单!");
			} else {
				for (int i = 0; i < inputItemViews.length; i++) {
					InputItemView iv = inputItemViews[i];
					if (iv != null) {
						if(iv.getView().getVisibility() == 8 && iv.getMoney() > 0){
							context.getMainViewModule().showMessage("请选择支付方式！");
							return;
						}
					}
				}
				
				StringList waitFoods = billOrderView.getWaitFoods();
				StringList weightFoods = billOrderView.getNoChangeWeightFoods();
				boolean haveWaitFoods = waitFoods == null ? false : waitFoods.size() > 0;
				boolean haveWeightFoods = weightFoods == null ? false : weightFoods.size() > 0;
				if (!autoBill && (haveWaitFoods || haveWeightFoods)) {
					final UiBuilder ui = context.getUiBuilder();
					int height = 290;
					ILayout confirmView = ui.newFrameLayout();
					ILayout msgView = ui.newVerticalLineLayout();
					if (haveWaitFoods) {
						msgView.add(getWaitFoods(ui, waitFoods, "等叫"), new LayoutParams(
								1).setScaleMargins(ui, 0, 5, 0, 5));
						height += 30;
					}
					if (haveWeightFoods) {
						msgView.add(getWaitFoods(ui, weightFoods, "未称重"), new LayoutParams(
								1).setScaleMargins(ui, 0, 5, 0, 5));
						height += 30;
					}
					msgView.add(ui.newLabel("您确认结账吗？", ui.newScaleFont(18)), new LayoutParams(
							1).setScaleMargins(ui, 0, 5, 0, 5));
					confirmView.add(msgView, new LayoutParams()
							.setGravity(17));
					new ConfirmDialogView(context.getMainViewModule(), "提示", confirmView).showScale(
							height, getOrderConfirmListener(true));
				} else {
					// Manual billing still checks unconfirmed net pay; auto billing skips that
					// check.
					billOrder(!autoBill, autoBill);
				}
			}
		}
	}

	/**
	 * Pending net money in entries 11 and 12 needs a second confirmation, whose listener bills
	 * without this check.
	 */
	private void billOrder(boolean checkNetPay, boolean autoBill) {
		if (checkNetPay && getNetPayMoney() > 0) {
			context.getMainViewModule().showConfirmDialog(
					"提示",
					"您选择了微信支付/支付宝支付，系统尚未收到支付结果。\n是否确认结账？",
					getOrderConfirmListener(false));
		} else {
			opOrder(5, "结账中...", autoBill);
		}
	}

	/**
	 * The listener from the foods warning passes true, so the net-pay question can still follow
	 * it.
	 */
	private ConfirmListener getOrderConfirmListener(final boolean checkNetPay) {
		return new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					billOrder(checkNetPay, false);
				}
				return true;
			}
		};
	}

	/**
	 * 返回网络支付的金额
	 * @return
	 */
	private double getNetPayMoney() {
		double ret = 0;
		// Entries 11 and 12 are cast to NetInputItemView.
		InputItemView weixin = getInputItemView(11);
		InputItemView alipay = getInputItemView(12);
		if (weixin != null) {
			ret += ((NetInputItemView) weixin).getNetPayMoney();
		}
		if (alipay != null) {
			ret += ((NetInputItemView) alipay).getNetPayMoney();
		}
		return ret;
	}

	public void prePrint() {
		// Pre-printing is off in snack mode.
		if (!context.getClientSetModule().getRSet().getSnack()) {
			opOrder(4, "预打印中...", false);
		}
	}

	public void prePrintImage() {
		if (!context.getClientSetModule().getRSet().getSnack()) {
			opOrder(9, "预打印中...", false);
		}
	}
	
	protected void closeWaitDialog() {
		if (waitView != null) {
			waitView.run();
		}
	}

	public final void setCurrentInput(InputItemView inputItemView) {
		moneyInput.setCurrentInput(inputItemView);
		up.doLayout();
	}

	/**
	 * Starts the bill arguments afresh; a free bill sets option 1 and stores the reason as the
	 * credit id. Entries are reset against these arguments, and the server calculation runs with
	 * reset and no auto-bill check. Cash then becomes the current entry. The QR status line and
	 * any double-screen QR code are cleared even when no order is set.
	 */
	public void reset(boolean free, String freeReason) {
		if (serverOrder != null) {
			OrderParams billArg = new OrderParams();
			if (free) {
				billArg.setOption(1);
				billArg.setCreditId(freeReason);
			}
			billOrderView.getBillArgInfo(billArg);
			// 更新输入项
			billArg = updateBillArgInfo(billArg, true);

			updateInfo(serverOrder, billArg, true, false);
			setCurrentInput(cashInput);
		}
		getQrCodeInfo.setText(" ");
		IDoubleScreen doubleScreen = context.getMainViewModule().getDoubleScreen();
		if (doubleScreen != null) {
			doubleScreen.closeQrCode();
		}
	}

	private OrderParams genBillArg() {
		return new OrderParams();
	}

	/** 外部调用切换到支付类型 */
	public void showPayInput(int inputType) {
		// Ignored while a dialog is open; otherwise it acts as a click on that entry.
		if (dialogView == null) {
			InputItemView item = getInputItemView(inputType);
			if (item != null) {
				item.onClick(item.getView());
			}
		}
	}
	
	/**
	 * 返回当前帐单id
	 * 
	 * @return
	 */
	public String getBillId() {
		return serverOrder == null ? null : serverOrder.getBillId();
	}

	public CloudPayResult[] getCloudPays() {
		return cloudPays;
	}

	// 设置云支付数据并记录获取时间
	public void setCloudPays(CloudPayResult[] cloudPays) {
		this.cloudPays = cloudPays;
		this.cloudPayGetTime = TimeTool.localTime();
	}

	/**
	 * A type 9 prepayment is used first. Otherwise the newest cloud pay of type 9 whose begin time
	 * equals the order's open time is used, with its money divided by 100.
	 */
	public double getRedMoney() {
		double preRedMoney = getPrePayMoney(9, -1);
		if(preRedMoney > 0){
			return preRedMoney;
		}
		CloudPayResult[] pays = getCloudPays();
		if (pays != null && serverOrder != null) {
			long startTime = serverOrder.getOpenTime();
			for(int i=pays.length-1;i>=0;i--) {
				CloudPayResult pay = pays[i];
				if (pay != null) {
					if (pay.getPayType() == 9) {
						long t = pay.getBeginTime();
						if (t == startTime) {
							return pay.getMoney() / 100.0;
						}
					}
				}
			}
		}
		return 0;
	}

	public InputItemView getCurrentInputItem() {
		return moneyInput.getCurrentInput();
	}

	/**
	 * 弹出修改押金对话框
	 */
	private void showEditDepositView() {
		// For joined tables, editing is refused when any table other than the main one holds a
		// deposit above 0.
		if (serverOrder != null) {
			if (isJoinTable) {
				JoinTableInfo info = billOrderView.getJoinTableInfo();
				if (info != null) {
					String mainTableName = info.getMianTableName();
					ClientTable[] tables = context.getClientTableModule()
							.getClientTablesByJoinId(info.getId());
					if (tables != null) {
						for (int i = 0; i < tables.length; i++) {
							ClientTable table = tables[i];
							if (!StringTool.equals(table.getName(), mainTableName)) {
								if (table.getDeposit() != null && table.getDeposit().getMoney() > 0) {
									context.getMainViewModule().showToast("单台非主桌有押金，请到单台区修改押金");
									return;
								}
							}
						}
					}
				}
			}
			new EditDepositView(context, serverOrder).show();
		}
	}

	/**
	 * 返回押金
	 * 
	 * @return
	 */
	public double getDepositMoney() {
		return serverOrder != null ? serverOrder.getDepositMoney() : 0;
	}

	/**
	 * 返回押金备注
	 * 
	 * @return
	 */
	public String getDepositMemo() {
		return serverOrder != null ? serverOrder.getDepositMemo() : "";
	}

	/**
	 * 返回当前找零实际可用金额
	 * 
	 * @return
	 */
	public double getCanBackMoney() {
		// Amounts that can be given back as change: every entry except types 10, 9 and 5, plus the
		// order's refundable prepayment.
		double pays = 0;
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null) {
				int type = iv.getType();
				if (type != 10
						&& type != 9
						&& type != 5) {
					pays += iv.getPayMoney();
				}
			}
		}
		if (serverOrder != null) {
			pays += serverOrder.getCanBackPrePayMoney();
		}
		return pays;
	}

	/** 返回差额或者找零结果 */
	public void calcDiffMoney() {
		// Change is capped at what can be given back. Example: with 100 due, other pays 30, cash
		// 80 and no wipe, pays are 110 and the difference is 10, or less if getCanBackMoney is
		// smaller. A free bill returns everything refundable. A non-negative difference counts
		// only when cash or a refundable prepayment exists; otherwise the difference is 0.
		if (serverOrder != null) {
			double otherPays = getPayMoney(cashInput);
			double pays = otherPays + cashInput.getMoney();
			double diff = Math.min(pays - realMoney
					- getInputItemMoney(3), getCanBackMoney());
			FreeInputItemView freeItem = (FreeInputItemView) getInputItemView(5);
			if (freeItem != null && freeItem.isFree()) {
				diffMoney = getCanBackMoney();
			} else {
				if (diff < 0 || cashInput.getMoney() > 0
						|| serverOrder.getCanBackPrePayMoney() > 0) {
					diffMoney = diff;
				} else {
					diffMoney = 0;
				}
			}
			Log.d(TAG, "%s calcDiffMoney realMoney=%f diffMoney=%f pays=%f otherPays=%f",
					this, realMoney, diffMoney, pays, otherPays);
		} else {
			diffMoney = 0;
		}
		updateDiffMoney();
	}

	public void setChangeByWipe(boolean changeByWipe) {
		this.changeByWipe = changeByWipe;
	}

	public void calcPay(boolean calc, boolean clearWipe) {
		calcPay(calc, clearWipe, false);
	}
	
	/**
	 * 重新设置各项支付金额 不包括抹零和优惠
	 */
	public void calcPay(boolean calc, boolean clearWipe,boolean checkBill) {
		// Skipped for a free bill. Starting from the amount due less prepayments, entries are
		// filled in the order 10, 9, 8, 15, 11, 12, 7, 14. Each entry with havePay takes the
		// remainder, clamped between its min and max pay, and any amount left goes to cash.
		// Example: 100 due, 20 prepaid, a coupon max of 30 and a member card able to cover the
		// rest give coupon 30, card 50 and cash 0.
		FreeInputItemView freeItem = (FreeInputItemView) getInputItemView(5);
		if (freeItem == null || !freeItem.isFree()) {
			// 去除预付金额
			double needPayMoney = realMoney;
			if (serverOrder != null) {
				needPayMoney -= serverOrder.getPrePayMoney();
			}
			// A manual wipe change keeps the wipe once and clears the flag; otherwise clearWipe
			// sets the wipe entry to zero.
			if (changeByWipe) {
				changeByWipe = false;
			} else if (clearWipe) {
				getInputItemView(3).setMoney(0);// 先清除抹零
			}
			int[] types = new int[] {
					10,
					9,
					8,
					15,
					11,
					12,
					7,
					14
					};
			final OrderParams billArg = getBillArg();
			// Entries reached after the amount is covered, but still holding money, refresh from
			// this argument copy, whose pays were emptied.
			billArg.setPays(null);
			for (int i = 0; i < types.length; i++) {
				InputItemView item = getInputItemView(types[i]);
				if (item != null) {
					if (needPayMoney > 0) {
						if(item.havePay()){
							item.setCalcMoney(Math.max(item.getMinPayMoney(),
									Math.min(needPayMoney, item.getMaxPayMoney())));
							needPayMoney -= item.getMoney();
						}
					} else {
						if (item.getMoney() > 0) {
							// 刷新pay
							item.updateBillArgInfo(billArg, true);
						}
					}
				}
			}
			if (needPayMoney > 0) {
				// 设置现金支付
				InputItemView inputItemView = getInputItemView(6);
				inputItemView.setMoney(Math.max(0, needPayMoney));
			} else {
				getInputItemView(6).setMoney(0);
			}
			if (calc) {
				calc(checkBill);
			}
		}
	}

	/**
	 * Prepayment sums come from OrderBillTool over the order and the reservation info;
	 * getPrePayMoney() passes -1 for both filters and serves as the total.
	 */
	public double getPrePayMoney(int payMethodType, int prePayType) {
		return OrderBillTool.getPrePayMoney(serverOrder,
				billOrderView.getPreordainInfo(), payMethodType, prePayType);
	}

	public double getPrePayMoney() {
		return OrderBillTool.getPrePayMoney(serverOrder,
				billOrderView.getPreordainInfo(), -1, -1);
	}

	public double getPrePayMoney(String payMethodId) {
		return OrderBillTool.getPrePayMoney(serverOrder,
				billOrderView.getPreordainInfo(), payMethodId);
	}

	/**
	 * 获得其他优惠项的名字
	 * @param payMethod
	 * @return
	 */
	public String getOtherDiscount(InputItemView payMethod) {
		// Returns the name of the first other entry holding a discount, else 菜品折 when dishes carry
		// their own discount, else null.
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv != payMethod && iv.isHaveDiscount()) {
				return iv.getName();
			}
		}
		return billOrderView.isHaveSingleDiscount() ? "菜品折" : null;
	}
	
	/**
	 * 清除其他优惠项
	 */
	public void clearOtherDiscount(DiscountInputItemView payMethod) {
		// Clears discounts on every other entry, and the dish discounts too when payMethod is
		// given.
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv != payMethod) {
				iv.clearDiscount();
			}
		}
		if(payMethod != null) {
			billOrderView.clearSingleDiscount();
		}
	}
	
	/**
	 * 初始化信息
	 */
	public void reset() {
		// Returns the view to its starting state for the next order. Flags are set so the next
		// result seeds the totals, localCalc runs and the default entry is clicked again. Amounts
		// and the order are cleared, entries reset, any dialog closed and cash selected.
		inTime = TimeTool.currentTimeMillis();
		this.first = true;
		this.firstCalc = true;
		this.firstLoad = true;
		this.reCalc = false;
		this.depositMoney = 0;
		this.waitView = null;
		this.changeByWipe = false;
		this.serverOrder = null;
		this.calcResult = null;
		this.cloudPays = null;
		this.depositMoney = 0;
		this.realMoney = 0;
		this.giftMoney = 0;
		this.needCheckAutoBill = false;
		needMoney = 0;
		discountMoney = 0;
		getQrCodeInfo.setText(" ");
		
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if(iv!= null){
				iv.reset();
			}
		}
		closeDialog();
		setCurrentInput(cashInput);
		depositLabel.setVisibility(context.getClientSetModule().getRSet().getDeposit() ? 0 : 4);
		updateMoney();
	}
	public double getWipeMoney() {
		return wipeMoney;
	}

	/**
	 * Discount plus service charge minus gift from the last result; calcResult must be set.
	 */
	public double getMaxWipeMoney() {
		return calcResult.getDiscount() + calcResult.getServiceCharge() - calcResult.getGift();
	}
	
	/**
	 * True if entry 15, 11, 12, 7 or 14 holds money. updateCaclInfo treats these as methods that
	 * cannot pay more than is due.
	 */
	private boolean haveNoMorePay() {
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv.getMoney() > 0) {
				int type = iv.getType();
				if (type == 15
						|| type == 11
						|| type == 12
						|| type == 7
						|| type == 14
						) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Needs a dialog that was shown with a subtitle.
	 */
	public void setDialogSubTitle(String string) {
		subTitleLabel.setText(string);
	}

	/**
	 * Works like the dialog's confirm button, but does nothing when no listener is set.
	 */
	public void onOk() {
		if(confirmListener != null && confirmListener.onClicked(true)){
			closeDialog();
		}
	}
	
	public void onCancel() {
		if(confirmListener != null && confirmListener.onClicked(false)){
			closeDialog();
		}
	}
	
	/**
	 * 网络异常，会员支付提示
	 */
	public void showUseVipNoCloudConfirm() {
		context.getMainViewModule().showConfirmDialog(
				"提示",
				"连接云服务器失败，无法使用会员卡结账",
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean ok) {
						return true;
					}
				});
	}
	
	/**
	 * 网络异常，会员支付提示
	 */
	public void showUseVipNoCloudConfirm(final String billId,final OrderParams billArg) {
		// On confirm, bills as operation 5 with option bit 8 added; on cancel, clears the member
		// card amount.
		context.getMainViewModule().showConfirmDialog(
				"提示",
				"网络状态异常,是否继续会员卡支付?",
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean ok) {
						if(ok){
							waitView = context.getMainViewModule().showWaiting(null, "结账中...");
							billArg.setOption(billArg.getOption() | 8);
							context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
								@Override
								public int doTask(ElementFactory pc, int action) {
									return opOrderTask.opOrder(pc, billId, billArg, 5);
								}

								@Override
								public void onCancelUpgradePermission(int action) {
									closeWaitDialog();
								}
							});
						}else{
							clearVipMoney();
						}
						return true;
					}
				});
	}
	
	/**
	 * 网络异常，无法获取支付二维码提示
	 */
	public void showNotGetUrlConfirm(final String billId,final OrderParams billArg) {
		// On confirm, pre-prints as operation 4 with option bit 0x10 added; on cancel it also
		// clears the member card amount.
		context.getMainViewModule().showConfirmDialog(
				"提示",
				"网络异常，将无法打印二维码完成支付。是否继续预结？",
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean ok) {
						if(ok){
							waitView = context.getMainViewModule().showWaiting(null, "预结中...");
							billArg.setOption(billArg.getOption() | 0x10);
							context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
								@Override
								public int doTask(ElementFactory pc, int action) {
									return opOrderTask.opOrder(pc, billId, billArg, 4);
								}

								@Override
								public void onCancelUpgradePermission(int action) {
									closeWaitDialog();
								}
							});
						}else{
							clearVipMoney();
						}
						return true;
					}
				});
	}
	
	public ProductInfo getTable(){
		return context.getClientTableModule().findTable(billOrderView.getClientTable().getName());
	}
	
	private void clearVipMoney() {
		InputItemView vipInput = getInputItemView(8);
		if(vipInput != null){
			((VipInputItemView) vipInput).clearVipMoney();
		}
	}

	/**
	 * Milliseconds from the order's first start to inTime; 0 when no order is set.
	 */
	public long getServiceChargeTime() {
		return serverOrder != null ? 
				inTime - serverOrder.getBaseOrder().getFirstStartTime() : 0;
	}

	public ServerOrder getServerOrder() {
		return serverOrder;
	}

	public PreordainInfo getPreordainInfo() {
		return billOrderView.getPreordainInfo();
	}
	
	/**
	 * 判断是不是有某个类型的折扣
	 * @param discountType
	 * @return
	 */
	private boolean isHaveDiscount(int discountType){
		Promotion[] discounts = context.getClientPayModule().getDiscounts();
		if(discounts != null){
			long t = TimeTool.currentTimeMillis();
			for (int i = 0; i < discounts.length; i++) {
				Promotion discount = discounts[i];
				if(discount != null){
					if(discount.isEnable() && discount.getType() == discountType
							&& t <= discount.getEndTime() && t >= discount.getStartTime()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 返回当前服务费
	 */
	public double getServiceCharge() {
		InputItemView input = getInputItemView(4);
		return input != null ? input.getMoney() : 0;
	}
	
	/**
	 * 获得其他类的金额
	 */
	public double getOtherPay(){
		double ret = 0;
		InputItemView input = getInputItemView(3);
		if (input != null){
			ret += input.getMoney();
		}
		return ret;
	}

	public InputItemView[] getInputItemViews() {
		return inputItemViews;
	}
	
	public BillOrderMainView getBillOrderView(){
		return billOrderView;
	}

	/**
	 * True when any join-table group containing this table reports net pay.
	 */
	public boolean checkJoinTableHavePartPay() {
		ClientTable table = billOrderView.getClientTable();
		if (table != null) {
			String tableName = table.getName();
			JoinTableInfo[] infos = context.getClientTableModule().listJoinTableInfo();
			for (int i = 0; i < ArrayTool.arrayLength(infos); i++) {
				JoinTableInfo info = infos[i];
				if (info != null) {
					String[] tableNames = info.getTableNames();
					if (ArrayTool.findObj(tableNames, tableName) >= 0) {
						if (info.isHaveNetPay()) {
							return true; 
						}
					}
				}
			}
		}
		return false;
	}

	public long getInTime() {
		return inTime;
	}

	public boolean isSpaceCheckClick() {
		return spaceCheckClick;
	}

	public void setSpaceCheckClick(boolean spaceCheckClick) {
		this.spaceCheckClick = spaceCheckClick;
	}

	//是否选择空间付款 
	public boolean isHaveUseSpacePay(){
		// The type 16 entry (空间付款), cast to SpacePayInputItemView.
		SpacePayInputItemView spacePayInputItemView = (SpacePayInputItemView) this.getInputItemView(16);
		return spacePayInputItemView != null && spacePayInputItemView.isSelectedTrue();
	}

	public List<GrouponData> getUseGrouponDatas() {
		return useGrouponDatas;
	}

	public List<CouponData> getUseCouponDatas() {
		return useCouponDatas;
	}

	public void setUseGrouponDatas(List<GrouponData> useGrouponDatas) {
		this.useGrouponDatas = useGrouponDatas;
	}

	public void setUseCouponDatas(List<CouponData> useCouponDatas) {
		this.useCouponDatas = useCouponDatas;
	}

	public void cleanUseCoupon(){
		useCouponDatas.clear();
	}
	
	public void cleanUseGroupon(){
		useGrouponDatas.clear();
	}

	public double getDiffMoney() {
		return diffMoney;
	}

	public void setNeedCheckAutoBill(boolean needCheckAutoBill) {
		this.needCheckAutoBill = needCheckAutoBill;
	}
	
	/**
	 * Runs the AutoBill calculation once for each setNeedCheckAutoBill(true).
	 */
	public void checkAutoBill(){
		if(needCheckAutoBill){
			needCheckAutoBill = false;
			AutoBill.calcAndCheckAutoBill(this);
		}
	}

	public boolean isVipCrm() {
		return isVipCrm;
	}
	
}
