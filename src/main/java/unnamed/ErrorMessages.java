/*
 * Turns numeric error codes into display messages. Codes of 100000 and above are looked up through
 * ErrorCode.findMsg, and smaller codes through ErrorMessageTable. When nothing is found, each
 * method falls back to its own text. The payment variant ends in a fixed notice telling the user
 * to check the payment bill, and the code variant appends the code in parentheses.
 */
package unnamed;

import com.px.ErrorCode;

public class ErrorMessages {

    public static String findErrorMessage(int errorCode) {
        String errorMsg = ErrorCode.findMsg(errorCode);
        // A null or empty message from ErrorCode gives the generic unknown-error text.
        return errorMsg == null || errorMsg.length() <= 0 ? "未知错误" : errorMsg;
    }

    public static String getErrorMessage(int errorCode) {
        AppLog.info("ErrManager", "error code =" + errorCode);
        if (errorCode >= 100000) {
            return findErrorMessage(errorCode);
        }
        // The table is consulted before the zero check, so a table entry for 0 wins over the
        // no-error text.
        if (ErrorMessageTable.find(errorCode) != null) {
            return ErrorMessageTable.find(errorCode);
        }
        return errorCode == 0 ? "无错误" : "未知错误 " + errorCode;
    }

    /**
     * Never uses ErrorCode, even for codes of 100000 and above; anything not in the table and not
     * zero gets the fixed payment-result notice.
     */
    public static String getPaymentErrorMessage(int errorCode) {
        AppLog.info("ErrManager", "error2 code =" + errorCode);
        if (ErrorMessageTable.find(errorCode) != null) {
            return ErrorMessageTable.find(errorCode);
        }
        if (errorCode == 0) {
            return "无错误";
        }
        AppLog.infoFormat("ErrManager", "code = %d ", errorCode);
        return "支付结果未知：请到示例收银移动支付账单核对。若无对应账单，请再次扫码支付一次，上次支付金额会自动退回给顾客。";
    }

    public static String getErrorMessageWithCode(int errorCode) {
        AppLog.infoFormat("ErrManager", "error3 code =%d", errorCode);
        // Zero is checked first here, unlike getErrorMessage, so 0 always yields the no-error text
        // without a table lookup.
        if (errorCode == 0) {
            return "无错误";
        }
        if (errorCode >= 100000) {
            // For example, code 100123 with message M yields "M(100123)".
            return findErrorMessage(errorCode) + "(" + errorCode + ")";
        }
        if (ErrorMessageTable.find(errorCode) != null) {
            return ErrorMessageTable.find(errorCode) + "(" + errorCode + ")";
        }
        return "未知错误 " + errorCode;
    }
}
