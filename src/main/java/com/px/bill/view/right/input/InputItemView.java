/*
 * Builds the tappable tile for one bill adjustment or payment method and tracks the amount entered
 * on it. The static factories pick a subclass by type id, and `init` lays out the name and amount
 * labels. A click runs a permission check, possibly through an asynchronous pre-check task, and
 * then calls the subclass's `doShowView`. Amounts flow in through `setMoney`, which notifies an
 * optional listener before storing and then redraws the label. `PayInputView` supplies the order
 * context, limits and recalculation. `paintChildren` draws a coloured frame and corner icon while
 * the tile holds money.
 */
package com.px.bill.view.right.input;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientPayModule;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.payset.data.PayMethodInfo;
import unnamed.PayOrderItem;
import com.px.order.ServerOrder;
import unnamed.PayItem2;
import java.util.List;

public class InputItemView implements ClickListener, Painter {
	private static final String TAG = "InputItemView";
	public static final int TYPE_FULL_DISCOUNT = 1;// 全场折扣
	public static final int TYPE_PART_DISCOUNT = 2;// 单品折扣
	public static final int TYPE_WIPE = 3;// 抹零
	public static final int TYPE_SERVICE_CHARGE = 4;// 服务费
	public static final int TYPE_FREE = 5;// 免单
	public static final int TYPE_CASH = 6;// 现金
	public static final int TYPE_CARD = 7;// 刷卡
	public static final int TYPE_VIP = 8;// 会员卡
	public static final int TYPE_GROUPON = 9;// 团购券
	public static final int TYPE_COUPON = 10;// 优惠券
	public static final int TYPE_WEIXIN = 11;// 微信
	public static final int TYPE_ALIPAY = 12;// 支付宝
	public static final int TYPE_KICK_BACK = 13;// 结转
	public static final int TYPE_CREDIT = 14;// 挂账
	public static final int TYPE_NET = 15;// 网络支付
	public static final int TYPE_SPACE_PAY = 16;// 空间支付

	protected IFrameLayout view;
	private double money;
	private String name;
	private PayInputView payInputView;
	private ILabel moneyLabel;
	private int type;
	protected ILabel nameLabel;
	protected SimplePreCheckTask task = null;
	protected boolean permissionOk = false;
	protected static final Color SMALL_COLOR = new Color(-1977013701, true);
	private BufferedImage selectOption;
	private int selectImgSize;
	private PayMoneyChangedListener payMoneyChangedListener;
	protected static final Color SELECTED_COLOR = new Color(-1013484);

	/**
	 * Shares one subclass between the two discount types and between the WeChat and Alipay types;
	 * unknown ids get a plain `InputItemView`. Tiles built here are always shown.
	 */
	public static InputItemView newInstance(UiBuilder ui, PayInputView payInputView, int type, String name) {
		InputItemView inputItemView;
		switch (type) {
		case TYPE_FULL_DISCOUNT:
		case TYPE_PART_DISCOUNT:
			inputItemView = new DiscountInputItemView();
			break;
		case TYPE_WIPE:
			inputItemView = new WipeInputItemView();
			break;
		case TYPE_SERVICE_CHARGE:
			inputItemView = new ServiceChargeInputItemView();
			break;
		case TYPE_FREE:
			inputItemView = new FreeInputItemView();
			break;
		case TYPE_CASH:
			inputItemView = new CashInputItemView();
			break;
		case TYPE_CARD:
			inputItemView = new SinglePayInputItemView();
			break;
		case TYPE_VIP:
			inputItemView = new VipInputItemView();
			break;
		case TYPE_GROUPON:
			inputItemView = new MultiInputItemView();
			break;
		case TYPE_COUPON:
			inputItemView = new CouponInputItemView();
			break;
		case TYPE_WEIXIN:
		case TYPE_ALIPAY:
			inputItemView = new NetInputItemView();
			break;
		case TYPE_KICK_BACK:
			inputItemView = new KickBackInputItemView();
			break;
		case TYPE_CREDIT:
			inputItemView = new CreditInputItemView();
			break;
		case TYPE_NET:
			inputItemView = new ThirdPayInputItemView();
			break;
		case TYPE_SPACE_PAY:
			inputItemView = new SpacePayInputItemView();
			break;
		default:
			inputItemView = new InputItemView();
			break;
		}
		inputItemView.init(ui, payInputView, type, name, true);
		return inputItemView;
	}

	/**
	 * Same type-to-subclass mapping as the other factory, keyed by the method's id, but visibility
	 * follows `isStartUse()`, so disabled methods are created hidden.
	 */
	public static InputItemView newInstance(UiBuilder ui, PayInputView payInputView, PayMethodInfo payMethodInfo) {
		InputItemView inputItemView;
		switch (payMethodInfo.getId()) {
		case TYPE_FULL_DISCOUNT:
		case TYPE_PART_DISCOUNT:
			inputItemView = new DiscountInputItemView();
			break;
		case TYPE_WIPE:
			inputItemView = new WipeInputItemView();
			break;
		case TYPE_SERVICE_CHARGE:
			inputItemView = new ServiceChargeInputItemView();
			break;
		case TYPE_FREE:
			inputItemView = new FreeInputItemView();
			break;
		case TYPE_CASH:
			inputItemView = new CashInputItemView();
			break;
		case TYPE_CARD:
			inputItemView = new SinglePayInputItemView();
			break;
		case TYPE_VIP:
			inputItemView = new VipInputItemView();
			break;
		case TYPE_GROUPON:
			inputItemView = new MultiInputItemView();
			break;
		case TYPE_COUPON:
			inputItemView = new CouponInputItemView();
			break;
		case TYPE_WEIXIN:
		case TYPE_ALIPAY:
			inputItemView = new NetInputItemView();
			break;
		case TYPE_KICK_BACK:
			inputItemView = new KickBackInputItemView();
			break;
		case TYPE_CREDIT:
			inputItemView = new CreditInputItemView();
			break;
		case TYPE_NET:
			inputItemView = new ThirdPayInputItemView();
			break;
		case TYPE_SPACE_PAY:
			inputItemView = new SpacePayInputItemView();
			break;
		default:
			inputItemView = new InputItemView();
			break;
		}
		inputItemView.init(ui, payInputView, payMethodInfo.getId(), payMethodInfo.getPayMethodName(),
				payMethodInfo.isStartUse());
		return inputItemView;
	}
	public SimplePreCheckTask getTask() {
		return task;
	}

	/**
	 * `setMoney(0)` must come after `moneyLabel` exists because `updateMoneyText` writes to it.
	 * `addName` is called before the amount label is added so subclasses can override where the
	 * name goes.
	 */
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name, boolean isShow) {
		this.type = type;
		this.payInputView = payInputView;
		this.name = name;
		view = ui.newFrameLayout();
		final Color buttonColor = new Color(-855638017, true);
		view.setBackGroundColor(buttonColor.getColorValue());
		view.setCursor(12);
		view.setBorder(this);
		nameLabel = ui.newLabel(name, ui.newScaleFont(14));
		nameLabel.setForeground(new Color(-12500391, true));
		addName(ui);
		moneyLabel = ui.newLabel("", ui.newScaleFont(14));
		moneyLabel.setForeground(SMALL_COLOR);
		moneyLabel.setHorizontalAlignment(0);
		view.add(moneyLabel, new LayoutParams(-1, -2).setGravity(80)
				.setScaleMargins(ui, 0, 0, 0, 6));
		view.setOnClickListener(this);
		setMoney(0);
		selectImgSize = ui.scaleFont(30);
		// The icon is loaded after the first repaint request, so `paintChildren` tolerates a null
		// `selectOption`.
		selectOption = ui.loadImage("/img/bill/payselect.png",selectImgSize, selectImgSize);
		if(!isShow) {
			view.setVisibility(8);
		}
	}

	protected void addName(UiBuilder ui) {
		view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
	}

	public PayInputView getPayInputView() {
		return payInputView;
	}

	public PxClientModuleManager getContext() {
		return payInputView.getContext();
	}

	public String getBillId() {
		return payInputView.getBillId();
	}

	public ServerOrder getOrder() {
		return payInputView.getServerOrder();
	}

	public IView getView() {
		return view.toJPanel();
	}

	public final double getMoney() {
		return money;
	}

	/**
	 * A negative amount is only logged and is still stored. The listener hook runs before the
	 * field changes so it receives the previous value.
	 */
	public final void setMoney(double money) {
		if (money < 0) {
			Log.e(TAG, "%s setMoney money < 0 money=%f", this, money);
		}
		onMoneyChanged(this.money, money);
		this.money = money;
		updateMoneyText(this.money);
	}

	public final void updateMoneyText(double money) {
		// Snaps rounding residue within ±0.009 to exactly zero, so for example 0.004 shows as "0"
		// and the label visibility switches on an exact zero.
		if (money <= 0.009 && money >= -0.009) {
			money = 0.0;
		}
		moneyLabel.setText(getMoneyString(money));
		moneyLabel.setVisibility(money != 0 ? 0 : 4);
		view.repaint();
	}

	public void setCrmCouponMoney(double couponMoney) {
		if (couponMoney < 0) {
			Log.e(TAG, "%s setMoney money < 0 money=%f", this, couponMoney);
		}
		// Java evaluates the first argument before the compound assignment, so the hook gets (old,
		// old + coupon). Unlike `setMoney`, the label is not rewritten here; the coupon text is
		// appended to whatever it already shows.
		onMoneyChanged(this.money, this.money += couponMoney);
		updateCrmCouponMoneyText(couponMoney);
	}

	public final void updateCrmCouponMoneyText(double money) {
		if (money <= 0.009 && money >= -0.009) {
			money = 0.0;
		}
		if (money != 0) {
			moneyLabel.setText(moneyLabel.getText() + "+券" + getMoneyString(money));
			moneyLabel.setVisibility(0);
			view.repaint();
		}
	}

	protected String getMoneyString(double money) {
		return NumTool.floatString(money);
	}

	public int getType() {
		return type;
	}

	/**
	 * The task is created once and reused with `reset()` on later calls; only `reset()` of this
	 * view discards it. When the task's `run` completes, it latches `permissionOk` so later clicks
	 * skip the check, then opens the view.
	 */
	private void upgradePermission(int[] permissions) {
		if (task == null) {
			task = new SimplePreCheckTask(getContext(), permissions) {
				@Override
				public void run() {
					super.run();
					InputItemView.this.permissionOk = true;
					InputItemView.this.doShowView();
				}
			};
		} else {
			task.reset();
		}
		task.doTask();
	}

	@Override
	public final void onClick(IView view) {
		Log.d(TAG, "点击支付 %s", getName());
		getPayInputView().setChangeByWipe(false);
		onClick();
	}

	protected void onClick() {
		int[] permissions = getPermission();
		// A granted pre-check from an earlier click short-circuits the permission lookup.
		if (permissionOk || getContext().getClientSetModule().checkPermission(permissions)) {
			doShowView();
		} else {
			upgradePermission(permissions);
		}
	}

	protected void doShowView() {
	}

	protected int[] getPermission() {
		return null;
	}

	public boolean updateCalcInfo(BillCalcResult calcResult) {
		return false;
	}

	/**
	 * Sums the amounts of the order's pay lines whose method matches this tile, for example cash
	 * lines of 30 and 10 plus a card line of 20 give 40 on the cash tile. With `reset` or no pay
	 * lines, the amount becomes 0.
	 */
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		PayOrderItem[] pays = billArg.getPays();
		double payMoney = 0;
		if (pays != null && !reset) {
			ClientPayModule payModule = getContext().getClientPayModule();
			for (int i = 0; i < pays.length; i++) {
				PayOrderItem pay = pays[i];
				if (pay != null) {
					PayItem2 pm = payModule.getPayMethod(pay.getPayMethodId());
					if (pm != null && isPay(pm)) {
						payMoney += pay.getMoney();
					}
				}
			}
		}
		setMoney(payMoney);
	}

	/**
	 * Inactive methods never match. Each payment tile type accepts exactly one method rtype, and
	 * types without a case, including the discount types and space pay, never match.
	 */
	protected final boolean isPay(PayItem2 pm) {
		if (!pm.isActive())
			return false;
		int payType = pm.getRtype();
		boolean result = true;
		switch (type) {
		case InputItemView.TYPE_CASH:
			if (payType != 0)
				result = false;
			break;
		case InputItemView.TYPE_CARD:
			if (payType != 1)
				result = false;
			break;
		case InputItemView.TYPE_COUPON:
			if (payType != 2)
				result = false;
			break;
		case InputItemView.TYPE_VIP:
			if (payType != 4)
				result = false;
			break;
		case InputItemView.TYPE_WEIXIN:
			if (payType != 6)
				result = false;
			break;
		case InputItemView.TYPE_ALIPAY:
			if (payType != 7)
				result = false;
			break;
		case InputItemView.TYPE_GROUPON:
			if (payType != 3)
				result = false;
			break;
		case InputItemView.TYPE_CREDIT:
			if (payType != 5)
				result = false;
			break;
		case InputItemView.TYPE_NET:
			if (payType != 8)
				result = false;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	public void getBillArgInfo(ClientBillArg arg) {
	}

	public double getPayMoney() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getMoneyName() {
		return name;
	}

	/**
	 * Clamps the requested amount first to what the panel says is still owed for this tile, then
	 * raises it to the minimum; the minimum is applied last and wins if it exceeds the maximum.
	 * For example, if 50 is owed and 80 is entered, 50 is stored. Cash is recalculated before the
	 * overall bill.
	 */
	public boolean onMoneyChanged(double money) {
		double maxMoney = payInputView.getNeedPayMoney(this);
		if (money > maxMoney) {
			money = maxMoney;
		}
		double minMoney = getMinPayMoney();
		setMoney(money < minMoney ? minMoney : money);
		payInputView.calcCashPay();
		payInputView.calc();
		return true;
	}

	public double getMaxPayMoney() {
		return 999999999;
	}

	public double getMinPayMoney() {
		return 0;
	}

	public boolean isHaveDiscount() {
		return false;
	}

	public void clearDiscount() {
	}

	public boolean havePay() {
		return getMoney() > 0;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + name + "}";
	}

	/**
	 * Returns false and shows a message when the panel already reports the payment as sufficient,
	 * so callers stop before opening an input dialog.
	 */
	protected boolean checkPay() {
		if (getPayInputView().checkPayEnough(this)) {
			getContext().getMainViewModule().showMessage("支付金额已足够，不用再支付了！");
			return false;
		}
		return true;
	}

	public boolean isFree() {
		// The cast assumes the panel's free-order tile is a `FreeInputItemView`; a missing tile
		// counts as not free.
		FreeInputItemView freeItem = (FreeInputItemView) getPayInputView().getInputItemView(InputItemView.TYPE_FREE);
		return freeItem != null && freeItem.isFree();
	}

	protected boolean checkFree() {
		if (isFree()) {
			getContext().getMainViewModule().showMessage("免单后不能修改该项！");
			return false;
		}
		return true;
	}

	protected boolean checkSpacePay() {
		return checkSpacePay("不能再进行其他优惠！");
	}

	protected boolean checkSpacePay(String msg) {
		if (getPayInputView().isHaveUseSpacePay()) {
			getContext().getMainViewModule().showMessage("您已使用空间付款，" + msg);
			return false;
		}
		return true;
	}

	/**
	 * Dropping the task and the latched permission makes the next click check permissions again.
	 * The listener is dropped without calling its `close()`.
	 */
	public void reset() {
		setMoney(0);
		task = null;
		permissionOk = false;
		payMoneyChangedListener = null;
	}

	public void setCalcMoney(double money) {
		setMoney(money);
	}

	public void updatePrePay() {
	}

	/**
	 * Group-buy tiles decide selection from the label text rather than the stored amount; if
	 * parsing throws, the stored amount is used instead.
	 */
	protected boolean isSelected() {
		if (type == TYPE_GROUPON) {
			try {
				return NumTool.haveMoney(NumTool.atof(moneyLabel.getText()));
			} catch (Throwable e) {
				// label text not parseable, fall back to the stored amount
				return NumTool.haveMoney(money);
			}
		}
		return NumTool.haveMoney(money);
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if (width > 0 && height > 0 && isSelected()) {
			gl.setColor(SELECTED_COLOR);
			// The frame thickness is one-fourteenth of the height, with a minimum of 1 pixel; for
			// example, a height of 70 gives 5. The side bars span only between the top and bottom
			// bars, so no area is filled twice.
			final int size = Math.max(1, height / 14);
			gl.fillRect(0, 0, width, size);
			gl.fillRect(0, height - size, width, size);
			gl.fillRect(0, size, size, height - size - size);
			gl.fillRect(width - size, size, size, height - size - size);
			if (selectOption != null) {
				// The icon is drawn flush with the top-right corner.
				gl.drawImage(selectOption, width - selectImgSize, 0, null);
			}
		}
	}

	/**
	 * Any previous listener is closed before being replaced, so only one listener is active at a
	 * time.
	 */
	public void setPayMoneyChangedListener(PayMoneyChangedListener payMoneyChangedListener) {
		if (this.payMoneyChangedListener != null) {
			this.payMoneyChangedListener.close();
		}
		this.payMoneyChangedListener = payMoneyChangedListener;
	}

	protected void onMoneyChanged(double oldMoney, double newMoney) {
		// Fires only when `NumTool.haveMoney` accepts the difference, so a `setMoney` call with an
		// unchanged amount does not reach the listener.
		if (payMoneyChangedListener != null && NumTool.haveMoney(oldMoney - newMoney)) {
			payMoneyChangedListener.onPayMoneyChanged(oldMoney, newMoney);
		}
	}

	public PayMoneyChangedListener getPayMoneyChangedListener() {
		return payMoneyChangedListener;
	}

	public ILabel getMoneyLabel() {
		return moneyLabel;
	}

	public void setMoneyLabel(ILabel moneyLabel) {
		this.moneyLabel = moneyLabel;
	}
	
	/**
	 * Lists the configured payment methods for this tile's method type as given by
	 * `getPayMethodType`.
	 */
	protected List<PayItem2> lisPays(){
		return getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
	}
	
	/**
	 * Uses the same type-to-rtype codes as `isPay`, except that space pay shares code 8 with
	 * network pay. Types without a method type get -1.
	 */
	protected int getPayMethodType() {
		int payMethodType;
		switch(getType()) {
		case InputItemView.TYPE_CASH:
			payMethodType = 0;
			break;
		case InputItemView.TYPE_CARD:
			payMethodType = 1;
			break;
		case InputItemView.TYPE_COUPON:
			payMethodType = 2;
			break;
		case InputItemView.TYPE_VIP:
			payMethodType = 4;
			break;
		case InputItemView.TYPE_WEIXIN:
			payMethodType = 6;
			break;
		case InputItemView.TYPE_ALIPAY:
			payMethodType = 7;
			break;
		case InputItemView.TYPE_GROUPON:
			payMethodType = 3;
			break;
		case InputItemView.TYPE_CREDIT:
			payMethodType = 5;
			break;
		case InputItemView.TYPE_NET:
		case InputItemView.TYPE_SPACE_PAY:
			payMethodType = 8;
			break;
		default:
			payMethodType = -1;
			break;
		}
		return payMethodType;
	}
}
