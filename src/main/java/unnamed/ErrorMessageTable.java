package unnamed;

/**
 * Texts of the program's own error codes, entry 0 for code 9999, then the program's table
 * (ErrorMessages2, whose index is the code less 10000, up to 10163). Past its end, the codes the
 * server gives for a wrong 挂账 password and the member card checks of its member list. A code the
 * program gives no text reads as unknown.
 */
public final class ErrorMessageTable {
    private static final String UNKNOWN = "未知错误";

    public static final String[] messages = new String[10274 - 9999];

    static {
        messages[0] = UNKNOWN; // 9999
        System.arraycopy(ErrorMessages2.ERROR_MESSAGES, 0, messages, 1, ErrorMessages2.ERROR_MESSAGES.length);
        messages[10170 - 9999] = "密码错误"; // a wrong 挂账 password (ServiceBillTable, CreditHandler)
        messages[10186 - 9999] = "会员卡已退卡";
        messages[10234 - 9999] = "会员卡已挂失";
        messages[10273 - 9999] = "会员卡未到启用时间";
    }

    private ErrorMessageTable() {
    }

    /** The text the table holds for the code, or null: a code past the program's table that it gives no text has none. */
    public static String find(int errorCode) {
        return errorCode >= 9999 && errorCode < 9999 + messages.length ? messages[errorCode - 9999] : null;
    }
}
