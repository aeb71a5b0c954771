package unnamed;

import java.util.Arrays;

/**
 * Texts of the program's own error codes, entry 0 for code 9999: the session codes (no local
 * server, timeout, failed connection, closed connection), the cloud and request codes (bad
 * arguments, not logged in, failed, unsupported, no permission) and the account codes of
 * UserManager and the account handler, and the member card codes of the server's member list. A
 * code the program gives no meaning reads as unknown.
 */
public final class ErrorMessageTable {
    private static final String UNKNOWN = "未知错误";

    public static final String[] messages = Arrays.copyOf(new String[] {
            UNKNOWN,            // 9999
            UNKNOWN,            // 10000
            "服务器未启动",       // 10001 no connection to the local server
            "连接超时",           // 10002
            "连接失败",           // 10003
            "连接云服务器失败",     // 10004
            UNKNOWN,            // 10005
            "参数错误",           // 10006
            "未登录",             // 10007
            "操作失败",           // 10008
            UNKNOWN,            // 10009
            UNKNOWN,            // 10010
            UNKNOWN,            // 10011
            UNKNOWN,            // 10012
            UNKNOWN,            // 10013
            "连接已关闭",         // 10014
            "连接服务器失败",      // 10015
            "不是联台订单",        // 10016
            UNKNOWN,            // 10017
            UNKNOWN,            // 10018
            UNKNOWN,            // 10019
            "不支持的操作",        // 10020
            UNKNOWN,            // 10021
            "用户名不存在",        // 10022
            "用户名已存在",        // 10023
            "用户名不能为空",      // 10024
            "用户名过长",          // 10025
            UNKNOWN,            // 10026
            UNKNOWN,            // 10027
            UNKNOWN,            // 10028
            UNKNOWN,            // 10029
            "没有权限",           // 10030
            UNKNOWN,            // 10031
            UNKNOWN,            // 10032
            "不能修改root用户",    // 10033
            "密码错误",           // 10034 a wrong password (login, change password)
    }, 10274 - 9999);

    static {
        // the member card checks of the server's own member list (a card pay, a card look-up)
        messages[10138 - 9999] = "会员卡密码错误";
        messages[10142 - 9999] = "会员卡不存在";
        messages[10143 - 9999] = "会员卡已停用";
        messages[10144 - 9999] = "会员卡已过期";
        messages[10186 - 9999] = "会员卡已退卡";
        messages[10234 - 9999] = "会员卡已挂失";
        messages[10273 - 9999] = "会员卡未到启用时间";
    }

    private ErrorMessageTable() {
    }

    /** The text the table holds for the code, or null: a code between the member card codes has none. */
    public static String find(int errorCode) {
        return errorCode >= 9999 && errorCode < 9999 + messages.length ? messages[errorCode - 9999] : null;
    }
}
