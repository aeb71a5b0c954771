/*
 * Gathers discount codes, payment items and coupons for one OrderParams and copies them onto it in
 * a single step with applyToOrder. The add methods filter their input, so empty or repeated
 * discount codes and payments without a usable amount or count are dropped. Nothing reaches the
 * order until applyToOrder runs, and each call overwrites the order's discount ids, pays, reason
 * and coupons with the builder's current contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrderBuilder
{
    /**
     * Either supplied by the caller or created fresh by the no-argument constructor; the builder
     * only writes into it in applyToOrder.
     */
    public final OrderParams order;

    public final StringList discountCodes = new StringList();

    public final List<PayOrderItem> payments = new ArrayList<>();

    public final List<Coupon> coupons = new ArrayList<>();

    public String discountReason = "";

    public OrderBuilder(OrderParams order)
    {
        this.order = order;
    }

    public OrderBuilder()
    {
        this.order = new OrderParams();
    }

    public void addDiscountCode(String discountCode)
    {
        // Repeats are found with contains, so adding the same code twice keeps a single entry in
        // its first position.
        if (TextUtils2.isNotEmpty(discountCode) && !discountCodes.contains(discountCode))
        {
            discountCodes.add(discountCode);
        }
    }

    public void addPayment(String type, double amount)
    {
        // Amounts of 0.001 or less, including zero and negatives, are dropped, e.g. 0.0005 is
        // skipped while 0.01 is kept.
        if (TextUtils2.isNotEmpty(type)
            && amount > 0.001)
        {
            payments.add(new PayOrderItem(type, amount));
        }
    }
    public void addPaymentWithCount(String type, double amount,int num)
    {
        // Traces: amount 0 with num 2 takes this branch and stores the count. Amount 0 with num 0
        // fails here but passes the next test through 0 == num, so it is added without a count.
        // Amount 0 with num -1 fails both tests and is dropped.
        if (TextUtils2.isNotEmpty(type)
                && (amount > 0.001||num>0) )
        {
            PayOrderItem p = new PayOrderItem(type, amount);
            p.setNum(num);
            payments.add(p);
        }else if(TextUtils2.isNotEmpty(type) && (amount > 0.001|| 0==num )){
            PayOrderItem p = new PayOrderItem(type, amount);
            payments.add(p);
        }
    }

    public void addPaymentDetailed(String paymode, double amountOwing, int num, long manualCouponCode){
        // Unlike addPaymentWithCount, an item with no amount and a zero count is dropped here, and
        // the manual coupon code is stored as the item's activity id.
        if (TextUtils2.isNotEmpty(paymode)
                && (amountOwing > 0.001|| num>0) )
        {
            PayOrderItem p = new PayOrderItem(paymode, amountOwing);
            p.setNum(num);
            p.setActivityId(manualCouponCode);
            payments.add(p);
        }
    }

    public void addPaymentItem(PayOrderItem item) {
        // No amount or type check is applied to a ready-made item, only the null check.
        if (item != null)
            payments.add(item);
    }

    public void setDiscountReasonIfPresent(String discountReason)
    {
        if (TextUtils2.isNotEmpty(discountReason))
            setDiscountReason(discountReason);
    }

    public void setDiscountReason(String discountReason)
    {
        this.discountReason = discountReason;
    }

    public void applyToOrder()
    {
        // Discount ids, pays and reason are written unconditionally, so applying an empty builder
        // replaces them on the order with empty values.
        order.setDiscountIds(discountCodes.subArray(0));
        order.setPays(payments.toArray(new PayOrderItem[payments.size()]));
        order.setDiscountReason(discountReason);

        if (!coupons.isEmpty())
        {
            order.setCoupons(coupons.toArray(new Coupon[coupons.size()]));
        }
        else
        {
            // An empty coupon list becomes null on the order, not an empty array.
            order.setCoupons(null);
        }
    }

    public void setCoupons(List<Coupon> coupons)
    {
        this.coupons.clear();
        this.coupons.addAll(coupons);
    }

    public void addCoupons(List<Coupon> coupons)
    {
        // Appends without checking for repeats, unlike addDiscountCode.
        for (Coupon coupon : coupons)
        {
            this.coupons.add(coupon);
        }
    }

    public List<PayOrderItem> getPayments()
    {
        // Returns the builder's own list, so changes made through it are what applyToOrder later
        // copies.
        return this.payments;
    }

    public boolean isAllPaid() {
        if (payments == null)
            return false;
        // Items that are null or report isNeedSign are skipped, and the first other item makes the
        // result false. An empty list gives true, while [needSign, plain] gives false at the
        // second item.
        for (PayOrderItem item: payments) {
            if (item == null || item.isNeedSign())
                continue;
            return false;
        }
        return true;
    }

    public OrderParams getOrder()
    {
        return order;
    }
}
