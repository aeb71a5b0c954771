/*
 * Masks customer names, phone numbers and delivery addresses once enough time has passed since a
 * given timestamp. The time windows and the address placeholder come from an optional shared
 * DesensitizeConfig, with built-in defaults when it is absent or its values are missing or not
 * positive. The public entry points log failures and fall back to the original text, so a caller
 * gets either the masked value or the input and never an exception.
 */
package unnamed;

public class DesensitizeUtils {
    /**
     * Shared by all callers; it stays null until setConfig receives a non-null value, and every
     * getter checks for null first.
     */
    public static DesensitizeConfig config;

    public static void setConfig(DesensitizeConfig config2) {
        // A null argument is ignored, so a configuration that is already set cannot be cleared
        // this way.
        if (config2 != null) {
            config = config2;
        }
    }

    public static String desensitizeUserName(String oriUserName, Long time) {
        try {
            if (time != null) {
                long now = Clock.now();
                // Masks only when the elapsed milliseconds are strictly greater than the window; a
                // null time keeps the name as it is.
                if (now - time.longValue() > getUserNameWindow().longValue()) {
                    return maskUserName(oriUserName);
                }
            }
        } catch (Exception ex) {
            AppLog.error("DesensitizeUtils", "desensitiseUserName oriUserName:" + oriUserName + " time:" + time, (Throwable) ex);
        }
        return oriUserName;
    }

    public static String desensitizeAddress(int orderState, String oriAddress, Long finishTime, Long cancelTime) {
        try {
            // State 4 is measured from finishTime and state 5 from cancelTime; any other state
            // returns the address unchanged.
            if (orderState == 4) {
                return desensitizeAddressByTime(finishTime, oriAddress);
            }
            if (orderState == 5) {
                return desensitizeAddressByTime(cancelTime, oriAddress);
            }
            return oriAddress;
        } catch (Exception ex) {
            AppLog.error("DesensitizeUtils", "desensitizeAddress state:" + orderState + " oriAddress:" + oriAddress + " finishTime:" + finishTime + " cancelTime:" + cancelTime, (Throwable) ex);
            return oriAddress;
        }
    }

    public static String maskUserName(String userName) {
        try {
            if (!TextUtils2.isNullOrBlank(userName)) {
                // Keeps the first character and adds one star for each remaining one, so "Alice"
                // becomes "A****"; null or blank names come back as given.
                StringBuilder desensitizeUserName = new StringBuilder(userName.substring(0, 1));
                for (int i = 0; i < userName.length() - 1; i++) {
                    desensitizeUserName.append("*");
                }
                return desensitizeUserName.toString();
            }
            return userName;
        } catch (Exception ex) {
            AppLog.error("DesensitizeUtils", "desensitiseUserName oriUserName:" + userName, (Throwable) ex);
            return userName;
        }
    }

    public static String desensitizeAddressByTime(Long time, String address) {
        // Unlike the name check, the address is hidden once the elapsed time equals the window,
        // because only a strictly smaller gap keeps it.
        if (time == null || Clock.now() - time.longValue() < getAddressWindow().longValue()) {
            return address;
        }
        return getAddressPlaceholder();
    }

    public static String desensitizePhone(String oriPhone, Long time) {
        try {
            if (time != null) {
                long now = Clock.now();
                // Phones use the same window as user names, not the address window.
                if (now - time.longValue() > getUserNameWindow().longValue()) {
                    return maskPhone(oriPhone);
                }
            }
        } catch (Exception ex) {
            AppLog.error("DesensitizeUtils", "desensitisePhone oriPhone:" + oriPhone + " time:" + time, (Throwable) ex);
        }
        return oriPhone;
    }

    public static String maskPhone(String oriPhone) {
        int endLen;
        try {
            if (!TextUtils2.isNullOrBlank(oriPhone)) {
                int len = oriPhone.length();
                // Numbers shorter than 7 characters are returned unmasked.
                if (len < 7) {
                    return oriPhone;
                }
                if (len == 11) {
                    endLen = 4;
                } else {
                    endLen = 3;
                }
                // Keeps the first 3 and the last endLen characters: 11 characters give 3 + 4 stars
                // + 4, and 8 characters give 3 + 2 stars + 3.
                int starts = (len - 3) - endLen;
                String prefix = oriPhone.substring(0, 3);
                String suffix = oriPhone.substring(len - endLen, len);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < starts; i++) {
                    sb.append("*");
                }
                return prefix + sb.toString() + suffix;
            }
            return oriPhone;
        } catch (Exception ex) {
            AppLog.error("DesensitizeUtils", "desensitiseUserName oriPhone:" + oriPhone, (Throwable) ex);
            return oriPhone;
        }
    }

    public static Long getUserNameWindow() {
        DesensitizeConfig desensitizeConfig = config;
        // The configured value is in seconds and is turned into milliseconds; a null or
        // non-positive value falls back to the thirty-day default.
        if (desensitizeConfig != null && desensitizeConfig.getPreOrderDesensitizeSecs() != null && config.getPreOrderDesensitizeSecs().longValue() > 0) {
            return Long.valueOf(config.getPreOrderDesensitizeSecs().longValue() * 1000);
        }
        return CacheDurations.THIRTY_DAYS_IN_MILLIS;
    }

    public static Long getAddressWindow() {
        DesensitizeConfig desensitizeConfig = config;
        // Same rule as the user-name window, with a three-hour default.
        if (desensitizeConfig != null && desensitizeConfig.getWmDesensitizeSecs() != null && config.getWmDesensitizeSecs().longValue() > 0) {
            return Long.valueOf(config.getWmDesensitizeSecs().longValue() * 1000);
        }
        return CacheDurations.THREE_HOURS_IN_MILLIS;
    }

    public static String getAddressPlaceholder() {
        DesensitizeConfig desensitizeConfig = config;
        // A blank configured message also falls back to the built-in placeholder text.
        if (desensitizeConfig != null && TextUtils2.isNotBlank(desensitizeConfig.getDesensitizeMsg())) {
            return config.getDesensitizeMsg();
        }
        return "为保护顾客隐私，地址已隐藏";
    }
}
