/*
 * A mutable holder for a settlement: consumed items, a stack of items, the amounts, tax and a
 * remark. No amount is computed or checked here, so the relation between total, paid, payable and
 * change is left to callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SettlementInfo {
	
    /**
     * The reference is final but getItems returns this same list, so callers add and remove items
     * through it.
     */
    public final List<ItemInfo> items = new ArrayList<ItemInfo>(); //消费项
    public List<ItemInfo> getItems() {
		return items;
	}
    public double changeAmount;    // 找钱面额
    public double payAmount;        // 支付金额
    public double totalAmount;        // 应收面额
    /**
     * setStack replaces this stack outright, and null is accepted.
     */
    public Stack<ItemInfo> stack = new Stack<ItemInfo>();
    
	public double getChangeAmount() {
		return changeAmount;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public Stack<ItemInfo> getStack() {
		return stack;
	}
	public void setChangeAmount(double aChangeAmount) {
		this.changeAmount = aChangeAmount;
	}
	public void setPayAmount(double aPayAmount)  {
		this.payAmount = aPayAmount;
	}
	public void setTotalAmount(double aTotalAmount) {
		this.totalAmount = aTotalAmount;
	}
	public void setStack(Stack<ItemInfo> aStack) {
		this.stack = aStack;
	}
	public String getRemark()  {
		return remark;
	}

	public void setRemark(String aRemark) {
		this.remark = aRemark;
	}

	/**
	 * Null until setRemark is called.
	 */
	public String remark;    // 支付备注
	public double tax;
	public double getTax() {
		return tax;
	}
	public void setTax(double aTax) {
		this.tax = aTax;
	}
	public double discountAmount;    // 优惠金额
	public double payableAmount;    // 应付金额
	public double paidAmount;    // 已付（预付）金额
	public double getDiscountAmount() {
		return discountAmount;
	}
	public void setDiscountAmount(double aDiscountAmount) {
		this.discountAmount = aDiscountAmount;
	}
	public double getPayableAmount() {
		return payableAmount;
	}
	public void setPayableAmount(double aPayableAmount) {
		this.payableAmount = aPayableAmount;
	}
	public double getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(double aPaidAmount) {
		this.paidAmount = aPaidAmount;
	}
}
