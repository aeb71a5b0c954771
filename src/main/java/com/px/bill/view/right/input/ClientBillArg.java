/*
 * Collects discounts, pays, coupons and a discount reason from the input items, then end() copies
 * them into one shared OrderParams. Items may also write into getBillArg() directly, which end()
 * does not touch. end() must run after every add call, because only then are the lists copied into
 * the params.
 */
package com.px.bill.view.right.input;

import unnamed.StringList;
import com.chen.util.StringTool;
import unnamed.OrderParams;
import unnamed.PayOrderItem;
import com.px.pay.Coupon;

import java.util.ArrayList;
import java.util.List;

public class ClientBillArg {
	private static final String TAG = "ClientBillArg";
	/**
	 * Discount ids are kept unique by addDiscount.
	 */
	private final StringList discounts = new StringList();
	private final List<PayOrderItem> pays = new ArrayList<PayOrderItem>();
	private final OrderParams billArg = new OrderParams();
	private final List<Coupon> coupons=new ArrayList<Coupon>();
	private String discountReason="";
	public OrderParams getBillArg() {
		return billArg;
	}
	public void end(){
		billArg.setDiscountIds(discounts.subArray(0));
		billArg.setPays(pays.toArray(new PayOrderItem[pays.size()]));
		billArg.setDiscountReason(discountReason);
		// An empty coupon list is stored as null, not as an empty array.
		if (!coupons.isEmpty()) {
			// The bill argument holds them in the program's version's form.
			unnamed.Coupon[] array = new unnamed.Coupon[coupons.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = coupons.get(i).toCoupon2();
			}
			billArg.setCoupons(array);
		} else {
			billArg.setCoupons(null);
		}
	}
	public  void addDiscountReason(String discountReason) {
		// Empty reasons are ignored, so the last non-empty reason wins.
		if(StringTool.isNotEmpty(discountReason)){
			setDiscountReason(  discountReason);
		}
	}
	public String getDiscountReason() {
		return discountReason;
	}
	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason ;
	}
	public  void addDiscount(String discountId) {
		if(StringTool.isNotEmpty(discountId)&&!discounts.contains(discountId)){
			discounts.add(discountId);
		}
	}
	public void addPay(String payMethodId,float  money) {
		// Amounts of 0.001 or less are dropped, so 0.0005 adds nothing while 0.01 adds a pay.
		if(StringTool.isNotEmpty(payMethodId)&&money>0.001){
			pays.add(new PayOrderItem(payMethodId, money));
		}
	}
	public void addPay(String payMethodId,float  money,int num) {
		// A zero amount is kept when num is positive, so pays counted by quantity survive.
		if(StringTool.isNotEmpty(payMethodId)&&(money>0.001||num>0)){
			PayOrderItem pay= new PayOrderItem(payMethodId, money);
			pay.setNum(num);
			pays.add(pay);
		}
	}
	public void addPay(PayOrderItem pay) {
		if(pay!=null){
			pays.add(pay);
		}
	}
   /**
    * Replaces the held coupons, while addCoupons appends without removing duplicates.
    */
   public void  setCoupons(List<Coupon> coupons){
	   this.coupons.clear();
	   this.coupons.addAll(coupons);
	
   }
	public void addCoupons(List<Coupon> coupons) {
		for (Coupon coupon : coupons) {
			this.coupons.add(coupon);
		}
	}
}
