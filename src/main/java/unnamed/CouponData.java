/*
 * Wraps one coupon as a selectable pay entry that works against either a CouponSelectView or, in
 * the CRM path, a VipUseMoneyView. Selection lives in num, which addItem, selectCoupon and clear
 * set to 0 or 1. Each select or release also updates the owning view's selected coupon and, with a
 * CRM view, its balance. Money figures always come from the view. calcMaxUseMoney briefly sets
 * calc so getCount reports a trial count while the view totals. init caches the result, and
 * isEnable reads that cache until reset sets changed again.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class CouponData implements Desk, PayItem4, Countable2 {

    /**
     * Fixed at construction: the CRM view's isScoreEnabled() when that view is given, otherwise
     * the select view's isNewPricing(). When true, addItem ignores every call and isEnable runs
     * the CRM checks first.
     */
    public final boolean isVipCrm;

    /**
     * While this is below 1, getDiscount returns 0 and isSelected returns false.
     */
    public int num = 0;
    public final PayItem2 payMethod;
    /**
     * 优惠劵
     */
    public final Coupon coupon;
    public final CouponSelectView multiPayMethodView;
    public final VipUseMoneyView crmVipUseMoneyView;

    /**
     * Starts true so the first init computes cachedMaxUseMoney; init clears it and reset sets it
     * again.
     */
    public boolean changed = true;
    /**
     * Snapshot taken by init from getCurrentMaxUseMoney; isEnable reads it, so it stays as it was
     * until reset and init run again.
     */
    public long cachedMaxUseMoney;
    /**
     * True only inside calcMaxUseMoney, where it makes getCount return calcNum instead of num.
     */
    public boolean calc = false;
    public int calcNum = 0;
    /**
     * Built once from coupon.toPayInfo(); food id, price, codes, net price and availability are
     * all read from it.
     */
    public PayOrderItem couponPay;
    public String couponIdentifies;

    /**
     * Plain-mode constructor: there is no CRM view, and the pay method is taken from the coupon.
     */
    public CouponData(Coupon coupon, List<PayOrderItem> currentPayList, CouponSelectView multiPayMethodView) {
        this(coupon.getPayMethod(), currentPayList, multiPayMethodView, null, coupon);
    }

    /**
     * Needs a non-null coupon and at least one view, because isVipCrm reads multiPayMethodView
     * whenever no CRM view is passed.
     */
    public CouponData(PayItem2 payItem, List<PayOrderItem> currentPayList, CouponSelectView multiPayMethodView, VipUseMoneyView crmVipUseMoneyView, Coupon coupon) {
        this.coupon = coupon;
        this.payMethod = payItem;
        this.multiPayMethodView = multiPayMethodView;
        this.crmVipUseMoneyView = crmVipUseMoneyView;
        num = 0;
        couponPay = coupon.toPayInfo();
        isVipCrm = crmVipUseMoneyView == null ? multiPayMethodView.isNewPricing() : crmVipUseMoneyView.isScoreEnabled();
    }

    /**
     * CRM-mode constructor; couponIdentifies is assigned after the delegated constructor has run.
     */
    public CouponData(Coupon coupon, List<PayOrderItem> currentPayList, VipUseMoneyView crmVipUseMoneyView, String couponIdentifies) {
        this(coupon.getPayMethod(), currentPayList, null, crmVipUseMoneyView, coupon);
        this.couponIdentifies = couponIdentifies;
    }


    @Override
    public PayItem2 getPrinter() {
        return payMethod;
    }

    @Override
    public int getCount() {
        // For example, calcMaxUseMoney(1) makes this return 1 even while num is still 0.
        return calc ? calcNum : num;
    }

    @Override
    public String getFoodId() {
        return couponPay.getFoodId();
    }

    @Override
    public long getPrice() {
        return couponPay.getPrice();
    }

    @Override
    public String[] getCodes() {
        return couponPay.getCodes();
    }

    @Override
    public String getGrouponName() {
        return getName();
    }

    @Override
    public boolean isNetPrice() {
        return couponPay.isNetPrice();
    }

    /**
     * A CRM coupon in CRM member mode never pays for one food only.
     */
    @Override
    public boolean isFoodVoucher() {
        return !(isVipCrm && coupon.isCrm()) && couponPay.isFoodVoucher();
    }

    /**
     * Coupons are no groupons, so they go before them.
     */
    @Override
    public boolean isLowPriority() {
        return false;
    }

    @Override
    public String getFoodKey() {
        return couponPay.getFoodKey();
    }

    @Override
    public String getName() {
        return coupon.getCouponName();
    }

    @Override
    public String getState() {
        // Empty for an active pay method, otherwise a fixed label that marks the method as
        // disabled.
        return payMethod.isActive() ? "" : "已停用";
    }

    @Override
    public double getTotal() {
        return getDiscount();
    }

    @Override
    public boolean isAvailable() {
        return couponPay.isFoodAvailable();
    }

    @Override
    public boolean isValid() {
        return isVipCrm;
    }

    @Override
    public String getCouponIdentifies() {
        return couponIdentifies;
    }

    public CouponSelectView getMultiPayMethodView() {
        return multiPayMethodView;
    }

    /**
     * Takes the total the view reports with this coupon counted once, minus what the same view
     * reports as already used, floored at zero. A total of 5000 and a used amount of 3200 give
     * 1800; a used amount of 6000 gives 0.
     */
    public final long getCurrentMaxUseMoney() {
        long alreadyUseMoney = (crmVipUseMoneyView == null ? multiPayMethodView : crmVipUseMoneyView).getUsedMoney();
        long couponUseMoney = calcMaxUseMoney(1);
        if (couponUseMoney > alreadyUseMoney) {
            return couponUseMoney - alreadyUseMoney;
        }
        return 0;
    }

    public VipUseMoneyView getCrmVipUseMoneyView() {
        return crmVipUseMoneyView;
    }

    public PayOrderItem getCouponPay() {
        return couponPay;
    }

    @Override
    public boolean isMulti() {
        return false;
    }

    @Override
    public boolean isCrmVipEnabled() {
        // An instance without a CRM view returns false even when isVipCrm is true.
        return isVipCrm && crmVipUseMoneyView != null;
    }

    /**
     * Operation 1 toggles the coupon. A num of 1 drops to 0 and releases it. A num of 0 becomes 1
     * and registers this coupon with the view; with a CRM view it also adjusts the balance by the
     * coupon's min fee and pay method value. Operation 3 releases and clears. Any other code
     * changes nothing. The method returns at once in CRM mode or when isEnable is false.
     */
    @Override
    public void addItem(PayMethodView dataSource, int operation) {
        if (isVipCrm) {
            return;
        }
        if (!isEnable()) {
            return;
        }
        int _num = num;
        // For operation 1, the coupon-change event fires whenever either view is present, and it
        // fires before num changes.
        if (operation == 1) {
            if (crmVipUseMoneyView != null) {
                Events.NOTIFY_ALL_COUPON.notifyChanged();
            } else if (multiPayMethodView != null) {
                Events.NOTIFY_ALL_COUPON.notifyChanged();
            }
            if (_num == 1) {
                num = 0;
                releaseCoupon();
            } else if (_num < 1) {
                num = 1;
                if (crmVipUseMoneyView != null) {
                    crmVipUseMoneyView.selectCoupon(this);
                    crmVipUseMoneyView.adjustBalance(BigDecimal.valueOf(coupon.getMinFee()).doubleValue(), coupon.getPayMethod().getValue(), true);
                } else if(multiPayMethodView != null){
                    multiPayMethodView.setSelectedCoupon(this);

                }
            }
        } else if (operation == 3) {
            // Operation 3 calls releaseCoupon even when num is already 0.
            releaseCoupon();
            num = 0;
        }
        // Both views are refreshed only when num actually changed, which avoids redundant reloads.
        if (_num != num) {
            if (crmVipUseMoneyView != null) {
                crmVipUseMoneyView.refreshAllocation();
                crmVipUseMoneyView.updateMoney(null, null);

            } else if (multiPayMethodView != null) {
                multiPayMethodView.reloadData();
                multiPayMethodView.updateTotal();
            }
        }
    }


    @Override
    public String getCode() {
        return "";
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public String getDescription() {
        // Formats the pay method value with NumericUtils and appends the yuan suffix.
        return NumericUtils.formatDoubleStripZeros(payMethod.getValue()) + "元";
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public int getIndex() {
        return num;
    }

    @Override
    public int getQuantity() {
        return 0;
    }

    @Override
    public String getDisplayFoodId() {
        // Prefers the coupon's specification-and-practice text when it is non-empty, otherwise
        // falls back to the pay info's food id.
        if (TextUtils2.isNotEmpty(coupon.getFoodSpecificationAndPractice())) {
            return coupon.getFoodSpecificationAndPractice();
        }
        return couponPay.getFoodId();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The CRM-view counterpart of addItem; it needs crmVipUseMoneyView to be non-null. It returns
     * false only when isEnable is false. A repeated select or deselect returns true without
     * touching the view.
     */
    public boolean selectCoupon(boolean select) {
        if (!isEnable()) {
            return false;
        }
        int _num = num;
        if (select) {
            if (_num < 1) {
                num = 1;
                crmVipUseMoneyView.selectCoupon(this);
                // The true flag here is undone by releaseCoupon's false call with the same min fee
                // and pay method value.
                crmVipUseMoneyView.adjustBalance(BigDecimal.valueOf(coupon.getMinFee()).doubleValue(), coupon.getPayMethod().getValue(), true);
            }
        } else {
            // The coupon is released only when it was selected.
            if (_num > 0) {
                releaseCoupon();
            }
            num = 0;
        }
        if (_num != num) {
            crmVipUseMoneyView.refreshAllocation();
            crmVipUseMoneyView.updateMoney(null, null);
        }
        return true;
    }

    /**
     * Leaves num unchanged, so callers reset it themselves. Without a CRM view it needs the select
     * view, whose selected coupon it sets to null.
     */
    public final void releaseCoupon() {
        if (crmVipUseMoneyView == null) {
            multiPayMethodView.setSelectedCoupon(null);
        } else {
            crmVipUseMoneyView.cancelCurrentSelData(this);
            crmVipUseMoneyView.adjustBalance(BigDecimal.valueOf(coupon.getMinFee()).doubleValue(), coupon.getPayMethod().getValue(), false);
        }
    }

    @Override
    public boolean addItemChecked(PayMethodView dataSource, int operation, boolean isChecked) {
        return false;
    }

    /**
     * Runs only while changed is true. It then clears changed and caches the current maximum use
     * money, so repeated calls do nothing until reset. When there is no select view it reads the
     * CRM view, so one of the two must be set.
     */
    @Override
    public void init() {
        if (changed) {
            if (multiPayMethodView != null) {
                if (multiPayMethodView.getSelectedCoupon() != null) {
                    isSelected();
                }
            } else if (crmVipUseMoneyView.getSelectedCoupons() != null) {
                isSelected();
            }
            changed = false;
            cachedMaxUseMoney = getCurrentMaxUseMoney();
        }
    }


    /**
     * Zero when the coupon is disabled or unselected. Otherwise it is the owning view's
     * calcUseMoney for this pay method's id, with the CRM view taking precedence.
     */
    @Override
    public double getDiscount() {
        if (!isEnable() || num < 1) {
            return 0;
        }
        if (crmVipUseMoneyView == null) {
            return multiPayMethodView.calcUseMoney(getPayMethodCode());
        }
        return crmVipUseMoneyView.calcUseMoney(getPayMethodCode());
    }

    /**
     * Sets calc and calcNum, asks the view for its total through getTotalAmount or
     * sumChannelMoney, then clears calc again. The parameter shadows the num field.
     */
    public final long calcMaxUseMoney(int num) {
        calc = true;
        calcNum = num;
        long ret;
        if (crmVipUseMoneyView == null) {
            ret = multiPayMethodView.getTotalAmount();
        } else {
            ret = crmVipUseMoneyView.sumChannelMoney();
        }
        calc = false;
        return ret;
    }

    @Override
    public Coupon getSettings() {
        return coupon;
    }

    @Override
    public String getPayMethodCode() {
        return payMethod.getId();
    }

    /**
     * With CRM mode and a CRM view, it returns true at once when the view's selectCoupons(this)
     * holds and remainingBalance is positive. Otherwise it returns false in any of these cases: a
     * single selected coupon lacks the option flag; any coupon is selected and this one lacks it;
     * hasBalance rejects the min fee; hasRemaining or canUseCoupon fails; or remainingBalance is
     * not positive. If none of these apply, or outside CRM mode, it needs num above 0 or an active
     * pay method with cachedMaxUseMoney above 0. For example, num 0, active and a cache of 0 gives
     * false.
     */
    @Override
    public boolean isEnable() {
        if(isVipCrm){

            if(crmVipUseMoneyView!= null){
                if ((crmVipUseMoneyView.selectCoupons(this) && crmVipUseMoneyView.remainingBalance > 0)){
                    return true;
                }else if(crmVipUseMoneyView.getSelectedCoupons().size() == 1 && !(crmVipUseMoneyView.getSelectedCoupons().get(0).getSettings().isOptionFlagSet())) {
                    return false;
                }else if(!crmVipUseMoneyView.getSelectedCoupons().isEmpty() && !(getSettings().isOptionFlagSet())){
                    return false;
                }else if(!(crmVipUseMoneyView.hasBalance(BigDecimal.valueOf(coupon.getMinFee()).doubleValue()))){
                    return false;
                }else if(!(crmVipUseMoneyView.hasRemaining())){
                    return false;
                }else if(!(crmVipUseMoneyView.canUseCoupon(this))){
                    return false;
                }else if(crmVipUseMoneyView.remainingBalance <= 0){
                    return false;
                }



            }

        }

         return  (num > 0 ||  (payMethod.isActive() && cachedMaxUseMoney > 0));
    }


    @Override
    public boolean isSelected() {
        return num > 0;
    }

    @Override
    public String[] getFoodIds() {
        return couponPay.getIds();
    }

    @Override
    public long getValidTime() {
        return couponPay.getDepositUnits();
    }

    /**
     * Collections.emptyList() is immutable, so callers cannot add to the returned list.
     */
    @Override
    public List<CouponData> getOrderItems(){
        return Collections.emptyList();
    }

    @Override
    public void reset() {
        // Only re-arms init; num and cachedMaxUseMoney keep their values until init runs.
        this.changed = true;
    }


    /**
     * Calls getCurrentMaxUseMoney and isEnable, so it queries the view and briefly sets calc.
     */
    @Override
    public String toString() {
        return "CouponData(isVipCrm=" + this.isVipCrm() + ", num=" + this.getCode() + ", payMethod=" + this.getPrinter() + ", coupon=" + this.getSettings() + ", multiPayMethodSelectView=" + this.getMultiPayMethodView() + ", crmVipUseMoneyView=" + this.getCrmVipUseMoneyView() + ", changed=" + this.isChanged() + ", currentMaxUseMoney=" + this.getCurrentMaxUseMoney() + ", calc=" + this.isCalc() + ", calcNum=" + this.getCalcNum() + ", couponPay=" + this.getCouponPay() + ", enable=" + this.isEnable() + ", couponIdentifies=" + this.getCouponIdentifies() + ")";
    }

    public boolean canEqual(Object other) {
        return other instanceof CouponData;
    }


    public boolean isCalc() {
        return calc;
    }


    public int getCalcNum() {
        return calcNum;
    }


    public boolean isVipCrm() {
        return isVipCrm;
    }

    @Override
    public void clear() {
        // Zeros the count without releasing the coupon from either view, unlike addItem with
        // operation 3.
        this.num = 0;
    }

    /**
     * Also compares computed values: getCurrentMaxUseMoney and isEnable query the views at call
     * time, and num enters only through isEnable. getCode always returns an empty string, so it
     * never separates two instances.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CouponData)) return false;
        final CouponData other = (CouponData) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isVipCrm() != other.isVipCrm()) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$payMethod = this.getPrinter();
        final Object other$payMethod = other.getPrinter();
        if (this$payMethod == null ? other$payMethod != null : !this$payMethod.equals(other$payMethod)) return false;
        final Object this$coupon = this.getSettings();
        final Object other$coupon = other.getSettings();
        if (this$coupon == null ? other$coupon != null : !this$coupon.equals(other$coupon)) return false;
        final Object this$multiPayMethodSelectView = this.getMultiPayMethodView();
        final Object other$multiPayMethodSelectView = other.getMultiPayMethodView();
        if (this$multiPayMethodSelectView == null ? other$multiPayMethodSelectView != null : !this$multiPayMethodSelectView.equals(other$multiPayMethodSelectView))
            return false;
        final Object this$crmVipUseMoneyView = this.getCrmVipUseMoneyView();
        final Object other$crmVipUseMoneyView = other.getCrmVipUseMoneyView();
        if (this$crmVipUseMoneyView == null ? other$crmVipUseMoneyView != null : !this$crmVipUseMoneyView.equals(other$crmVipUseMoneyView))
            return false;
        if (this.isChanged() != other.isChanged()) return false;
        if (this.getCurrentMaxUseMoney() != other.getCurrentMaxUseMoney()) return false;
        if (this.isCalc() != other.isCalc()) return false;
        if (this.getCalcNum() != other.getCalcNum()) return false;
        final Object this$couponPay = this.getCouponPay();
        final Object other$couponPay = other.getCouponPay();
        if (this$couponPay == null ? other$couponPay != null : !this$couponPay.equals(other$couponPay)) return false;
        if (this.isEnable() != other.isEnable()) return false;
        final Object this$couponIdentifies = this.getCouponIdentifies();
        final Object other$couponIdentifies = other.getCouponIdentifies();
        if (this$couponIdentifies == null ? other$couponIdentifies != null : !this$couponIdentifies.equals(other$couponIdentifies))
            return false;
        return true;
    }


    /**
     * Follows equals field for field. Each step multiplies by 59 and adds 79 or 97 for a boolean,
     * 43 for a null, and a long folded by xoring its two halves.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isVipCrm() ? 79 : 97);
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $payMethod = this.getPrinter();
        result = result * PRIME + ($payMethod == null ? 43 : $payMethod.hashCode());
        final Object $coupon = this.getSettings();
        result = result * PRIME + ($coupon == null ? 43 : $coupon.hashCode());
        final Object $multiPayMethodSelectView = this.getMultiPayMethodView();
        result = result * PRIME + ($multiPayMethodSelectView == null ? 43 : $multiPayMethodSelectView.hashCode());
        final Object $crmVipUseMoneyView = this.getCrmVipUseMoneyView();
        result = result * PRIME + ($crmVipUseMoneyView == null ? 43 : $crmVipUseMoneyView.hashCode());
        result = result * PRIME + (this.isChanged() ? 79 : 97);
        final long $currentMaxUseMoney = this.getCurrentMaxUseMoney();
        result = result * PRIME + (int) ($currentMaxUseMoney >>> 32 ^ $currentMaxUseMoney);
        result = result * PRIME + (this.isCalc() ? 79 : 97);
        result = result * PRIME + this.getCalcNum();
        final Object $couponPay = this.getCouponPay();
        result = result * PRIME + ($couponPay == null ? 43 : $couponPay.hashCode());
        result = result * PRIME + (this.isEnable() ? 79 : 97);
        final Object $couponIdentifies = this.getCouponIdentifies();
        result = result * PRIME + ($couponIdentifies == null ? 43 : $couponIdentifies.hashCode());
        return result;
    }



}
