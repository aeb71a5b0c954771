/*
 * Simulates coupon checking, coupon use and coupon consumption without calling any remote service.
 * Each of the three operations first sleeps 2 s when the code ends in "9". A code starting with
 * "1" then succeeds with fixed data, and any other code fails with a not-found message. Any
 * Throwable is logged and turned into a failed result that carries its message. send must store a
 * DataStore3 before openChannel can succeed, since the success path reads callback.getAmount().
 */
package unnamed;

import java.util.Map;
import java.util.Random;

public class DefaultGrouponChecker implements ProtocolCodec {

    private static final String TAG = "DefaultGrouponChecker";

    /**
     * Seeded with the current time, so the generated codes differ from run to run.
     */
    public final Random random = new Random(System.currentTimeMillis());
    public DataStore3 callback;

    public DefaultGrouponChecker() {
    }

    @Override
    public void send(DataStore3 handler) {
        // Stored for openChannel, which copies its amount into the result value; while it is null,
        // the success path throws and the result becomes a failure.
        callback = handler;
    }

    @Override
    public int readCount(int grouponType) {
        return 28;
    }

    @Override
    public GrouponCheckResult openChannel(int grouponType, Map<String, String> params, String code) {
        GrouponCheckResult result = new GrouponCheckResult();
        try {
            // "19" is delayed and then succeeds, "29" is delayed and then fails, and "12" succeeds
            // at once.
            if (code.endsWith("9")) { //模拟网络延迟
                IoUtils.sleepQuietly(2000);
            }

            if (code.startsWith("1")) {
                result.setSuccess(true);
                result.setNum(12);
                result.setPrice(80d);
                result.setValue(callback.getAmount());
                result.setTime("2018-12-22");
                result.setDesc("美团测试券");
            } else {
                result.setSuccess(false);
                result.setMessage("券号不存在");
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            result.setSuccess(false);
            result.setMessage("验券错误," + e.getMessage());
        }
        return result;
    }

    /** 生成指定长度的随机数字串。 */
    public String randomDigits(int length) {
        // Each char is '0' plus a value from 0 to 9, so length 4 gives something like "0731";
        // length 0 gives an empty string.
        char[] pwd = new char[length];
        for (int i = 0; i < length; i++) {
            pwd[i] = (char) ('0' + random.nextInt(10));
        }
        return new String(pwd);
    }

    @Override
    public UseGrouponResult openStream(int grouponType, Map<String, String> params, String code, int n, String oid, String pid, String proCode) {
        UseGrouponResult result = new UseGrouponResult();
        try {
            if (code.endsWith("9")) { //模拟网络延迟
                IoUtils.sleepQuietly(2000);
            }

            if (code.startsWith("1")) {
                result.setSuccess(true);
                // The result holds n codes: the given code first, then n-1 random 12-digit
                // strings, so n=3 gives [code, r1, r2]; n=0 throws on codes[0], and the catch
                // turns that into a failed result.
                String[] codes = new String[n];
                codes[0] = code;
                for (int i = 1; i < codes.length; ++i) {
                    codes[i] = randomDigits(12); //生成随机码
                }
                result.setCouponCodes(codes);
            } else {
                result.setSuccess(false);
                result.setMessage("券号不存在");
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            result.setSuccess(false);
            result.setMessage("用券错误," + e.getMessage());
        }
        return result;
    }

    @Override
    public ConsumeResult openSession(int grouponType, Map<String, String> params, String code, String oid, String pid, String proCode) {
        // Built as a UseGrouponResult, but only success and message are set here; no coupon codes.
        ConsumeResult result = new UseGrouponResult();
        try {
            if (code.endsWith("9")) { //模拟网络延迟
                IoUtils.sleepQuietly(2000);
            }

            if (code.startsWith("1")) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
                result.setMessage("券号不存在");
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            result.setSuccess(false);
            result.setMessage("用券错误," + e.getMessage());
        }
        return result;
    }

    @Override
    public int getStatus(int grouponType) {
        return 28;
    }

    @Override
    public boolean isValid(int grouponType) {
        // Only type 1 counts as valid, while isSupported accepts every type.
        return grouponType == 0x0001;
    }

    @Override
    public boolean isSupported(int grouponType) {
        return true;
    }
}
