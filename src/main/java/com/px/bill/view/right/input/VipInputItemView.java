/*
 * Handles paying a bill with a vip card in three parts: card balance (vipMoney), points converted
 * to cash (scoreMoney, with the point count in score), and CRM coupons (couponMoney). The vip
 * comes from one of three places: a preordain or prepay record through getPrePayVip, the input
 * dialogs through setVipInfo, or a lookup of the bill's vip id in updateBillArgInfo. That lookup
 * uses the CRM card service, a chain cloud search or the local vip module. The amount shown
 * through setVipMoney adds money already prepaid by card or points, except on a reopened
 * preordained order. getBillArgInfo writes the vip, its pay lines and its coupons back into the
 * bill argument. Lookups queued as client tasks set vip, vipId and vipPassword later, after
 * updateBillArgInfo has returned.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.groupon.CouponData;
import com.px.bill.view.right.dialog.vip.VipIdInputView;
import com.px.bill.view.right.dialog.vip.VipUseMoneyView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.ClientPayModule;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import unnamed.CloudNetInfo;
import unnamed.PayOrderItem;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;
import unnamed.PayItem2;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class VipInputItemView extends SinglePayInputItemView {
	private static final String TAG = "VipInputItemView";

	private String vipId;
	private String vipPassword;

	private VipUseMoneyView vipUseMoneyView;

	private Vip vip;

	/**
	 * Read once in init from the client settings; it picks the CRM branch in updateBillArgInfo and
	 * makes getMaxPayMoney defer to the superclass.
	 */
	private boolean isVipCrm;

	private ILabel vipDiscount;

	private UiBuilder ui;

	/**
	 * scoreMoney, vipMoney and couponMoney add up to getPayMoney, which leaves out prepaid
	 * amounts.
	 */
	private double scoreMoney = 0;
	private double vipMoney = 0;

	private double couponMoney = 0;

	private long score = 0;

	/**
	 * Lets updateCalcInfo adopt a prepay vip only on its first call after construction or reset.
	 */
	private boolean first = true;

	/**
	 * Per-coupon choices set by setCouponInfos; getBillArgInfo prefers these to coupons.
	 */
	private List<CouponData> couponInfos = new ArrayList<CouponData>();
	
	/**
	 * Rebuilt by each updateBillArgInfo call from the bill's CRM coupons whose pay money is above
	 * 0.009.
	 */
	private List<Coupon> coupons = new ArrayList<Coupon>();

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int payIndex, String methodType, boolean singlePay) {
		super.init(ui, payInputView, payIndex, methodType, singlePay);
		this.ui = ui;
		this.isVipCrm = this.getContext().getClientSetModule().getRSet().getVipCrm();

		vipDiscount = ui.newScaleLabel(" ", SMALL_COLOR, 12);
		vipDiscount.setHorizontalAlignment(0);
		view.add(vipDiscount, new LayoutParams(-1, -2).setGravity(16));
	}
	
	/**
	 * Takes the vip id from the preordain first. If that is empty, it uses the order's own vip id
	 * when any prepay has type 4, 10 or 11. The id is then parsed with atol and resolved locally
	 * by pid, and null is returned when nothing matches.
	 */
	private Vip getPrePayVip(){
		String vipid = null;
		PreordainInfo preOrdainInfo = getPayInputView().getPreordainInfo();
		if(preOrdainInfo!=null){
			vipid = preOrdainInfo.getVipid();
		}
		if(StringTool.isEmpty(vipid)){
			ServerOrder order = getPayInputView().getServerOrder();
			if(order!=null){
				PrePayInfo[] prePays = order.getPrePays();
				if(prePays!=null){
					for(int i=0;i<prePays.length;i++){
						PrePayInfo prePay = prePays[i];
						if(prePay!=null){
							// stored-card and score pay types carry the order's vip
							switch(prePay.getPayType()){
							case 4:
							case 10:
							case 11:
								vipid = order.getVipId();
								break;
							}
						}
					}
				}
			}
		}
		if(StringTool.isNotEmpty(vipid)){
			Vip vip = getPayInputView().getContext().getClientVipModule().findVipByPid(NumTool.atol(vipid));
			if(vip!=null){
				return vip;
			}
		}
		return null;
	}

	/**
	 * With a cloud net state other than 0 it only shows a toast. Otherwise it opens the id dialog,
	 * first filling in the prepay vip when one exists.
	 */
	@Override
	public void onClick() {
		CloudNetInfo netInfo = this.getContext().getClientRuntimeModule().getCloudNetInfo();
		if (netInfo != null && netInfo.getState() != 0) {
			this.getContext().getMainViewModule().showToast("连接云服务器失败，无法使用会员卡结账！");
		} else {
			Vip prePayVip = getPrePayVip();
			if(prePayVip!=null){
				this.vip = prePayVip;
				this.vipId = prePayVip.getId();
				this.vipPassword = prePayVip.getPwd();
				VipIdInputView vipIdInputView = new VipIdInputView(this,prePayVip);
				vipIdInputView.show();
			}else{
				VipIdInputView vipIdInputView = new VipIdInputView(this);
				vipIdInputView.show();
			}
		}

	}

	/**
	 * The shown discount is the vip discount minus the coupon part. For example, 12.5 - 2.5 gives
	 * 10, shown as "(-￥" plus that amount; anything within 0.001 of zero shows as a single space.
	 * It returns true only on the first call, and only if a prepay vip replaces a different vipId.
	 */
	@Override
	public boolean updateCalcInfo(BillCalcResult result) {
		double money = result.getVipDiscount() - result.getCouponVipDiscount();

		Log.d(TAG, "VipDiscount = %f", money);
		vipDiscount.setText(Math.abs(money) > 0.001 ? "(-￥" + NumTool.floatString(money) + ")" : " ");

		updateVipView(money);

		if (vipUseMoneyView != null) {
			vipUseMoneyView.updateCalcInfo();
		}
		
		if(first){
			first = false;
			Vip prePayVip = getPrePayVip();
			if(prePayVip!=null && !prePayVip.getId().equals(vipId)){
				this.vip = prePayVip;
				this.vipId = prePayVip.getId();
				this.vipPassword = prePayVip.getPwd();
				return true;
			}
		}

		return false;
	}

	/**
	 * Both branches rebuild the same three children in the same order. Only the name label's top
	 * margin differs: 5 when a discount is shown, 10 when it is not.
	 */
	public void updateVipView(double money) {
		if (Math.abs(money) > 0.001) {
			view.removeAll();
			view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
			view.add(vipDiscount, new LayoutParams(-1, -2).setGravity(16));
			view.add(this.getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();

		} else {
			view.removeAll();
			view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
			view.add(vipDiscount, new LayoutParams(-1, -2).setGravity(16));
			view.add(this.getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		}
	}

	public String getVipId() {
		return vipId;
	}
	
	public String getVipPhone(){
		return vip!=null?vip.getPhone():"";
	}

	public Vip getVip() {
		return vip;
	}

	/**
	 * Rebuilds the amounts from the bill's pays. An rtype of 10 sets scoreMoney and takes score
	 * from the price, cut to a long. An rtype of 4 sets vipMoney and payMethodId. If several pays
	 * share a type, the last one wins.
	 */
	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean clearpay) {
		payMethodId = null;
		this.scoreMoney = 0;
		this.vipMoney = 0;
		this.couponMoney = 0;
		this.score = 0;
		PayOrderItem[] pays = billArg.getPays();
		if (pays != null) {
			ClientPayModule payModule = getContext().getClientPayModule();
			for (int i = 0; i < pays.length; i++) {
				PayOrderItem pay = pays[i];
				if (pay != null) {
					PayItem2 pm = payModule.getPayMethod(pay.getPayMethodId());
					if (pm == null) {
						pm = pay.getPayMethod();
					}
					if (pm != null) {
						final int type = pm.getRtype();
						if (type == 10) {
							this.scoreMoney = pay.getMoney();
							score = (long) pm.getPrice();
						} else if (type == 4) {
							this.vipMoney = pay.getMoney();
							payMethodId = pm.getId();
						}
					}

				}
			}
		}
		// The shown money is set before the vip id is checked, so it covers card and points until
		// clearpay or an empty id zeroes it below.
		setVipMoney(vipMoney + scoreMoney);

		this.vipId = billArg.getVipId();
		this.vipPassword = billArg.getVipPwd();
		
		// The prepay vip's id can fill vipId here, so the lookup below can still run even when the
		// bill had no id.
		if(clearpay || StringTool.isEmpty(vipId)){
			Vip prePayVip = getPrePayVip();
			if(prePayVip!=null){
				this.vip = prePayVip;
				this.vipId = prePayVip.getId();
				this.vipPassword = prePayVip.getPwd();
			}
			this.vipMoney = 0;
			this.scoreMoney = 0;
			this.score = 0;
			setVipMoney(0);
			vipDiscount.setText(" ");
			updateVipView(0);
		}
		
		coupons.clear();
		unnamed.Coupon[] mCoupons = billArg.getCoupons();

		// Coupon money is summed only from CRM coupons, then handed to the superclass for its own
		// total.
		if (mCoupons != null) {
			this.couponMoney = 0;
			for (int i=0;i<mCoupons.length;i++) {
				Coupon coupon = mCoupons[i] == null ? null : Coupon.valueOf(mCoupons[i]);
				if ((coupon != null) && (coupon.getPayMoney() > 0.009) && (coupon.isCrmCoupon())) {
					coupons.add(coupon);
					couponMoney+=coupon.getPayMoney();
				}
			}
			
			super.setCrmCouponMoney(couponMoney);

		}

		// Exactly one of three lookups runs, chosen by the CRM and chain settings.
		if (StringTool.isNotEmpty(vipId)) {
			if (isVipCrm) {
				final long hotelId = this.getContext().getClientSetModule().getRSet().getHotelId();
				// This runs later through the client task module, so vip stays unchanged until it
				// finishes and billArg is changed after this method has returned.
				this.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
					public void doTask(ElementFactory pc) {
						CloudCardEquitiesRet vipInfos = pc.getVipClient().getCardInfoCondition(vipId, vipPassword,hotelId);


						if (vipInfos != null) {
							Vip[] mvips = new Vip[]{vipInfos.converCloudCardInfo2Vip()};
							for (int i = 0; i < mvips.length; i++) {
								Vip mvip = mvips[i];
								if (mvip.getId().equals(vipId)) {
									vip = mvip;
									updateBillArg(billArg,vip);
								}
							}
						}
					}
				});
			} else if(this.getContext().getClientSetModule().getRSet().getChain()==true) {
				// Does nothing when the current vip already has this id.
				if(vip != null && vip.getId().equals(vipId)){
				}else{
					
					Vip billVip = Vip.valueOf(billArg.getVip());
					// Reuses the bill's own vip only when no vip is held, its pid is nonzero and
					// its id matches. Otherwise a vip holding only the id is set at once and
					// replaced if the search succeeds.
					if(vip == null  && billVip != null && billVip.getPid() !=0  && vipId.equals(billVip.getId())){
						vip = billVip;
					}else{
						vip = new Vip();
						vip.setId(vipId);
						this.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
							public void doTask(ElementFactory pc) {
								CloudSearchVipArg arg = new CloudSearchVipArg();
								arg.setFilterOption(27);
								arg.setPassword(vipPassword);
								arg.setFilter(vipId);
								arg.setCardTypeId(-1);
								// Only the first search result is asked for, and it is used only
								// when its id equals vipId.
								arg.setSize(1);
								arg.setStart(0);

								CloudSearchVipRet opRet = pc.getVipClient().searchVip(arg);
								
								if (opRet.isSuccess()){
									Vip[] vips = opRet.getVips();
									if (vips != null && vips.length > 0){
										Vip mvip = vips[0];
										if (mvip.getId().equals(vipId)) {
											vip = mvip;
										}
									}
								}
							}
						});
					}
				}
			}else {

				// The first pass looks for an exact id match and the second for a phone match. The
				// first hit in either pass wins; if none is found, vip stays null.
				vip = null;
				List<Vip> vips = this.getContext().getClientVipModule().listVip(vipId, null, false, new StringBuilder());
				if (vips != null && vips.size() > 0) {
					for (int i = 0; i < vips.size(); i++) {
						if (vips.get(i).getId().equals(vipId)) {
							vip = vips.get(i);
							updateBillArg(billArg,vip);
							return;
						}
					}
					for (int i = 0; i < vips.size(); i++) {
						if (vips.get(i).getPhone().equals(vipId)) {
							vip = vips.get(i);
							updateBillArg(billArg,vip);
							return;
						}
					}
				}
			}
		} else{
			// With no id, a CRM preordain card is fetched by card id, and its vip, card number and
			// password fill both this item and billArg.
			PreordainInfo preOrdainInfo = getPayInputView().getPreordainInfo();
			if(isVipCrm && preOrdainInfo!=null && StringTool.isNotEmpty(preOrdainInfo.getVipid())){
				this.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
					public void doTask(ElementFactory pc) {
						CloudCardEquitiesRet vipInfos = pc.getVipClient().getCardInfoByCardId(preOrdainInfo.getVipid());

						if (vipInfos != null) {
							vip = vipInfos.converCloudCardInfo2Vip();
							vipId = vipInfos.getCardNo();
							vipPassword = vipInfos.getPassword();
							billArg.setVip(vip.toMemberCard());
							billArg.setVipId(vipId);
							billArg.setVipPwd(vipPassword);
						}else {
							vip = null;
						}
					}
				});
			}else{
				vip = null;
			}
		}
	}
	
	/**
	 * Writes only the id back. The password and card are set later in getBillArgInfo.
	 */
	private void updateBillArg(OrderParams billArg,Vip vip){
		billArg.setVipId(vip.getId());
	}
	
	/**
	 * Returns the first active pay method of this item's type, or null. A null blocks card money
	 * in the six-argument setVipInfo and makes getMaxPayMoney 0 outside CRM.
	 */
	private String getEnablePayMethodId(){
		List<PayItem2> pays = this.getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
		if (!(pays == null || pays.isEmpty())) {
			for (int i = 0; i < pays.size(); i++) {
				if (pays.get(i).isActive()) {
					return  pays.get(i).getId();
				}
			}
		}
		return null;
	}

	/**
	 * Nothing is written without a vip. The card pay line is added even when its money is zero.
	 */
	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		OrderParams arg = carg.getBillArg();
		if (vip != null) {
			arg.setVipId(vipId);
			arg.setVipPwd(vipPassword);
			arg.setVip(vip.toMemberCard());
			double money = vipMoney;
			// The pay method id falls back to the first active method only when card money is
			// above 0.001.
			if ( money > 0.001) {
				if(StringTool.isEmpty(payMethodId)){
					this.payMethodId = getEnablePayMethodId();
				}
			}
			carg.addPay(payMethodId, (float)money);
			if (score > 0) {

				// Points are sent as a pay item built here with type 21, carrying the point count
				// as its price and scoreMoney as its money.
				PayItem2 pm = new PayItem2();
				pm.setId("会员积分");
				pm.setName("积分抵现");
				pm.setType(21);
				pm.setPrice(score);
				PayOrderItem p = new PayOrderItem(pm, (float) scoreMoney);
				carg.addPay(p);
			}
			if (this.couponMoney > 0) {
				// The dialog's choices win over the bill's coupons, and only entries with a use
				// count above 0 are kept.
				if(couponInfos.size()>0){

					
					List<Coupon> coupons = new ArrayList<Coupon>();
					for (int i = 0; i < couponInfos.size(); i++) {
						PayData data = couponInfos.get(i);
						int num = data.getUseNum();
						if (num > 0) {
							Coupon coupon = data.getCoupon();
							coupons.add(coupon);
						}
					}
					carg.setCoupons(coupons);
					
				}else if(coupons.size()>0){
					carg.setCoupons(coupons);
				}
			}
		}

	}

	/**
	 * Card money is capped to the vip's remaining balance and to what is still owed, and never
	 * goes below 0. For example, remain 80 and need 120 give 80, while a remain of -5 gives 0.
	 * Points are cleared, but couponMoney is kept.
	 */
	public void setVipInfo(Vip vip, String password) {
		this.vip = vip;
		this.vipId = vip.getId();
		this.vipPassword = password;
		this.score = 0;
		scoreMoney = 0;
		PayInputView payView = getPayInputView();
		setVipMoney(Math.max(0,Math.min(vip.getRemain(), payView.getNeedPayMoney(this))));
		payView.closeDialog();
		payView.calcCashPay();
		payView.setCurrentInput(VipInputItemView.this);
		payView.calc();
	}

	/**
	 * When card money is positive but no active card pay method exists, it shows a message and
	 * leaves all state unchanged.
	 */
	public void setVipInfo(Vip vip, String password, double money, long score, double scoreMoney, double couponMoney) {
		if (money > 0.001 && getEnablePayMethodId() == null) {
			super.getContext().getMainViewModule().showMessage("会员卡支付方式已停用！");

			return;
		}
		this.vip = vip;
		this.vipId = vip.getId();
		this.vipPassword = password;
		this.vipMoney = money;
		this.scoreMoney = scoreMoney;
		this.couponMoney = couponMoney;
		this.score = score;
		setVipMoney(money + scoreMoney + couponMoney);
		PayInputView payView = getPayInputView();
		payView.calcCashPay();
		payView.calc();

	}

	/**
	 * Outside CRM the limit is the remaining balance, floored at 0. It is 0 when there is no vip
	 * or no active pay method.
	 */
	@Override
	public double getMaxPayMoney() {
		if(isVipCrm){
			return super.getMaxPayMoney();
		}else{
			return (vip != null && getEnablePayMethodId()!=null) ? Math.max(0, vip.getRemain()) : 0;
		}
	}

	/**
	 * The input is first clamped to what is owed, then checked against the card limit. For
	 * example, owed 100, limit 60 and input 150 become 100, then the limit 60 is set and false is
	 * returned without a recalculation.
	 */
	@Override
	public boolean onMoneyChanged(double money) {
		
		double maxMoney = getPayInputView().getNeedPayMoney(this);
		if(money>maxMoney){
			money = maxMoney;
		}
		if (money > getMaxPayMoney()) {
			setVipMoney(getMaxPayMoney());
			return false;
		} else {
			setVipMoney(money);
			getPayInputView().calcCashPay();
			getPayInputView().calc();
			return true;
		}
	}

	@Override
	public boolean havePay() {
		return vip != null && (scoreMoney > 0 || vipMoney > 0 || couponMoney > 0);
	}

	public void setVipUseMoneyView(VipUseMoneyView vipUseMoneyView) {
		this.vipUseMoneyView = vipUseMoneyView;
	}

	/**
	 * Takes the item's shown money, which setVipMoney may have raised by prepaid amounts, as the
	 * whole card amount, and drops points and coupons.
	 */
	public void reCalc() {
		vipMoney = super.getMoney();
		this.score = 0;
		this.scoreMoney = 0;
		this.couponMoney = 0;
	}

	@Override
	public void reset() {
		super.reset();
		vipId = null;
		vipPassword = null;
		vip = null;
		this.scoreMoney = 0;
		this.vipMoney = 0;
		this.score = 0;
		vipUseMoneyView = null;
		// Re-enables the one-time prepay adoption in updateCalcInfo.
		this.first = true;
		
	}
	
	/**
	 * Skipped when money equals the shown amount minus prepaid money. Otherwise card money is what
	 * is left after points and coupons. For example, 30 - 20 - 15 = -5, so all 30 goes to the card
	 * and points and coupons are cleared.
	 */
	@Override
	public void setCalcMoney(double money) {
		if (money != getMoney() - getPrePayVipMoney()) {
			vipMoney = money - scoreMoney - couponMoney;
			if (vipMoney < 0) {
				vipMoney = money;
				scoreMoney = 0;
				score = 0;
				couponMoney = 0;
			}
			setVipMoney(money);
		}
	}

	public void clearVipMoney() {
		this.scoreMoney = 0;
		this.vipMoney = 0;
		this.couponMoney = 0;
		this.score = 0;
		setVipMoney(0);
		getPayInputView().calcCashPay();
		getPayInputView().calc();
	}
	
	/**
	 * For example, 50 prepaid plus 30 new shows 80. On a reopened preordained order, only the 30
	 * is shown.
	 */
	private void setVipMoney(double money){
		if(getOrder()!=null && getOrder().isReopt() && getOrder().isPreOrdain()){
			super.setMoney(money);
		}else{
			super.setMoney(getPrePayVipMoney() + money);
		}
	}
	
	/**
	 * Sums the prepaid money of types 4, 11 and 10, the same types getPrePayVip checks.
	 */
	private double getPrePayVipMoney(){
		PayInputView pv = getPayInputView();
		return pv.getPrePayMoney(4, -1) + pv.getPrePayMoney(11, -1) + pv.getPrePayMoney(10, -1);
	}

	@Override
	public double getPayMoney() {
		return vipMoney + scoreMoney + couponMoney;
	}

	@Override
	protected boolean isSelected() {
		return vip != null;
	}

	/**
	 * Stores the caller's list itself, so resetCrmCoupon clears that same list.
	 */
	public void setCouponInfos(List<CouponData> couponInfos) {
		this.couponInfos = couponInfos;

	}

	/**
	 * Clears coupon state only; the shown money is unchanged until the next setVipMoney call.
	 */
	public void resetCrmCoupon() {

		couponMoney = 0;
		couponInfos.clear();
		coupons.clear();
		getPayInputView().cleanUseCoupon();
	}

	public boolean isVipCrm() {
		return isVipCrm;
	}
}
