/*
 * Validates and fills in the bill arguments on the server before an order is settled. checkValid
 * runs the wipe, credit, pay, coupon, service-charge and member checks in that order and stops at
 * the first nonzero code. Each check resolves ids through OrderCalcContext and stores the resolved
 * Credit, PayMethod copies, coupon pays and member discount on this object. Later calculation
 * steps read these back through getters such as getTotalDiscounts and the pay-money helpers, and
 * store computed amounts like vipPay, creditPay and recieve through setters.
 */
package com.px.service.order.bill;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import unnamed.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class ServerBillArg extends BillArg {
	private final static String TAG = "ServerBillArg";
	private DisCount[] partDiscounts = null;
	private DisCount allDiscount = null;
	private String err;
	private DisCount vipDiscount = null;
	/**
	 * The member resolved on the server; getVip and setVip are overridden to use this field, so
	 * the member sent with the bill is reachable only through super.getVip().
	 */
	private Vip svip = null;
	private Credit credit = null;
	private Credit realCredit = null;
	private String freeReason = "";
	private float vipPay = 0;
	private float vipPayWithPrePay = 0;
	private float creditPay = 0;
	private float recieve = 0;
	private int cloudPayType = 0;
	/**
	 * Pays built from coupons by checkCoupon; stays null until checkCoupon runs with a non-null
	 * coupon array.
	 */
	private List<Pay> couponPays;
	private final boolean CHAIN_DEBUG = false;

	public DisCount[] getPartDiscounts() {
		return partDiscounts;
	}

	public void setPartDiscounts(DisCount[] partDiscounts) {
		this.partDiscounts = partDiscounts;
	}

	public DisCount getAllDiscount() {
		return allDiscount;
	}

	public void setAllDiscount(DisCount allDiscount) {
		this.allDiscount = allDiscount;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	@Override
	public Vip getVip() {
		return svip;
	}

	@Override
	public void setVip(Vip vip) {
		this.svip = vip;
	}

	public boolean isUseVipPrice() {
		return svip != null && svip.isUseVipPrice();
	}

	public boolean isVip() {
		return svip != null;
	}

	public DisCount getVipDiscount() {
		return vipDiscount;
	}

	public void setVipDiscount(DisCount vipDiscount) {
		this.vipDiscount = vipDiscount;

	}

	public Credit getCredit() {

		return credit;
	}

	public void setCredit(Credit credit) {
		this.credit = credit;
	}

	/**
	 * Allows a wipe for the user named root or the cloud account user, or when any of the user's
	 * groups has an erase limit at least the wipe or below zero. Example: wipe 3 passes with limit
	 * 5 or -1 and fails with limit 2. A null user gives false.
	 */
	private boolean checkWipe(OrderCalcContext cxt, User user, float wipe) {
		if (user != null) {
			if (user.getName().equals("root")
					|| user.getName().equals(cxt.getCloudAccountUser())) {
				return true;
			}
			long[] groups = user.getGroups();
			if (groups != null) {
				for (int i = 0; i < groups.length; i++) {
					UserGroup group = cxt.findGroup(groups[i]);
					if (group != null
							&& (group.getEraseLimit() >= wipe || group
									.getEraseLimit() < 0)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns 0 when there is no session or no positive wipe; otherwise either the session user or
	 * its puser passing is enough.
	 */
	private int checkWipe(OrderCalcContext cxt, Session session) {
		if (session != null) {
			float wipe = getWipe();
			if (wipe > 0) {
				if (!checkWipe(cxt, session.getUser(), wipe)
						&& !checkWipe(cxt, session.getPuser(), wipe)) {
					return 10159;
				}
			}
		}

		return 0;
	}

	/**
	 * Must run before checkCredit: a free bill moves the credit id into freeReason and blanks it,
	 * so checkCredit then finds no id and clears the credit.
	 */
	private void clearBillArg() {
		if (this.isFree()) {
			this.setDiscountIds(null);
			this.setPays(null);
			this.setSingleDiscounts(null);
			this.setWipe(0);
			this.setFreeReason(this.getCreditId());
			this.setCreditId("");
			this.setCoupons(null);
		}
	}

	/**
	 * An empty vip id clears the member through setVip(null). A member already set on the server
	 * is reused without the lookup or the state and date checks.
	 */
	private int checkVip(OrderCalcContext cxt) {
		Vip mvip = null;
		String mvipId = this.getVipId();
		Log.d(TAG, "vipId='%s'", mvipId);
		if (!mvipId.isEmpty()) {
			if (svip != null) {
				mvip = svip;
			} else {

				String vipPwd = getVipPwd();
				// With no password supplied, the stored member's password is used for the cloud
				// searches below.
				if (StringTool.isEmpty(vipPwd)) {
					Vip vip = cxt.findVipById(mvipId);
					if (vip != null) {
						vipPwd = vip.getPwd();
					}
				}
				// Chain mode without CRM: a client takes the member sent with the bill, while a
				// server searches the cloud with card type -1 and takes at most one hit.
				if (cxt.isChain() && !cxt.isVipCrm()) {
					if (cxt.isClient()) {
						mvip = super.getVip();
					} else {
						// 多店时搜索空的cardTypeId的卡看看是否存在
						CloudSearchVipArg arg = new CloudSearchVipArg();
						arg.setFilterOption(27);
						arg.setPassword(vipPwd);
						arg.setFilter(mvipId);
						arg.setCardTypeId(-1L);
						arg.setSize(1);
						arg.setStart(0);
						CloudSearchVipRet opRet = cxt.searchVip(arg);
						if (!opRet.isSuccess()
								&& 10069 == opRet.getErrorCode()) {
							return 10069;
						} else if (opRet.isSuccess()
								&& opRet.getVips() != null
								&& opRet.getVips().length > 0) {
							mvip = opRet.getVips()[0];
							mvip.setPwd(vipPwd); // 搜尋過去的卡號未帶密碼
						}
					}
				} else if (cxt.isVipCrm()) {

					// 通过云後台查詢
					long hotelId = cxt.getHotelId();
					CloudCardEquitiesRet cardInfoCondition = cxt
							.getCardInfoCondition(mvipId, vipPwd, hotelId);
					if (cardInfoCondition != null
							&& cardInfoCondition.isSuccess()) {
						mvip = cardInfoCondition.converCloudCardInfo2Vip();
						Vip[] vips = new Vip[] { mvip };
						mvip.setPwd(vipPwd); // 搜尋過去的卡號未帶密碼
					} else {
						mvip = super.getVip();
						if (mvip != null) {
							mvip.setPwd(vipPwd); // 搜尋過去的卡號未帶密碼
						}
					}
				} else {
					// Single store: match the id as a member id first, then as a phone number.
					mvip = cxt.findVipById(getVipId());
					if (mvip == null) {
						mvip = cxt.findVipByPhone(getVipId());
					}
				}
				if (mvip == null) {
					return 10142;
				}
				if (mvip.getState() == 1) {
					return 10143;
				}
				if (mvip.getState() == 2) {
					return 10186;
				}
				// Dates are compared with the start of today and skipped under CRM, so a card
				// ending today still passes and one registered later today fails.
				if (!cxt.isVipCrm()
						&& mvip.getFinishTime() < TimeTool.getTimesMorning()) {
					return 10144;
				}
				if (!cxt.isVipCrm()
						&& mvip.getRegTime() > TimeTool.getTimesMorning()) {
					return 10273;
				}
			}
			// Type 1 reads the discount string as a number, and Double.valueOf throws if it is not
			// numeric; type 2 gives no discount; type 3 looks up by head-office id in chain mode.
			// A looked-up discount applies only if valid as of the start of today and enabled.
			String discountId = mvip.getDiscount();
			switch (mvip.getDiscountType()) {
			case 1:
				DisCount vipDiscount = new DisCount(2,
						Double.valueOf(discountId));
				this.setVipDiscount(vipDiscount);
				break;
			case 2:
				break;
			case 3:
				DisCount discount;
				if (cxt.isChain()) {
					discount = cxt.findDiscountByHqId(discountId);
				} else {
					discount = cxt.findDiscountById(discountId);
				}
				if (discount != null
						&& discount.isValid(TimeTool.getTimesMorning())
						&& discount.isEnable()) {
					setVipDiscount(discount);
				}
				break;
			default:
				DisCount oldDiscount = cxt.findDiscountById(discountId);
				if (oldDiscount != null
						&& oldDiscount.isValid(TimeTool.getTimesMorning())
						&& oldDiscount.isEnable()) {
					setVipDiscount(oldDiscount);
				}
				break;
			}
		}

		setVip(mvip);
		return 0;
	}

	/**
	 * Matches the credit id, then the phone number; unlike the member checks, expiry is compared
	 * with the current time rather than the start of the day.
	 */
	private int checkCredit(OrderCalcContext cxt) {
		Credit mcredit = null;
		String cid = getCreditId();
		if (!cid.isEmpty()) {
			mcredit = cxt.findCreditById(cid);
			if (mcredit == null) {
				mcredit = cxt.findCreditByPhone(cid);
			}
			if (mcredit == null) {
				return 10173;
			}
			if (!mcredit.isEnable()) {
				return 10174;
			}
			if (mcredit.getFinishTime() < TimeTool.currentTimeMillis()) {
				return 10175;
			}
		}
		setCredit(mcredit);
		return 0;
	}

	public int checkValid(OrderCalcContext cxt, Session session) {
		return checkValid(cxt, session, false);
	}

	/**
	 * Ordering matters: the wipe check runs before clearBillArg, and coupon pays are merged only
	 * after checkPay, so checkPay never looks them up. taskPay reaches checkPay as its cloudPay
	 * flag.
	 */
	public int checkValid(OrderCalcContext cxt, Session session, boolean taskPay) {
		int ret = 0;
		ret = checkWipe(cxt, session);
		if (ret == 0) {
			clearBillArg();
			ret = checkCredit(cxt);
		}
		if (ret == 0) {
			ret = checkPay(cxt, taskPay);
		}
		if (ret == 0) {
			ret = checkCoupon();
		}
		if (ret == 0) {
			ret = checkServiceCharge();
		}
		if (ret == 0) {
			ret = checkVip(cxt);
		}
		return ret;
	}

	public String getFreeReason() {
		return freeReason;
	}

	public void setFreeReason(String freeReason) {
		this.freeReason = freeReason;
	}

	/**
	 * Orders part discounts first, then the member discount, then the whole-bill discount; returns
	 * null when none exist. Example: two part discounts plus a member discount give [part0, part1,
	 * member].
	 */
	public DisCount[] getTotalDiscounts() {
		int partSize = partDiscounts != null ? partDiscounts.length : 0;
		int size = partSize;

		if (vipDiscount != null)
			++size;
		if (allDiscount != null)
			++size;

		DisCount[] ret = null;
		if (size < 1) {
			return ret;
		}
		ret = new DisCount[size];
		int i = 0;
		for (i = 0; i < partSize; ++i) {
			ret[i] = partDiscounts[i];
		}
		if (vipDiscount != null)
			ret[i++] = vipDiscount;
		if (allDiscount != null)
			ret[i] = allDiscount;

		return ret;
	}

	// 计算会员应交钱
	public float getVipPay() {
		return vipPay;
	}

	public void setVipPay(float vipPay) {
		this.vipPay = vipPay;
	}

	public float getVipPayWithPrePay() {
		return vipPayWithPrePay;
	}

	public void setVipPayWithPrePay(float vipPayWithPrePay) {
		this.vipPayWithPrePay = vipPayWithPrePay;
	}

	public float getCreditPay() {
		return creditPay;
	}

	public void setCreditPay(float creditPay) {
		this.creditPay = creditPay;
	}

	public float getRecieve() {
		return recieve;
	}

	public void setRecieve(float recieve) {
		this.recieve = recieve;
	}

	public Credit getRealCredit() {

		return realCredit;
	}

	public void setRealCredit(Credit realCredit) {
		this.realCredit = realCredit;
	}

	/**
	 * Pre-pays are skipped, and with cloudPay so are pays that already carry a PayMethod. A method
	 * missing from the context is taken from the pay itself only when its rtype is 10.
	 */
	private int checkPay(OrderCalcContext cxt, boolean cloudPay) {
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay p = pays[i];
				if (p == null) {
					return 10008;
				}
				if (!p.isPrePay()
						&& (!cloudPay || p.getPm() == null)) {
					String payMethodId = p.getPayMethodId();
					float money = p.getMoney();
					PayMethod pm = cxt.findPayMethodById(payMethodId);
					if (pm == null && p.getPm() != null
							&& p.getPm().getRtype() == 10) {
						pm = p.getPm();
					}
					if (pm == null) {
						Log.d(TAG, "not found payMethod payMethodId = %s",
								payMethodId);
						return 10108;

					} else {
						// The 0.001 absorbs float error when deriving a coupon count: money 30
						// with value 10 gives 30.001 / 10, truncated to 3.
						if (p.getNum() < 1 && pm.isCoupon()) {
							float value = pm.getValue();
							if (value > 0) {
								p.setNum((int) ((p.getMoney() + 0.001) / value));
							}
						}
						if (!pm.enable()) {
							return 10193;
						}
						// Zero or negative amounts are rejected except for coupon methods.
						if (!(money > 0) && !pm.isCoupon()) {
							return 10125;
						}
						// Stores pm.copy() on the pay rather than the instance held by the
						// context.
						p.setPm(pm.copy());
					}
				}
			}
		}
		return 0;
	}

	public int getCloudPayType() {
		return cloudPayType;
	}

	public void setCloudPayType(int cloudPayType) {
		this.cloudPayType = cloudPayType;
	}

	/**
	 * Coupons whose method value is above zero become pays placed ahead of the existing pays and
	 * are also kept in couponPays; others are ignored. A null coupon or method returns 10008
	 * before the pays are replaced.
	 */
	private int checkCoupon() {
		int errCode = 10008;
		Coupon[] coupons = getCoupons();
		if (coupons != null) {
			List<Pay> pays = new ArrayList<Pay>();
			couponPays = new ArrayList<Pay>();
			for (int i = 0; i < coupons.length; ++i) {
				Coupon coupon = coupons[i];
				if (coupon == null)
					return errCode;
				PayMethod payMethod = coupon.getPayMethod();
				if (payMethod == null)
					return errCode;
				if (payMethod.getValue() > 0) {
					Pay pay = coupon.getPay();
					pays.add(pay);
					couponPays.add(pay);
				}
			}
			Pay[] mpays = getPays();
			if (mpays != null) {
				for (int i = 0; i < mpays.length; ++i) {
					pays.add(mpays[i]);
				}
			}
			setPays(pays.toArray(new Pay[pays.size()]));
		}
		return 0;
	}

	/**
	 * Type -1 matches every method; pre-pays are included, unlike setPayMoney.
	 */
	public float getPayMoney(int payMethodType) {
		float ret = 0;
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay pay = pays[i];
				if (pay != null && pay.getPm() != null) {
					if (payMethodType == -1
							|| pay.getPm().getRtype() == payMethodType)
						ret += pay.getMoney();
				}
			}
		}
		return ret;
	}

	/**
	 * Same as getPayMoney but counts only pre-pays.
	 */
	public float getPrePayMoney(int payMethodType) {
		float ret = 0;
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay pay = pays[i];
				if (pay != null && pay.isPrePay() && pay.getPm() != null) {
					if (payMethodType == -1
							|| pay.getPm().getRtype() == payMethodType)
						ret += pay.getMoney();
				}
			}
		}
		return ret;
	}

	/**
	 * Type 0 needs a discount in (0, 1000], type 1 a value in (0, 21474836]; other types pass
	 * unchecked.
	 */
	private int checkServiceCharge() {
		int errCode = 0;
		ServiceCharge sc = getSc();
		if (sc != null) {
			if (sc.getType() == 0) {
				if (sc.getDiscount() <= 0 || sc.getDiscount() > 1000)
					errCode = 10215;
			} else if (sc.getType() == 1) {
				if (sc.getValue() <= 0 || sc.getValue() > 21474836)
					errCode = 10215;
			}
		}
		return errCode;
	}

	/**
	 * Changes only the first non-pre-pay of the type; an amount within 0.002 of zero removes that
	 * pay instead. Example: 0.001 deletes it, 0.01 sets it.
	 */
	public void setPayMoney(int payMethodType, float money) {
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay pay = pays[i];
				if (pay != null && !pay.isPrePay() && pay.getPm() != null
						&& pay.getPm().getRtype() == payMethodType) {
					if (money < -0.002
							|| money > 0.002) {
						pay.setMoney(money);
					} else {
						setPays(pay.del(pays, pay));
					}
					return;
				}
			}
		}
	}

	/**
	 * Sums the method price, not the pay money, of rtype 10 pays, leaving out pre-pays unless
	 * withPrePay; the total is truncated, so 12.7 + 3.5 gives 16.
	 */
	public int getVipScore(boolean withPrePay) {
		float ret = 0;
		Pay[] mpays = getPays();
		if (mpays != null) {
			for (int i = 0; i < mpays.length; ++i) {
				PayMethod pm = mpays[i].getPm();
				if (pm.getRtype() == 10) {
					if (withPrePay || !mpays[i].isPrePay())
						ret += pm.getPrice();
				}
			}
		}

		return (int) ret;
	}

	/**
	 * Sums the pay money of rtype 10 pays, pre-pays included.
	 */
	public double getVipScoreMoney() {
		double ret = 0.0;

		Pay[] mpays = getPays();
		if (mpays != null)
			for (int i = 0; i < mpays.length; ++i) {

				PayMethod pm = mpays[i].getPm();
				if (pm.getRtype() == 10) {
					ret += mpays[i].getMoney();
				}
			}
		return ret;
	}

	/**
	 * True as soon as one pay is a coupon.
	 */
	public boolean haveCouponPay() {
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay p = pays[i];
				if (p.isCoupon()) {
					return true;
				}
			}
		}

		return false;
	}

	public List<Pay> getCouponPays() {
		return couponPays;
	}

	/**
	 * Sums every pay whose method type differs from the given one, converting each amount through
	 * LongCalc.doubleToLong before adding.
	 */
	public long getOtherPayMoney(int payMethodType) {
		long ret = 0;
		Pay[] pays = getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; ++i) {
				Pay pay = pays[i];
				if (pay != null && pay.getPm() != null) {
					if (pay.getPm().getRtype() != payMethodType)
						ret += LongCalc.doubleToLong(pay.getMoney());
				}
			}
		}
		return ret;
	}

}
