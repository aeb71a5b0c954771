/*
 * Maps each kind of reported exception or alarm to the string action identifier that getAction
 * returns. DEFAULT is the generic case, and the other constants cover printing, client login,
 * settings updates, billing and scan ordering.
 */
package com.px.exception.report;

/**
 * Px-AlarmAction
 */
public enum ExceptionReportAction {

    DEFAULT("default_action"),
    LS_PRINT("ls_print_exception"),//本地打印单据异常
    LS_PRINT_FAIL("ls_print_fail"), //小票打印失败
    CLIENT_LOGIN_EXCEPTION("client_login_exception"), //客户端登录异常
    LS_UPDATE_SETTINGS("ls_update_settings"), //更新设置上报
    POS_BILL_EXCEPTION("pos_bill_exception"), //结账异常
    POS_BILL_BIZ_ERROR("pos_bill_biz_error"), //业务错误信息
    /**
     * 扫码点餐报警类型.
     */
    SCAN_ORDER_QUICK_BILL("scan_order_quick_bill"),



    /**
     * This lone semicolon ends the constant list, so a new constant goes above it with a trailing
     * comma.
     */
    ;

    public String action;

    ExceptionReportAction(String action){
        this.action = action;
    }

    public String getAction() {
        return action;
    }

}
