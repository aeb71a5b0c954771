/*
 * Groups coupons that share one identifier into a single selectable pay entry for the vip money
 * view. couponList holds the coupons still available and useCouponList holds those picked.
 * addItemChecked moves the head of one list to the tail of the other when CouponData.selectCoupon
 * agrees, so together the two lists keep every coupon of the group. Price, excluded foods and
 * state come from the first coupon's pay method, and isEnable asks the shared VipUseMoneyView
 * whether another coupon may be taken.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class SameCouponData implements Desk, Countable2 {

    public String couponIdentifies;

    /**
     * Coupons not yet used; the constructor places the first coupon here.
     */
    public List<CouponData> couponList = new ArrayList<CouponData>();

    /**
     * Coupons picked for use: new picks are appended and unpicking takes from the front.
     */
    @Getter
    public List<CouponData> useCouponList = new ArrayList<>();

    /**
     * Taken from the first coupon and never replaced; it supplies the price, excluded foods, CRM
     * flag and active state.
     */
    public final PayItem2 payMethod;

    @Getter
    public final VipUseMoneyView crmVipUseMoneyView;

    /**
     * Settings of the first coupon, which give the group's name, option flag and minimum fee.
     */
    public Coupon coupon;

    public SameCouponData(String couponIdentifies, CouponData couponData, VipUseMoneyView crmVipUseMoneyView) {
        this.couponIdentifies = couponIdentifies;
        couponList.add(couponData);
        this.payMethod = couponData.getPrinter();
        this.crmVipUseMoneyView = crmVipUseMoneyView;
        this.coupon = couponData.getSettings();
    }

    @Override
    public Coupon getSettings() {
        return coupon;
    }

    @Override
    public List<CouponData> getOrderItems() {
        return couponList;
    }

    @Override
    public int getQuantity() {
        // Counts both lists, so selecting or unselecting a coupon leaves the quantity unchanged.
        return couponList.size() + useCouponList.size();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public double getDiscount() {
        return 0;
    }

    public boolean hasLimit() {
        return false;
    }

    @Override
    public double getTotal() {
        return 0;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public boolean isExclusive() {
        return false;
    }

    @Override
    public String getFoodId() {
        return null;
    }

    public long getDuration() {
        return 0;
    }

    @Override
    public Object getTag() {
        return null;
    }

    /**
     * The group itself counts 0 and is for no food; its face value and excluded foods are its
     * pay method's.
     */
    @Override
    public long getPrice() {
        return MoneyUtil.doubleToUnits(payMethod.getValue());
    }

    @Override
    public String[] getCodes() {
        return payMethod.getGrouponInfo() != null ? payMethod.getGrouponInfo().getExcludeFoodIds() : null;
    }

    @Override
    public String getGrouponName() {
        return getName();
    }

    @Override
    public boolean isNetPrice() {
        return payMethod.isCrm();
    }

    @Override
    public boolean isFoodVoucher() {
        return getFoodId() != null;
    }

    @Override
    public boolean isLowPriority() {
        return false;
    }

    @Override
    public String getFoodKey() {
        return getFoodId();
    }

    public String getRemark() {
        return null;
    }

    public String getExtraInfo() {
        return null;
    }

    public String[] getTags() {
        return new String[0];
    }

    @Override
    public void clear() {
    }

    @Override
    public String getCode() {
        // Reports how many coupons are in use, as a string.
        return String.valueOf(useCouponList.size());
    }

    @Override
    public String getName() {
        return coupon.getCouponName();
    }

    @Override
    public String getDescription() {
        double total = payMethod.getValue();
        // Shows the pay method's face value, not a sum over the coupons.
        return NumericUtils.formatDoubleTwoDecimals(total) + "元";
    }

    @Override
    public boolean isSelected() {
        return !useCouponList.isEmpty();
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getState() {
        return this.payMethod.isActive() ? "" : "已停用";
    }

    @Override
    public void reset() {
        // Only couponList entries are marked changed; coupons already in use are left as they are.
        if (couponList.isEmpty()) {
            return;
        }
        for (CouponData couponData : couponList) {
            couponData.setChanged(true);
        }
    }

    @Override
    public void init() {
        if (couponList.isEmpty() && useCouponList.isEmpty()) {
            return;
        }

        for (CouponData couponData : couponList) {
            couponData.init();
        }
        for (CouponData couponData : useCouponList) {
            couponData.init();
        }
    }

    public String getCouponIdentifies() {
        return this.couponIdentifies;
    }

    @Override
    public PayItem2 getPrinter() {
        return this.payMethod;
    }

    @Override
    public boolean isEnable() {
        // When the view accepts this group through selectCoupons and balance is left, the group is
        // enabled at once and every later check is skipped.
        if (crmVipUseMoneyView.selectCoupons(this)) {
            if (crmVipUseMoneyView.remainingBalance > 0) {
                return true;
            }
        }
        // With exactly one coupon selected and its settings lacking the option flag, nothing more
        // may be added.
        if (crmVipUseMoneyView.getSelectedCoupons().size() == 1
                && !crmVipUseMoneyView.getSelectedCoupons().get(0).getSettings().isOptionFlagSet()) {
            return false;
        }

        // Once anything is selected, this group also needs the option flag in its own settings.
        if (!crmVipUseMoneyView.getSelectedCoupons().isEmpty() && !coupon.isOptionFlagSet()) {
            return false;
        }

        // The remaining checks need four things: the balance covers the coupon's minimum fee, some
        // amount remains, the next available coupon is accepted and the balance is positive. After
        // that the pay method must be active.
        if (!crmVipUseMoneyView.hasBalance(coupon.getMinFee())) {
            return false;
        }

        if (!crmVipUseMoneyView.hasRemaining()) {
            return false;
        }

        if (!couponList.isEmpty() && !crmVipUseMoneyView.canUseCoupon(couponList.get(0))) {
            return false;
        }

        if (crmVipUseMoneyView.remainingBalance <= 0) {
            return false;
        }

        return this.payMethod.isActive();
    }

    @Override
    public void addItem(PayMethodView view, int id) {
        // Shows a toast when isEnable fails, and otherwise only refreshes the view; the lists
        // change only in addItemChecked.
        if (!isEnable()) {
            crmVipUseMoneyView.getContext().getMainView().showToast("不能再使用更多券了");
            return;
        }
        view.refreshSelection();
    }

    @Override
    public boolean addItemChecked(PayMethodView view, int id, boolean checked) {
        // Trace: couponList [A, B] with none used; checking twice gives [] and [A, B]; unchecking
        // then moves A back, giving [A] and [B].
        if (checked) {
            if (couponList.isEmpty()) {
                crmVipUseMoneyView.getContext().getMainView().showToast("不能再使用更多券了");
                return false;
            }

            CouponData couponData = couponList.get(0);
            // The coupon moves only when selectCoupon(true) succeeds; a refusal shows the toast
            // and changes nothing.
            if (couponData.selectCoupon(true)) {
                couponList.remove(0);
                useCouponList.add(couponData);

                AppLog.debugFormat("SameCouponData", "券预使用数量+1：券标识：%s, 当前使用数量：%s, 剩余数量：%s", couponIdentifies, useCouponList.size(), couponList.size());
                return true;
            } else {
                crmVipUseMoneyView.getContext().getMainView().showToast("不能再使用更多券了");
                return false;
            }

        } else {

            if (useCouponList.isEmpty()) {
                return false;
            }

            CouponData couponData = useCouponList.get(0);
            if (couponData.selectCoupon(false)) {
                useCouponList.remove(0);
                // When the last used coupon goes back, the view returns to its normal state before
                // the coupon rejoins couponList.
                if (useCouponList.isEmpty()) {
                    view.resetToNormal();
                }
                couponList.add(couponData);
                AppLog.debugFormat("SameCouponData", "券预使用数量-1：券标识：%s, 当前使用数量：%s, 剩余数量：%s", couponIdentifies, useCouponList.size(), couponList.size());
                return true;
            }
            return false;
        }
    }

    /**
     * Lets the Lombok-generated equals accept any SameCouponData as a peer.
     */
    public boolean canEqual(Object other) {
        return other instanceof SameCouponData;
    }
}
