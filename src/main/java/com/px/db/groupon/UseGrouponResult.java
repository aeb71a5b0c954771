/*
 * Adds the coupon codes to the consume result, while success and the error message come from the
 * parent.
 */
package com.px.db.groupon;

import unnamed.ConsumeResult;

public class UseGrouponResult extends ConsumeResult {
    private static final String TAG = "GrouponCheckResult";

    private String[] couponCodes;
    public UseGrouponResult() {
    }

    public String[] getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(String[] couponCodes) {
        this.couponCodes = couponCodes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UseGrouponResult{");
        sb.append("success=").append( super.isSuccess());
        sb.append(", errMsg=").append( super.getErrMsg());
        sb.append(", couponCodes=").append(null == couponCodes ? 0 :  couponCodes.length);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A null array counts as zero codes; toString prints this count rather than the codes
     * themselves.
     */
    public int getCount() {
        return null == couponCodes ? 0 : couponCodes.length;
    }
}
