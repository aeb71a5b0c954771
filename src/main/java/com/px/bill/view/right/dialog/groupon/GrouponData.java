package com.px.bill.view.right.dialog.groupon;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.calc.groupon.GrouponCalc;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudCrmCouponInfo;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.PrePayInfo;
import unnamed.FoodCheckRecord;
import unnamed.PayItem2;
import unnamed.PayOrderItem;
import unnamed.ProtocolCodec;

import java.util.List;
import java.util.Map;

/**
 * One groupon tile of the groupon dialog. It counts the groupons picked now (num) and those the
 * bill already holds as prepays (preNum); the groupon calculation of the dialog tells how much one
 * more would still cover. A groupon whose check type the checker supports is verified through
 * GrouponQueryView (and used online, then stored on the bill through CancelGrouponView) before it
 * counts.
 */
public class GrouponData implements PayData, ICGroupon, IGrouponContext {
	private static final String TAG = "GrouponData";
	private final PxClientModuleManager context;
	private final PayItem2 payMethod;
	private final IMultiGrouponSelect multiGrouponSelect;
	/** Face value of one, in LongCalc units. */
	private final long moneyValue;
	private final String foodId;
	private final String[] excludeFoodIds;
	private final boolean foodGroupon;
	/** Picked now. */
	private int num;
	/** Already on the bill as prepays. */
	private int preNum;
	/** Money of those prepays. */
	private double preMoney;
	private boolean changed = true;
	private long currentMaxUseMoney;
	private boolean calc = false;
	private int calcNum = 0;

	/**
	 * pays gives the count picked now for this pay method (their num, or their money over the face
	 * value when no num is recorded); prePays gives the groupons of this pay method the bill
	 * already holds.
	 */
	public GrouponData(PxClientModuleManager context, PayItem2 payMethod, List<PayOrderItem> pays, PrePayInfo[] prePays,
			IMultiGrouponSelect multiGrouponSelect) {
		this.context = context;
		this.payMethod = payMethod;
		this.multiGrouponSelect = multiGrouponSelect;
		this.moneyValue = LongCalc.doubleToLong(payMethod.getValue());
		FoodCheckRecord grouponInfo = payMethod.getGrouponInfo();
		if (grouponInfo != null) {
			foodId = grouponInfo.getFoodId();
			excludeFoodIds = grouponInfo.getExcludeFoodIds();
			foodGroupon = grouponInfo.getType() == 2;
		} else {
			foodId = null;
			excludeFoodIds = null;
			foodGroupon = false;
		}
		String id = payMethod.getId();
		double payMoney = 0d;
		int payNum = 0;
		if (pays != null) {
			for (int i = 0; i < pays.size(); i++) {
				PayOrderItem pay = pays.get(i);
				if (pay != null && id.equals(pay.getPayMethodId())) {
					payMoney += pay.getMoney();
					payNum += pay.getNum();
				}
			}
		}
		if (prePays != null) {
			for (int i = 0; i < prePays.length; i++) {
				PrePayInfo prePay = prePays[i];
				if (prePay == null) {
					continue;
				}
				Pay pay = prePay.getPayInfo();
				if (pay != null && id.equals(pay.getPayMethodId())) {
					preNum += Math.max(1, pay.getNum());
					preMoney += pay.getMoney();
				}
			}
		}
		if (payNum > 0) {
			num = payNum;
		} else if (payMethod.getValue() > 0.001) {
			num = (int) ((payMoney + 0.001) / payMethod.getValue());
		}
	}

	@Override
	public void init() {
		// The cached value is recomputed only after reset().
		if (changed) {
			changed = false;
			currentMaxUseMoney = getCurrentMaxUseMoney();
		}
	}

	@Override
	public void reset() {
		changed = true;
	}

	@Override
	public String getName() {
		return payMethod.getName();
	}

	/** Face value and price, shown as the tile's tool tip. */
	public String getDesc() {
		return "面值：" + NumTool.floatString(payMethod.getValue()) + "  价格：" + NumTool.floatString(payMethod.getPrice());
	}

	@Override
	public String getValue() {
		if (!isEnable()) {
			return "";
		}
		if (getAllNum() > 0) {
			return "已抵" + NumTool.floatString(getMoney() + preMoney) + "元";
		}
		return "可抵" + NumTool.floatString(LongCalc.longToDouble(currentMaxUseMoney)) + "元";
	}

	@Override
	public String getNum() {
		int count = getAllNum();
		return count == 0 ? "" : String.valueOf(count);
	}

	@Override
	public String getState() {
		return payMethod.isActive() ? "" : "已停用";
	}

	@Override
	public void onClick(PayMethodView payMethodView, int button) {
		onClick(button);
	}

	public void onClick(GrouponView grouponView, int button) {
		onClick(button);
	}

	/**
	 * Button 1 adds one groupon, if one more still covers money: a groupon whose check type the
	 * checker supports is verified first. Button 3 takes one off.
	 */
	private void onClick(int button) {
		if (!isEnable()) {
			return;
		}
		int old = num;
		if (button == 1) {
			int next = getNextNum();
			if (next == old) {
				context.getMainViewModule().showMessage("超过该券最大可用张数");
				return;
			}
			FoodCheckRecord info = payMethod.getGrouponInfo();
			if (info != null && info.getCheckType() != 0) {
				ProtocolCodec checker = getChecker();
				if (checker != null && checker.isSupported(info.getCheckType())) {
					new GrouponQueryView(this).show();
					return;
				}
			}
			num = next;
		} else if (button == 3) {
			if (old > 0) {
				num = old - 1;
			}
		}
		if (old != num) {
			multiGrouponSelect.updateDatas();
			multiGrouponSelect.updateTotal();
		}
	}

	/** num plus one, if one more groupon (on top of the held ones) raises the money covered. */
	private int getNextNum() {
		long oldMoney = multiGrouponSelect.getUsedMoney();
		long newMoney = calcNewUsedMoney(num + 1 + preNum);
		return newMoney > oldMoney ? num + 1 : num;
	}

	@Override
	public boolean isEnable() {
		return getAllNum() > 0 || (payMethod.isActive() && currentMaxUseMoney > 0);
	}

	@Override
	public boolean isSelected() {
		return getAllNum() > 0;
	}

	/** The part this groupon pays beyond what the bill's prepays of it already paid. */
	@Override
	public double getMoney() {
		if (num < 1) {
			return 0;
		}
		double money = multiGrouponSelect.getPayment(getId());
		return Math.max(0d, money - preMoney);
	}

	@Override
	public PayItem2 getPayMethod() {
		return payMethod;
	}

	@Override
	public Coupon getCoupon() {
		return null;
	}

	@Override
	public boolean isMulty() {
		return true;
	}

	@Override
	public CloudCrmCouponInfo getCrmCoupon() {
		return null;
	}

	@Override
	public int getUseNum() {
		return num;
	}

	@Override
	public double getUseMoney() {
		return getMoney();
	}

	@Override
	public void clear() {
		num = 0;
	}

	@Override
	public boolean isCrmVip() {
		return multiGrouponSelect.isVipCrm();
	}

	private int getAllNum() {
		return num + preNum;
	}

	/** The extra money one more groupon would cover; never negative. */
	private long getCurrentMaxUseMoney() {
		long oldMoney = multiGrouponSelect.getUsedMoney();
		long newMoney = calcNewUsedMoney(getAllNum() + 1);
		return newMoney > oldMoney ? newMoney - oldMoney : 0;
	}

	/** While it runs, getCount reports count, so the dialog's calculation sees that many. */
	private long calcNewUsedMoney(int count) {
		calc = true;
		calcNum = count;
		long money = multiGrouponSelect.calcUsedMoney();
		calc = false;
		return money;
	}

	/********************ICGroupon*********************/

	@Override
	public String getId() {
		return payMethod.getId();
	}

	@Override
	public long getMoneyValue() {
		return moneyValue;
	}

	@Override
	public int getCount() {
		return calc ? calcNum : getAllNum();
	}

	@Override
	public boolean isGroupon() {
		return true;
	}

	@Override
	public boolean isFoodGroupon() {
		return foodGroupon;
	}

	@Override
	public String getFoodId() {
		return foodId;
	}

	@Override
	public String[] getExcudeFoodIds() {
		return excludeFoodIds;
	}

	@Override
	public Object getTag() {
		return null;
	}

	/********************IGrouponContext*********************/

	@Override
	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public FoodCheckRecord getGrouponInfo() {
		return payMethod.getGrouponInfo();
	}

	@Override
	public ProtocolCodec getChecker() {
		return context.getClientPayModule().getGrouponChecker();
	}

	/** The groupon is counted without an online check. */
	@Override
	public void onNotCheck() {
		reCalc();
	}

	@Override
	public Map<String, String> getGrouponCheckArg() {
		FoodCheckRecord info = payMethod.getGrouponInfo();
		return context.getClientPayModule().getGrouponCheckArg(info == null ? 0 : info.getCheckType());
	}

	@Override
	public String getBillId() {
		return getPayInputView().getBillId();
	}

	/** The shop's id. */
	@Override
	public String getEId() {
		return String.valueOf(context.getClientSetModule().getRSet().getHotelId());
	}

	/** The user's name, at most 24 characters; "eName" when there is none. */
	@Override
	public String getEName() {
		String name = context.getClientSetModule().getCurrentUserName();
		if (name == null || name.isEmpty()) {
			return "eName";
		}
		return name.length() > 24 ? name.substring(0, 24) : name;
	}

	@Override
	public boolean canCancel() {
		ProtocolCodec checker = getChecker();
		FoodCheckRecord info = payMethod.getGrouponInfo();
		return checker != null && info != null && checker.isSupported(info.getCheckType());
	}

	/** A groupon was checked (or stored): it counts, and the dialog recalculates. */
	@Override
	public void reCalc() {
		num = getNextNum();
		Log.d(TAG, "reCalc %s num=%d", getName(), num);
		reset();
		multiGrouponSelect.updateDatas();
		multiGrouponSelect.updateTotal();
	}

	@Override
	public PayInputView getPayInputView() {
		return multiGrouponSelect.getPayInputView();
	}

	/** How many more groupons of this kind the bill can take. */
	@Override
	public int getMaxNum() {
		GrouponCalc grouponCalc = multiGrouponSelect.getGrouponCalc();
		if (grouponCalc == null) {
			return 0;
		}
		long max;
		if (foodGroupon) {
			// Food numbers count 10000 to a portion; a part portion takes a whole groupon.
			long foodNum = foodId == null ? 0 : grouponCalc.getFoodNum(foodId);
			max = (foodNum + 9999) / 10000;
		} else if (moneyValue > 0) {
			long remain = grouponCalc.getRemainMoney(excludeFoodIds);
			max = (remain + moneyValue - 1) / moneyValue;
		} else {
			max = 0;
		}
		return (int) Math.max(0, max - getAllNum());
	}
}
