/*
 * Reads the device model from a system property and reports whether it equals one of three fixed
 * model strings.
 */
package unnamed;

import java.util.Arrays;

/**
 * 设备型号工具类
 */
public class DeviceModelUtils {

    // 特殊机型型号
    static {
        Arrays.asList(new String[]{"MT-A5", "MT-A4", "ACR1.1"});
    }

    /**
     * 获取机型
     *
     * @return String
     */
    public static String getDeviceModel() {
        try {
            return AndroidUtils.getSystemProperty("ro.product.model");
        } catch (Exception e) {
            // Any failure to read the property gives an empty string, which matches none of the
            // three models, so isSpecialDevice returns false.
            return "";
        }
    }

    /**
     * 是否是特殊机型
     *
     * @return boolean
     */
    public static boolean isSpecialDevice() {
        String model = getDeviceModel();
        if ("MT-S1".equals(model) || "L1531".equals(model) || "L1531_d".equals(model)) {
            return true;
        }
        return false;
    }

}
