/*
 * Turns a list of recharge payment methods into per-type availability flags and lookup collections
 * for recharge payment. The list-taking constructor runs converBoolean once. It walks the entries
 * in order, sets a flag per payMethodRType, records the first entry that checkMethod accepts, and
 * fills the card and third-party lists and the two ordered maps. The static netRType and cardRType
 * are written during that walk and shared by every instance, so they hold the values from the last
 * list parsed. The getters hand out the live lists and maps held in the fields.
 */
package com.px.vip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值可用信息数据包装/解析类
 *
 */
public class VipRechargePayMethodData {
	public static final int CMD_CASH = 1; // 现金
	public static final int CMD_CARD = 2; // 银行卡
	public static final int CMD_WEI_XIN = 5; // 微信
	protected static final int CMD_KICK_BACK = 4; // 提成
	public static final int CMD_NETPAY = 7; // 第三方
	public static final int CMD_ALIPAY = 6; // 支付宝

	/**
	 * Set to 8 whenever a third-party entry is parsed, and otherwise keeps its prior value. It
	 * stays -1 until some instance has parsed one.
	 */
	public static int netRType = -1; // 存储第三方支付的payMethodRType
	public static int cardRType = -1; // 银行卡类型

	private boolean isCashPay;// 现金
	private boolean isBankPay;// 银行卡
	private boolean isCouponPay; // 优惠券
	private boolean isGroupPay; // 团队支付
	private boolean isVipCardPay; // 会员卡
	private boolean isOnBillPay; // 挂账
	private boolean isWeixinPay; //微信
	private boolean isAliPay; // 支付宝
	private boolean isThreadPay; // 第三方支付
	private boolean isRedPay;
	private boolean isScorePay;
	private boolean isGiftPay;
	private boolean isOthersPay; // 其他
	private boolean isKickPay; // 提成

	private VipRechargePayMethod firstPayMethod; // 第一个有权限的支付方式
	private List<VipRechargePayMethod> vipRechargePayMethods;
	List<VipRechargePayMethod> cardPays = new ArrayList<VipRechargePayMethod>();// 银行卡
	List<VipRechargePayMethod> thirdPartyPays = new ArrayList<VipRechargePayMethod>();// 第三方
	/**
	 * Keyed by display name, or by payTye for card and third-party entries, with the rType as
	 * value. Order follows the input list, and a repeated key keeps its first position but takes
	 * the later rType.
	 */
	private final Map<String, Integer> sortedPayMethodNames = new LinkedHashMap<String, Integer>();
	/**
	 * Keyed by rType for cash, WeChat and Alipay only, holding {payMehtodId, payMethodName}. A
	 * second entry with the same rType replaces the first.
	 */
	private final Map<Integer, Object[]> revertedPayMethod = new LinkedHashMap<Integer, Object[]>();
	/**
	 * Cleared after the first accepted entry, so firstPayMethod keeps the earliest match in list
	 * order.
	 */
	private boolean first = true;

	/**
	 * Leaves all flags false and all collections empty. setVipRechargePayMethods does not rerun
	 * converBoolean, so an object built this way reports no methods.
	 */
	public VipRechargePayMethodData() {

	}

	public VipRechargePayMethodData(List<VipRechargePayMethod> vipRechargePayMethods) {
		this.vipRechargePayMethods = vipRechargePayMethods;
		converBoolean();
	}

	private void converBoolean() {

		for (VipRechargePayMethod method : vipRechargePayMethods) {
			if (first ) {
				if (checkMethod(method.getPayMethodRType())) {
					this.firstPayMethod = method;
					this.first = false;
				}
			}
			// Card and third-party entries go into their own lists, so several with the same rType
			// are all kept, whereas revertedPayMethod would hold only the last one.
			switch (method.getPayMethodRType()) {
			case 0:// 现金
				isCashPay = true;
				sortedPayMethodNames.put(method.getPayMethodName(), method.getPayMethodRType());
				revertedPayMethod.put(method.getPayMethodRType(),
						new Object[] { method.getPayMehtodId(), method.getPayMethodName() });
				break;
			case 1:// 银行卡
				isBankPay = true;
				cardRType = method.getPayMethodRType();
				cardPays.add(new VipRechargePayMethod(method.getPayMethodRType(), method.getPayMethodName(),
						method.getPayMehtodId(), method.getPayTye()));
				sortedPayMethodNames.put(method.getPayTye(), method.getPayMethodRType());
				break;
			case 6:// 微信
				// Both WeChat (6) and Alipay (7) also raise isKickPay.
				isKickPay = true;
				isWeixinPay = true;
				sortedPayMethodNames.put(method.getPayMethodName(), method.getPayMethodRType());
				revertedPayMethod.put(method.getPayMethodRType(),
						new Object[] { method.getPayMehtodId(), method.getPayMethodName() });
				break;
			case 7:// 支付宝
				isKickPay = true;
				isAliPay = true;
				sortedPayMethodNames.put(method.getPayMethodName(), method.getPayMethodRType());
				revertedPayMethod.put(method.getPayMethodRType(),
						new Object[] { method.getPayMehtodId(), method.getPayMethodName() });
				break;
			case 8:// 第三方支付
				isThreadPay = true;
				netRType = method.getPayMethodRType();
				thirdPartyPays.add(new VipRechargePayMethod(method.getPayMethodRType(), method.getPayMethodName(),
						method.getPayMehtodId(), method.getPayTye()));
				sortedPayMethodNames.put(method.getPayTye(), method.getPayMethodRType());
				break;
			case 2:// 优惠券
				isCouponPay = true;
				break;
			case 3:// 团队转账
				isGroupPay = true;
				break;
			case 5:// 挂帐
				isOnBillPay = true;
				break;
			case 4:// 会员卡
				isVipCardPay = true;
				break;

			case 9:
				isRedPay = true;
				break;
			case 10:
				isScorePay = true;
				break;
			case 11:
				isGiftPay = true;
				break;
			default:
				isOthersPay = true;
				break;
			}
		}
	}

	private boolean checkMethod(int payMethodRType) {
		boolean ret=false;
		// Cases fall through, but each listed value still ends with ret true. For example, 7
		// enters at case 7 and falls to 8, giving true, while 2 matches nothing and stays false.
		switch (payMethodRType) {
			case 0:// 现金
				ret=true;
			case 1:// 银行卡
				ret=true;
			case 6:// 微信
				ret=true;
			case 7:// 支付宝
				ret=true;
			case 8:// 第三方支付
				ret=true;
		}
		return ret;
	}

	public boolean isCashPay() {
		return isCashPay;
	}

	public boolean isBankPay() {
		return isBankPay;
	}

	public boolean isCouponPay() {
		return isCouponPay;
	}

	public boolean isGroupPay() {
		return isGroupPay;
	}

	public boolean isVipCardPay() {
		return isVipCardPay;
	}

	public boolean isOnBillPay() {
		return isOnBillPay;
	}

	public boolean isWeixinPay() {
		return isWeixinPay;
	}

	public boolean isAliPay() {
		return isAliPay;
	}

	public boolean isThreadPay() {
		return isThreadPay;
	}

	public boolean isRedPay() {
		return isRedPay;
	}

	public boolean isScorePay() {
		return isScorePay;
	}

	public boolean isGiftPay() {
		return isGiftPay;
	}

	public boolean isOthersPay() {
		return isOthersPay;
	}

	public boolean isKickPay() {
		return isKickPay;
	}

	public void setVipRechargePayMethods(List<VipRechargePayMethod> vipRechargePayMethods) {
		this.vipRechargePayMethods = vipRechargePayMethods;
	}

	public List<VipRechargePayMethod> getVipRechargePayMethods() {
		return vipRechargePayMethods;
	}

	public List<VipRechargePayMethod> getThirdPartyPays() {
		return thirdPartyPays;
	}

	public List<VipRechargePayMethod> getCardPays() {
		return cardPays;
	}

	public Map<String, Integer> getSortedPayMethodNames() {
		return sortedPayMethodNames;
	}

	public Map<Integer, Object[]> getRevertedPayMethod() {
		return revertedPayMethod;
	}

	public VipRechargePayMethod getFirstPayMethod() {
		return  firstPayMethod;
	}
}
