/*
 * Command codes for the loaded cash-box driver and the result codes it returns. RET_OK and
 * RET_FALSE share the value 0, and VellerelCashBox counts only RET_OK as a successful open.
 */
package com.px.print.vellerel;

public class Cmd
{
    /** 初始化 */
    public final static int CMD_INIT = 1;
    /** 打开钱箱 */
    public final static int CMD_OPEN_CASHBOX = 2;
    /** 是否支持扩展屏 */
    public final static int CMD_SUPPORT_DUALSCREEN = 3;
    /** 启动扩展屏界面 */
    public final static int CMD_OPEN_ACTIVITY_ON_DUALSCREEN = 4;
    /** 获取扩展屏配置 */
    public final static int CMD_GET_DUALSCREEN_CONFIG = 5;

    public final static int RET_FALSE = 0;
    public final static int RET_TRUE = 1;
    public final static int RET_OK = 0;
    public final static int RET_FAIL = -2;
    public final static int RET_NOT_SUPPORT = 11;
}
