/*
 * Classifies a payment auth code into channel 7, channel 6 or 0 by its first two digits, and
 * checks the code's length against the rule for that channel. Every public check goes through
 * detectChannel.
 */
package unnamed;

/**
 * 付款码规则类
 *
 */
public class PayAuthCodeRule {
    private static final String TAG = "PayAuthCodeRule";

    private static final int CODE_LENGTH = 16;

    /**
     * 根据付款码，判断支付渠道
     *
     * @param code 付款码
     * @return 支付渠道：7 支付宝，6 微信，0 未识别
     */
    public static int detectChannel(String code) {
        int channel = 0;
        if (code == null || code.length() < 2) {
            return channel;
        }

        boolean isAliPay = false;
        boolean isWeChat = false;
        try {
            // Example: a code starting with 28 falls in 25 to 30 and gives channel 7; one starting
            // with 13 falls in 10 to 15 and gives channel 6; one starting with 99 gives 0. A
            // non-numeric prefix throws, is logged and yields 0.
            int head = Integer.parseInt(code.substring(0, 2));
            isAliPay = (head >= 25 && head <= 30);
            isWeChat = (head >= 10 && head <= 15);
        } catch (Exception e) {
            AppLog.error(TAG, "检验码：%s,错误信息：%s", code, e.toString());
            return channel;
        }

        if (isAliPay) {
            channel = 7;
        } else if (isWeChat) {
            channel = 6;
        }
        return channel;
    }

    /**
     * 校验付款码是否满足条件
     *
     * @param code 付款码
     */
    public static boolean isValidAuthCode(String code) {
        if (code == null) {
            return false;
        }

        int channel = detectChannel(code);

        // Example: an 18-character code starting with 13 passes, and so does a 20-character one
        // starting with 28, since 16 to 24 characters are allowed for channel 7; a code with no
        // recognised channel never passes.
        boolean isWeChatCodeFit = (channel == 6 && code.length() == 18);
        boolean isAliPayCodeFit = (channel == 7 && code.length() >= 16 && code.length() <= 24);

        return isWeChatCodeFit || isAliPayCodeFit;
    }

    /**
     * 校验付款码是否满足条件
     *
     * @param code 付款码
     */
    public static boolean isValidLength(String code) {
        if (code == null) {
            return false;
        }

        int channel = detectChannel(code);

        // Unlike isValidAuthCode, any channel other than 6, unknown ones included, is checked for
        // exactly 24 characters.
        return channel == 6 ? code.length() == 18 : code.length() == 24;
    }

    public static String getChannelName(String code) {
        int channel = detectChannel(code);
        if (channel == 7) {
            return "支付宝";
        } else if (channel == 6) {
            return "微信";
        }
        return "Other";
    }

    public static int getCodeLength() {
        return CODE_LENGTH;
    }
}
