package com.px.bill.view.data;

import com.chen.iui.IView;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.BillOrderMainView;
import com.px.calc.MoneyTool;
import com.px.client.SingleDiscount;
import com.px.food.FoodActivityDetail;
import com.px.order.SingleOrder;

import unnamed.CallbackHost;

/**
 * A food of the bill on the bill screen's list: the ordered food (or combo) and the discount
 * picked for it on this bill, which goes into the bill argument. A click opens the food's action
 * menu.
 */
public class SingleOrderItemData {

	private final BillOrderMainView billView;
	private final SingleOrder singleOrder;
	/** The discount picked on this bill; null for none. */
	private SingleDiscount discount;

	public SingleOrderItemData(BillOrderMainView billView, SingleOrder singleOrder) {
		this.billView = billView;
		this.singleOrder = singleOrder;
	}

	public SingleOrder getSingleOrder() {
		return singleOrder;
	}

	public String getName() {
		return singleOrder.getName();
	}

	/** The quantity in 10000ths, as MoneyTool counts it. */
	public int getNum() {
		return MoneyTool.toNum(singleOrder.getNum());
	}

	/** The unit price as text. */
	public String getPrice() {
		return NumTool.floatString(singleOrder.getPrice());
	}

	/** The unit price (fen) as set by hand, before the activity price. */
	public int getIntPrice() {
		return singleOrder.getRealPrice();
	}

	public String getVipPrice() {
		return NumTool.intToFloat2(singleOrder.getRealVipPrice());
	}

	public FoodActivityDetail getFoodActivity() {
		return singleOrder.getFoodActivityDetail();
	}

	/** The discount shown under the price: a new price or a percentage, with its reason. */
	public String getDiscountInfo() {
		SingleDiscount d = getDiscount();
		if (d == null) {
			return "";
		}
		String info;
		if (d.isIsPrice()) {
			info = "改价 ￥" + NumTool.intToFloat2(d.getPrice());
		} else if (d.getDiscount() != 100) {
			info = "折扣 " + d.getDiscount() + "%";
		} else {
			return "";
		}
		return StringTool.isNotEmpty(d.getDiscountReason()) ? info + " " + d.getDiscountReason() : info;
	}

	public String getOrderName() {
		return singleOrder.getWaiterName();
	}

	public long getOrderTime() {
		return singleOrder.getStartTime();
	}

	/** The practices, else the memo. */
	public String getMemo() {
		String method = singleOrder.getMethod();
		return StringTool.isNotEmpty(method) ? method : singleOrder.getMemo();
	}

	public String getDetailId() {
		return singleOrder.getDetailId();
	}

	public String getMergeId() {
		return singleOrder.getMergeId();
	}

	/** The food's key in the server's food requests: the detail id, "combo" before it for a combo. */
	public String getComboKey() {
		return isCombo() ? "combo" + getDetailId() : getDetailId();
	}

	/** The ordered quantity as a plain number. */
	public float getQuantity() {
		return singleOrder.getNum();
	}

	public boolean isCombo() {
		return singleOrder.isCombo();
	}

	public boolean isCancel() {
		return singleOrder.isCancel();
	}

	public boolean isGift() {
		return singleOrder.isGift();
	}

	public boolean isWait() {
		return singleOrder.isWait();
	}

	public boolean isWeight() {
		return singleOrder.isWeight();
	}

	public boolean isFinish() {
		return singleOrder.isFinished();
	}

	/** A food of a third-party reservation. */
	public boolean isMdPre() {
		return singleOrder.isMeiDaPreFood();
	}

	/**
	 * The discount picked on this bill, else the one the order holds for the food (a percentage
	 * under 100); null for none.
	 */
	public SingleDiscount getDiscount() {
		if (discount == null && singleOrder.getOrderSingleDiscount() > 0 && singleOrder.getOrderSingleDiscount() < 100) {
			return new SingleDiscount(getDetailId(), singleOrder.getOrderSingleDiscount(),
					singleOrder.getOrderSingleDiscountReason(), getMergeId());
		}
		return discount;
	}

	/** Whether a discount is picked on this bill. */
	public boolean haveDiscount() {
		return discount != null;
	}

	/**
	 * Picks the discount for this food (null drops it); permissionInfo is the manager's
	 * authorisation when one was needed. The bill is calculated again.
	 */
	public void setDiscount(SingleDiscount discount, CallbackHost permissionInfo) {
		if (discount != null) {
			// The food's detail and merge ids go with it.
			SingleDiscount d = new SingleDiscount(getDetailId(), discount.getDiscount(), discount.getDiscountReason(),
					getMergeId());
			d.setIsPrice(discount.isIsPrice());
			d.setPrice(discount.getPrice());
			discount = d;
		}
		this.discount = discount;
		billView.onSingleDiscountChanged(this, permissionInfo);
	}

	/** Takes the bill argument's discount for this food without calculating again. */
	public void setBillDiscount(SingleDiscount discount) {
		this.discount = discount;
	}

	public void onClick(IView view) {
		billView.showFoodMenu(this, view);
	}
}
