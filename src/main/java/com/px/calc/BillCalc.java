/*
 * Computes a bill's long amounts: combo orders and then single orders are priced one by one
 * through reused calculators, and their gross, discounted and gift amounts and discount breakdowns
 * are added into instance fields. A service charge is then added, the total is rounded by a wipe
 * method, coupon payments are allocated across foods, and the order is updated before a
 * BillCalcResult is built. The ServiceCharge from the bill arguments is mutated in place and
 * written back to the order. The running totals are never reset, so each instance serves one
 * calcPrice call.
 */
package com.px.calc;

import com.chen.util.LongCalc;
import com.px.calc.data.IBillArg;
import com.px.calc.data.IComboOrder;
import com.px.calc.data.IServerOrder;
import com.px.calc.data.ISingleOrder;
import com.px.calc.data.LongFoodDiscount;
import com.px.calc.groupon.CalcFood;
import com.px.calc.groupon.GrouponCalc;
import com.px.client.SingleDiscount;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单计算，全部均为long类型
 * 账单计算结果可直接设置到账单上
 *
 */
public class BillCalc {
	
	private static final String TAG = "NewBillCalc";
	private static final long INT_100 = 100L ;
	/**
	 * The low two bits of a wipe method pick the rounding kind (WIPE_NO, FF, CL, ADD), and method
	 * >> 2 is the step multiplier, so a step constant is combined with a kind, e.g. WIPE_ONE_JIAO
	 * | WIPE_FF = 41.
	 */
	public static final int WIPE_NO = 0 ;
	public static final int WIPE_FF = 1 ;// 四舍五入
	public static final int WIPE_CL = 2 ;// 只舍
	public static final int WIPE_ADD = 3 ;// 只入
	/**
	 * WIPE_ONE_FENG, WIPE_ONE_JIAO, WIPE_ONE and WIPE_TEN shift down to 1, 10, 100 and 1000, which
	 * calcWipe multiplies by 100 into steps of 100, 1000, 10000 and 100000.
	 */
	public static final int WIPE_ONE_FENG = 4 ;
	public static final int WIPE_ONE_JIAO = WIPE_ONE_FENG * 10 ;
	public static final int WIPE_ONE = WIPE_ONE_JIAO * 10 ;
	public static final int WIPE_TEN = WIPE_ONE * 10 ;
	private final IServerOrder order ;
	private final IBillArg billArg ;
	private final SingleDiscount[] sds ;
	private final IInfoContext context ;
	
	public BillCalc(IServerOrder order , IBillArg billArg  , IInfoContext context){
		this.order = order ;
		this.billArg = billArg ;
		// The single-discount array is read once and shared with every per-order calculator.
		this.sds = billArg.getSingleDiscounts() ;
		this.context = context ;
	}
	
	/**
	 * 指定抹零方案
	 * @param method
	 * @return 计算后的实体，但只有数值，没有各自优惠类别的信息
	 */
	public BillCalcResult calcPrice(int method , boolean updateFoodDiscount){
		// Combos are priced before single foods; both add into price, disPrice, giftPrice and
		// foodDiscounts, which the service charge below depends on.
		calcComboFoods(order.getComboFoods());
		calcFoods(order.getFoods()) ;
		
		ServiceCharge sc = billArg.getServiceCharge();
		if (null != sc){
			switch (sc.getType()){
			// Percentage charge: price times getDiscount()/100, passed through keepMoney and
			// divided by 100 into the int value kept on sc; serviceCharge scales that value back
			// up by 100, so any remainder under 100 is dropped.
			case 0:
				sc.setValue((int) (MoneyTool.keepMoney(this.price * sc.getDiscount() / 100) / INT_100)) ;
				this.serviceCharge = INT_100 * sc.getValue() ;
				break;
			case 1:
			case 3:
				this.serviceCharge = INT_100 * sc.getValue() ;
				break;
			// Minimum-spend top-up, never negative: value 5 with disPrice 300 gives minMoney
			// 50000, a shortfall of 50000 - 30000 = 20000 stored on sc, and serviceCharge 200;
			// with disPrice 30000 the result is 0.
			case 2:
				long minMoney = INT_100 * 100 * sc.getValue();
				this.serviceCharge = Math.max(0, minMoney - INT_100 * disPrice) ;
				sc.setValue(LongCalc.longToInt(this.serviceCharge));
				this.serviceCharge /= 100;
				break;
			default:
				this.serviceCharge = 0L ;
				sc.setValue(0);
				break;
			}
		}
		// The difference wipeEnd - discountEnd is the system wipe, positive when rounding raised
		// the total.
		final long discountEnd = disPrice + this.serviceCharge - this.couponServiceCharge ;
		long wipeEnd = discountEnd ;
		// Only kinds 1 to 3 in the low bits round; WIPE_NO keeps the amount.
		if ((method & 3) != 0){
			wipeEnd = calcWipe(discountEnd, method);
		}
		
		// 计算券类支付的消费分配
		if (billArg.haveCouponPay()){
			// Allocation runs after wiping because the system wipe is folded into the service
			// charge or the other-pay amount.
			calcCouponPay(order, billArg, serviceCharge, wipeEnd - discountEnd , updateFoodDiscount);
		}
		order.setServiceCharge(sc);
		order.setWipeMethod(method);
		order.setWipeMethodWipe(wipeEnd - discountEnd);
		order.setWipeMony(billArg.getWipe());
		
		// The manual wipe from the bill arguments is subtracted after rounding, so it is not
		// itself rounded.
		return getResult(method, wipeEnd - billArg.getWipe());
	}
	
	/**
	 * Clears the commission and stores the time discount on the order before table commission is
	 * computed from the final amount. Take-out meal and delivery money are added and 100 times the
	 * preferential discount is subtracted; gift money goes into need and the discounted total but
	 * not into the wiped total.
	 */
	private BillCalcResult getResult(int method, long result){
		order.setCommission(null);
		order.setTimeDiscountMoney(foodDiscounts.getTimeDiscount());
		OrderCalcTool.calcTableCommission(order,result);

		long outMonkey = 0 ;
		if (order.isOut()){
			outMonkey = order.getOutMealMoney() + order.getOutSendMoney() ;
		}
		long preDis = INT_100 * order.getPreferentialDiscount() ;
		
		return new BillCalcResult(method, price + giftPrice +outMonkey, disPrice + giftPrice + outMonkey - preDis, result + outMonkey - preDis, giftPrice, foodDiscounts.getVipDiscount(), foodDiscounts.getPartDiscount(), foodDiscounts.getFullDiscount(), foodDiscounts.getSingleDiscount(), serviceCharge, foodDiscounts.getComboDiscount(), order.getMinMoney(), foodDiscounts.getTimeDiscount(), foodDiscounts.getTimeDiscount() + this.addTimeDiscount
				,this.couponServiceCharge , this.couponVipDiscount , this.couponPartDiscount , this.couponFullDiscount , this.couponSingleDiscount
				);
	}
	
	/**
	 * 指定抹零方案
	 * @param method
	 * @return 计算后的实体，但只有数值，没有各自优惠类别的信息
	 */
	public BillCalcResult calcPrice(int method , boolean updateFoodDiscount , List<ClientServiceCharge> list){
		// Same flow as the other calcPrice but without type 2; the client service charges'
		// getRValue() values are summed and taken off the charge.
		calcComboFoods(order.getComboFoods());
		calcFoods(order.getFoods()) ;
		ServiceCharge sc = billArg.getServiceCharge();
		long totalMinServiceChargeValue = 0 ;
		for (ClientServiceCharge item : list){
			totalMinServiceChargeValue += (long) item.getRValue() ;
		}
		if (null != sc){
			switch (sc.getType()){
			case 0:
				sc.setValue((int) (MoneyTool.keepMoney(this.price * sc.getDiscount() / 100) / INT_100)) ;
				this.serviceCharge = INT_100 * sc.getValue() ;
				break;
			case 1:
			case 3:
				this.serviceCharge = INT_100 * sc.getValue() ;
				break;
			default:
				this.serviceCharge = 0L ;
				sc.setValue(0);
				break;
			}
			// True exactly when the sum is at most disPrice: a sum of 500 with disPrice 800 takes
			// 50000 off serviceCharge and 500 off sc's value; otherwise nothing is taken off.
			if (Math.max(0, totalMinServiceChargeValue - disPrice) <= 0){
				this.serviceCharge -= totalMinServiceChargeValue * INT_100 ;
				sc.setValue((int) (sc.getValue() - totalMinServiceChargeValue));
			}
		}
		final long discountEnd = disPrice + this.serviceCharge - this.couponServiceCharge ;
		long wipeEnd = discountEnd ;
		if ((method & 3) != 0){
			wipeEnd = calcWipe(discountEnd, method);
		}
		
		// 计算券类支付的消费分配
		if (billArg.haveCouponPay()){
			calcCouponPay(order, billArg, serviceCharge, wipeEnd - discountEnd , updateFoodDiscount);
		}
		
		order.setServiceCharge(sc);
		order.setWipeMethod(method);
		order.setWipeMethodWipe(wipeEnd - discountEnd);
		order.setWipeMony(billArg.getWipe());
		
		return getResult(method, wipeEnd - billArg.getWipe());
	}
	
	/**
	 * Running totals filled by calcComboFoods and calcFoods; they are only added to, so a second
	 * calcPrice on the same instance would count every order twice.
	 */
	private long price = 0L ;
	private long disPrice = 0L ;
	private long giftPrice = 0L ;
	private final LongFoodDiscount foodDiscounts = new LongFoodDiscount() ;
	private long serviceCharge = 0L ;
	
	/**
	 * Subtracted from discountEnd (service charge) and copied into the result; they start at 0.
	 */
	private long couponServiceCharge = 0L ;
	private long couponVipDiscount = 0L ;
	private long couponPartDiscount = 0L ;
	private long couponFullDiscount = 0L ;
	private long couponSingleDiscount = 0L ;
	
	/**
	 * Time discount of orders whose price was not used; it reaches only the result's
	 * clientTimeDiscount.
	 */
	private long addTimeDiscount = 0L ;
	
	private void calcFoods(ISingleOrder[] singleOrders){
		if (null != singleOrders){
			int size = singleOrders.length ;
			if (size > 0){
				// One calculator serves all single orders; its needMoney, remainMoney, giftPrice
				// and foodDiscounts are read right after each call, before the next call replaces
				// them.
				SingleOrderCalcLong singleOrderCalc = new SingleOrderCalcLong(context, billArg, sds);
				for (int index = 0 ; index < size ; index ++){
					ISingleOrder singleOrder = singleOrders[index];
					if (null != singleOrder){
						// Gift money always counts; when the price is not used, only the order's
						// time discount is kept.
						boolean isUsePrice = singleOrderCalc.calcSingleOrder(singleOrder,order);
						this.giftPrice += singleOrderCalc.giftPrice ;
						if (isUsePrice){
							this.price += singleOrderCalc.needMoney ;
							this.disPrice += singleOrderCalc.remainMoney ;
							foodDiscounts.add(singleOrder.getDiscounts());
						}else {
							this.addTimeDiscount += singleOrderCalc.foodDiscounts.getTimeDiscount() ;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same as calcFoods for combo orders, with the same null and empty handling.
	 */
	private void calcComboFoods(IComboOrder[] comboOrders){
		if (null != comboOrders){
			int size = comboOrders.length ;
			if (size > 0){
				ComboOrderCalcLong comboOrderCalc = new ComboOrderCalcLong(context, billArg, sds);
				for (int index = 0 ; index < size ; index ++){
					IComboOrder comboOrder = comboOrders[index];
					if (null != comboOrder){
						boolean isUsePrice = comboOrderCalc.calcComboOrder(comboOrder);
						giftPrice += comboOrderCalc.giftPrice ;
						if (isUsePrice){
							price += comboOrderCalc.needMoney ;
							disPrice += comboOrderCalc.remainMoney ;
							foodDiscounts.add(comboOrder.getDiscounts());
						} else {
							this.addTimeDiscount += comboOrderCalc.foodDiscounts.getTimeDiscount() ;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 计算券类支付的消费分配
	 * @param order
	 */
	private void calcCouponPay(final IServerOrder order , final IBillArg billArg , final long serviceChargeValue , final long systemWipe , boolean updateFoodDiscount){
		// 1、先拿出消费计算券类消费
		List<ICGroupon> checkeds = new ArrayList<>() ;
		// Each coupon pay is tagged with itself and passed as an ICGroupon; getPays() must be
		// non-null here.
		Pay[] pays = billArg.getPays() ;
		for (int index = 0 ; index < pays.length ; index ++){
			Pay pay = pays[index] ;
			if (pay.isCoupon()){
				pay.setTag(pay);
				checkeds.add(pay);
			}
		}
		
		GrouponCalc grouponCalc = GrouponCalc.getGrouponCalc(order, checkeds) ;
		// 设置其他支付固定金额
		long serviceCharge = serviceChargeValue ;
		// A positive system wipe (rounded up) is charged like service charge; a negative one
		// (rounded down) counts as extra non-coupon payment, together with the manual wipe and pay
		// types 9, 7 and 6.
		if (systemWipe > 0){
			serviceCharge += systemWipe;
		}
		long otherPayMoneyLong = LongCalc.doubleToLong(billArg.getWipe() + billArg.getPayMoney(9) + billArg.getPayMoney(7) + billArg.getPayMoney(6));
		if (systemWipe < 0){
			otherPayMoneyLong -= systemWipe;
		}
		grouponCalc.setOtherPayMoney(otherPayMoneyLong);
		// Scaled by 100, the same factor this class uses between service-charge values and
		// amounts.
		grouponCalc.setServiceCharge(INT_100 * serviceCharge, billArg.getServiceCharge());
		CalcFood[] calcFoods = grouponCalc.allocate();
		
		// After allocation each coupon pay takes its share from the allocated foods.
		for (int index = 0 ; index < pays.length ; index ++){
			Pay pay = pays[index] ;
			if (pay.isCoupon()){
				OrderCalcTool.updateMoney(calcFoods,pay);
			}
		}
	}
	
	/**
	 * Rounds discountEnd to a step of (method >> 2) * 100 by the kind in method & 3; a zero step
	 * or kind 0 returns it unchanged.
	 */
	public static long calcWipe(long discountEnd , int method) {
		int type = method & 3 ;
		long wipeEnd = discountEnd ;
		if (type >= WIPE_FF && type <= WIPE_ADD){
			long accurace = (method >> 2) * INT_100 ;
			long tp = wipeEnd ;
			if (accurace > 0){
				switch (type) {
				// Half-up on the first digit below the step: with method 41 (step 1000), 12345
				// gives 12000 (hasDiv 3) and 12567 gives 13000 (hasDiv 5); 12499 has hasDiv 4 and
				// stays 12000.
				case WIPE_FF:
					wipeEnd = (tp / accurace) * accurace ;
					if (wipeEnd != discountEnd){
						long hasDiv = (tp - wipeEnd) / (accurace / 10) ;
						
						if (hasDiv > 4){
							wipeEnd += accurace ;
						}
					}
					break;
				case WIPE_CL:
					wipeEnd = (tp / accurace) * accurace ;
					break;
				// Rounds up: 12001 with step 1000 becomes 13000, while an exact multiple stays.
				case WIPE_ADD:
					wipeEnd = (tp / accurace) * accurace ;
					if (discountEnd > wipeEnd){
						wipeEnd += accurace ;
					}
					break;
				default:
					break;
				}
			}
		}
		return wipeEnd;
	}
	
}
