/*
 * Consume result that also carries the coupon codes used; a null array counts as zero codes.
 */
package unnamed;

public class UseGrouponResult extends ConsumeResult {
    public String[] couponCodes;

    public String[] getCouponCodes() {
        return couponCodes;
    }

    @Override
    public String toString() {
        // Only the number of coupon codes is printed, not the codes themselves.
        return "UseGrouponResult{" +
                "success=" + isSuccess() +
                ", errMsg=" + getErrMsg() +
                ", couponCodes=" + (couponCodes == null ? 0 : couponCodes.length) +
                '}';
    }

    public void setCouponCodes(String[] couponCodes) {
        this.couponCodes = couponCodes;
    }

    public int getCouponCount() {
        return couponCodes == null ? 0 : couponCodes.length;
    }
}
