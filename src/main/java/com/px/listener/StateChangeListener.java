/*
 * Callback interface that ChangeListener calls with decoded server messages. The type constants
 * match element 0 of a message and the action constants match element 1. TYPE_TABLE messages are
 * parsed into a ClientTable and go to tableChanged, and other decodable types go to dataChanged.
 */
package com.px.listener;

import com.chen.util.Saveable;
import com.px.client.ClientTable;
import com.px.user.DevUser;

public interface StateChangeListener {
    int TYPE_PAYMETHOD = 156;
    int PRINT_STATE = 157;//打印机状态
    int TYPE_FOOD_ACTIVITY = 134;
    int TYPE_CLOUD_PAY = 135;
    int TYPE_JOIN_TABLE = 302;
    int TYPE_RSET = 133;
    int TYPE_DEV_USER_MESSAGE = 100;//设备用户修改消息
    int TYPE_CLOUD_POS_MESSAGE = 131;
    /**
     * Table actions 3 and 7 carry only ids. Any other action carries a full table row of at least
     * ten fields.
     */
    int TYPE_TABLE = 142; // 修改桌台
    int TYPE_POS_MESSAGE = 303;
    int TYPE_PRINT_TASK = 98;//新打印任务
    int TYPE_DEV_DEL = 300;
    int TYPE_QR_PAY_RERSULT = 301;
    int TYPE_VIP = 160;
    int TYPE_PRE_ORDER = 162;
    int TYPE_OUT_ORDER = 163;
    int TYPE_SHOUT = 304;
    int TYPE_THRIDPRE = 307;
    /**
     * ChangeListener has no decoder for this type or for TYPE_KITCHEN_PRINT_TASK, so such messages
     * are logged as unknown and never reach dataChanged.
     */
    int TYPE_UPDATE = 305;
    int TYPE_PHONE_ORDER = 159;
    int TYPE_CREDIT = 166;
    int TYPE_PRE_PAY = 130;
    int TYPE_GROUPTAKEMEAL = 167;
    int TYPE_PAY_METHOD = 99;
    int TYPE_VIPCRM_RECHARGE = 310;
    int TYPE_CLOUD_NET_INFO = 153;
    int TYPE_CXT = 170;
    int TYPE_FOOD_ADDITION_SOLD_OUT = 308;
    int TYPE_FOOD_SOLD_OUT = 144;
    int TYPE_PRINT_INFO_CHANGE = 101;
    int TYPE_KITCHEN_PRINT_TASK = 168;
    int TYPE_EMERGENCY_MESSAGE = 309;//紧急通知
    int TYPE_TABLECODE_PAY = 306;
    int TYPE_PREORDAIN = 132;

    /**
     * For the two sold-out types, only this action gets a SoldOutInfo decoder.
     */
    int ACTION_CALC = 11;
    /**
     * With TYPE_OUT_ORDER, this action decodes auto order settings instead of an order.
     */
    int ACTION_OUT_ORDER_SET = 12;
    int ACTION_RECIEVE_CLOUD_PAY_RERSULT = 13;

    /**
     * 获取监听器对应的设备信息
     *
     * @return DevUser
     */
    DevUser getDev();

    /**
     * 桌台变化
     *
     * @param action 修改方式
     * @param ct     ClientTable 桌台信息，可为null
     * @param cid    int 来源id，没有时为-1
     */
    void tableChanged(int action, ClientTable ct, int cid);

    /**
     * 数据变化
     *
     * @param type   数据变动的类型
     * @param action 操作
     * @param cid    来源id，没有时为-1
     * @param data   所修改或者添加的数据
     */
    void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data);
}
