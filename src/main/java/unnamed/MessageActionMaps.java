/*
 * Fills string-keyed maps with descriptions of numbered message actions: one set covers the device
 * protocol codes, each pairing a Chinese label with an upper-case name, and the other covers table
 * operation types. Both sets go through putActions, which writes each code and its description
 * into the caller's map and logs an error whenever a code was already present. The two sets share
 * keys such as "1" and "44" with different meanings, so filling both into one map overwrites the
 * earlier description and logs every shared key.
 */
package unnamed;

import java.util.Map;

public class MessageActionMaps {

    /**
     * Protocol codes have gaps: numbers such as 15, 21 and 32 get no entry, so looking them up in
     * the filled map gives null.
     */
    public static void fillProtocolActions(Map<String,String> actionMap) {
        // Keys are decimal strings without padding, so a lookup must use, for example, "5" and not
        // "05" or an integer.
        putActions(actionMap, new MethodAction[]{
                MethodAction.of("1", "确认 ACK"),
                MethodAction.of("2", "拒绝 NCK"),
                MethodAction.of("3", "设备登录 LOGIN"),
                MethodAction.of("4", "设备退出 LOGOUT"),
                MethodAction.of("5", "开台 OPEN_TABLE"),
                MethodAction.of("6", "清台 CLEAR_TABLE"),
                MethodAction.of("7", "修改开台信息 MODIFY_TABLE"),
                MethodAction.of("8", "换台 SWITCH_TABLE"),
                MethodAction.of("9", "并台 MERGE_TABLE"),
                MethodAction.of("10", "撤台 CLOSE_TABLE"),
                MethodAction.of("11", "确认菜品重量 MODIFY_FOOD"),
                MethodAction.of("12", "预打印点菜单 PRINT_MENU"),
                MethodAction.of("13", "员工登录 USER_LOGIN"),
                MethodAction.of("14", "客户要求 CUSTOMER_REQ"),
                MethodAction.of("16", "点菜 ORDER_FOOD"),
                MethodAction.of("17", "开预订台 OPEN_PRE_TABLE"),
                MethodAction.of("18", "临时菜 TEMP_FOOD"),
                MethodAction.of("19", "退菜 RETREAT_FOOD"),
                MethodAction.of("20", "账单查询 BILL_QUERY"),
                MethodAction.of("22", "空闲台汇总 LIST_IDLE_TABLE"),
                MethodAction.of("23", "按类别查空闲台 LIST_IDLE_TABLE_BYCATEGORY"),
                MethodAction.of("24", "按桌号查空闲台 LIST_IDLE_TABLE_BYNAME"),
                MethodAction.of("25", "全部预订信息 LIST_PRE_TABLE"),
                MethodAction.of("26", "按桌号查预订 LIST_PRE_TABLE_BYNAME"),
                MethodAction.of("27", "整张桌子催菜 URGE_ALL"),
                MethodAction.of("28", "按菜品催菜 URGE_BY_FOOD"),
                MethodAction.of("29", "按菜类催菜 URGE_BY_FOOD_TYPE"),
                MethodAction.of("30", "划单 FINISHI_FOOD"),
                MethodAction.of("31", "赠菜 GIFT_FOOD"),
                MethodAction.of("33", "获取沽清列表 SOLD_OUT_LIST"),
                MethodAction.of("34", "结账 PRINT_BILL"),
                MethodAction.of("35", "折扣免单 BILL_DISCOUNT"),
                MethodAction.of("36", "修改密码 MODIFY_PWD"),
                MethodAction.of("37", "信号测试 SIGNAL_TEST"),
                MethodAction.of("44", "下载 DOWNLOAD"),
                MethodAction.of("48", "回复 RESPONSE"),
                MethodAction.of("80", "网页点菜查询 WEB_BILL_QUERY"),
                MethodAction.of("81", "网页点菜确认 WEB_BILL_CONFIRM"),
                MethodAction.of("82", "网页点菜删除 WEB_BILL_REMOVE"),
                MethodAction.of("83", "快速划菜 QUICK_FINISH_FOOD"),
                MethodAction.of("224", "请求发送数据 SEND_ASK"),
                MethodAction.of("225", "下发菜品数据 SEND_MENU"),
                MethodAction.of("226", "下载状态查询 MENU_QUERY"),
                MethodAction.of("229", "休眠 SLEEP"),
                MethodAction.of("230", "关机 POWEROFF"),
                MethodAction.of("231", "时间查询 TIME_QUERY"),
                MethodAction.of("232", "时间查询结果 TIME_QUERY_RESPONSE"),
                MethodAction.of("233", "支付URL结果 PAY_URL_QUERY_RESPONSE"),
                MethodAction.of("235", "查询支付结果 QUERY_PAY_RESULT_RESPONSE"),
                MethodAction.of("236", "支付结果 PAY_RESULT_RESPONSE")
        });
    }

    /**
     * Codes here run from 1 to 44 with no gaps, and 44 is the entry for an invalid type.
     */
    public static void fillTableActions(Map<String,String> actionMap){
        putActions(actionMap, new MethodAction[]{
                MethodAction.of("1", "开台"),
                MethodAction.of("2", "换台"),
                MethodAction.of("3", "并台"),
                MethodAction.of("4", "撤台"),
                MethodAction.of("5", "修改台头"),
                MethodAction.of("6", "账单查询"),
                MethodAction.of("7", "空闲台汇总"),
                MethodAction.of("8", "单菜信息"),
                MethodAction.of("9", "划单"),
                MethodAction.of("10", "点菜"),
                MethodAction.of("11", "退菜"),
                MethodAction.of("12", "菜品催菜"),
                MethodAction.of("13", "整桌催菜"),
                MethodAction.of("14", "菜类催菜"),
                MethodAction.of("15", "字典列表"),
                MethodAction.of("16", "字典"),
                MethodAction.of("17", "酒店"),
                MethodAction.of("18", "登录"),
                MethodAction.of("19", "菜品列表"),
                MethodAction.of("20", "菜品"),
                MethodAction.of("21", "登录回复"),
                MethodAction.of("22", "操作回复"),
                MethodAction.of("23", "套餐列表"),
                MethodAction.of("24", "菜品分类列表"),
                MethodAction.of("25", "退菜原因列表"),
                MethodAction.of("26", "做法列表"),
                MethodAction.of("27", "套餐项"),
                MethodAction.of("28", "套餐项列表"),
                MethodAction.of("29", "修改密码"),
                MethodAction.of("30", "重量确认"),
                MethodAction.of("31", "沽清列表"),
                MethodAction.of("32", "修改密码回复"),
                MethodAction.of("33", "桌台列表"),
                MethodAction.of("34", "预打"),
                MethodAction.of("35", "结账"),
                MethodAction.of("36", "临时菜"),
                MethodAction.of("37", "赠菜"),
                MethodAction.of("38", "按类别查空闲台"),
                MethodAction.of("39", "按台号查空闲"),
                MethodAction.of("40", "预订信息汇总"),
                MethodAction.of("41", "按台号查预订"),
                MethodAction.of("42", "短信"),
                MethodAction.of("43", "开机"),
                MethodAction.of("44", "无效类型")
        });
    }

    /**
     * A null props array adds nothing. Entries are applied in array order, so when a key repeats,
     * the description that comes last wins.
     */
    public static void putActions(Map<String,String> actionMap, MethodAction[] props){
        if (props != null) {
            for (int i = 0; i < props.length; i++) {
                MethodAction prop = props[i];
                // The action's name becomes the map key and its desc becomes the value.
                String url = prop.getName();
                String val = actionMap.put(url, prop.getDesc());
                // Map.put returns the previous value, so a non-null result means this key had
                // already been filled, by the same array or by an earlier call; the new
                // description still replaces the old one and is only logged.
                if (val != null) {
                    AppLog.error("PxWxMethodActionMap", "same key url=%s", url);
                }
            }
        }
    }
}
