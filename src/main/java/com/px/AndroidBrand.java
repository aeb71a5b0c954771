/*
 * Decides from the device brand string whether a cash box is present by comparing it against a
 * fixed set of exact, case-sensitive names.
 */
package com.px;

import android.os.Build;

public class AndroidBrand {
    private static final String TAG = "AndroidBrand";

    public static boolean isHaveCashBox() {
        // Checks the brand of the device the code is running on.
        return isHaveCashBox(Build.BRAND);
    }

    public static boolean isHaveCashBox(String brand) {
        return isSunmiCashBox(brand) || isVellerel(brand);
    }

    public static boolean isSunmiCashBox(String brand) {
        return "SUNMI".equals(brand) || "SUNMI_T1".equals(brand) || "SUNMI_D1".equals(brand);
    }

    public static boolean isVellerel(String brand) {
        return "VELLEREL".equals(brand);
    }
}
