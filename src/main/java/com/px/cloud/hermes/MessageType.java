/*
 * Lists every packet type exchanged with the server as a numeric code. 0 marks custom payloads and
 * 101-114 cover connection control such as acks, heartbeats, handshakes and logins. 1000-1004 are
 * handshake results and 10001-10008 are member and on-account changes. 20001-20054 are changes to
 * menu, table, staff, printer and store data, 30001-30112 are online and takeaway order events,
 * and 40001-40003 are payments. Each constant keeps only its code, read through the code field or
 * getCode, and a static check at class load requires every code to be unique.
 */
package com.px.cloud.hermes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据包业务枚举
 */
public enum MessageType {

    /**
     * 自定义类型
     */
    CUSTOM(0, "自定义类型"),

    /**
     * ACK消息响应
     */
    ACK(101, "ACK消息响应"),

    /**
     * 心跳
     */
    HEARTBEAT(102, "HeartBeat心跳请求"),

    /**
     * token认证错误
     */
    TOKEN_ERROR(103, "TOKEN错误"),

    /**
     * 登录成功握手
     */
    HANDSHAKE(104, "登录成功握手"),

    /**
     * 拉取离线消息
     */
    PULL_OFFLINE_MSGS(105, "获取离线消息"),
    
    /**
     * 不是Dispatcher指定的Msg-Server错误
     */
    TARGET_SERVER_ERROR(106, "不是Dispatcher指定的Msg-Server错误"),

    /**
     * 多个用户登录,后来的T掉先来的,传统逻辑
     */
    NEW_JOIN(107, "多个用户登录;后来的T掉先来的;传统逻辑"),
    
    /**
     * 主动T掉线
     */
    LOGOUT(108, "主动T掉线"),

    /**
     * 当前有用户在登录
     */
    USER_EXISTS(109, "当前有用户在登录;新逻辑"),
    
    /**
     * 第一次握手请求
     */
    HANDLESHAKE_1(110, "第一次握手请求"),
    
    /**
     * 第二次握手请求
     */
    HANDLESHAKE_2(111, "第二次握手请求"),
    
    /**
     * 第三次握手请求
     */
    HANDLESHAKE_3(112, "第三次握手请求"),
    
    /**
     * 服务器时间
     */
    SERVER_TIME(113,"服务器时间"),
    
    /**
     * 云端修改密码;
     */
    CHANGE_PASSWORD(114,"云端修改密码"),

    /**
     * 成功通用code
     */
    SUCCESS(1000, "成功"),

    /**
     * 握手时参数错误
     */
    HANDLESHAKE_ILLEGAL_PRAMETER(1001, "握手时参数错误"),

    /**
     * 握手验证失败
     */
    HANDLESHAKE_VALIDATE_FAILED(1002, "握手验证失败"),

    /**
     * 握手验证参数成功
     */
    HANDLESHAKE_VALIDATE_SUCC(1003, "握手验证参数成功"),

    /**
     * hermes服务器已经有相同的hotelid登录
     */
    HANDLESHAKE_FAILED_ALREADY_EXISTS(1004, "hermes服务器已经有相同的hotelid登录，请修改登录云端密码并重试"),

    /**
     * 会员更新
     */
    MEMBER_UPDATE(10001, "会员更新"),

    /**
     * 新增会员
     */
    MEMBER_INSERT(10002, "新增会员"),

    /**
     * 删除会员
     */
    MEMBER_DELETE(10003, "删除会员"),

    /**
     * 会员充值单
     */
    MEMBER_RECHARGE(10004, "会员充值单"),

    /**
     * 挂账更新
     */
    ONACCOUNT_UPDATE(10005, "挂账更新"),

    /**
     * 新增挂账
     */
    ONACCOUNT_INSERT(10006, "新增挂账"),

    /**
     * 删除挂账
     */
    ONACCOUNT_DELETE(10007, "删除挂账"),

    /**
     * 挂账打印
     */
    ONACCOUNT_PRINT(10008, "挂账打印"),

    /**
     * 菜品新增
     */
    FOOD_INSERT(20001, "菜品信息新增"),

    /**
     * 菜品更新
     */
    FOOD_UPDTATE(20002, "菜品信息更新"),

    /**
     * 菜品删除
     */
    FOOD_DELETE(20003, "菜品信息删除"),

    /**
     * 菜品分类新增
     */
    FOODCATEGORY_INSERT(20004, "菜品分类新增"),

    /**
     * 菜品分类更新
     */
    FOODCATEGORY_UPDTATE(20005, "菜品分类更新"),

    /**
     * 菜品分类删除
     */
    FOODCATEGORY_DELETE(20006, "菜品分类删除"),

    /**
     * 菜品单位新增
     */
    FOODUNIT_INSERT(20007, "菜品单位新增"),

    /**
     * 菜品单位更新
     */
    FOODUNIT_UPDTATE(20008, "菜品单位更新"),

    /**
     * 菜品单位删除
     */
    FOODUNIT_DELETE(20009, "菜品单位删除"),

    /**
     * 原因备注新增
     */
    FOODCOMMENT_INSERT(20010, "原因备注新增"),

    /**
     * 原因备注更新
     */
    FOODCOMMENT_UPDTATE(20011, "原因备注更新"),

    /**
     * 原因备注删除
     */
    FOODCOMMENT_DELETE(20012, "原因备注删除"),

    /**
     * 支付方式新增
     */
    PAYMETHOD_INSERT(20013, "支付方式新增"),

    /**
     * 支付方式更新
     */
    PAYMETHOD_UPDTATE(20014, "支付方式更新"),

    /**
     * 支付方式删除
     */
    PAYMETHOD_DELETE(20015, "支付方式删除"),

    /**
     * 服务费新增
     */
    SERVICECHARGE_INSERT(20016, "服务费新增"),

    /**
     * 服务费更新
     */
    SERVICECHARGE_UPDTATE(20017, "服务费更新"),

    /**
     * 服务费删除
     */
    SERVICECHARGE_DELETE(20018, "服务费删除"),

    /**
     * 餐台新增
     */
    DINNERTABLE_INSERT(20019, "餐台新增"),

    /**
     * 餐台更新
     */
    DINNERTABLE_UPDTATE(20020, "餐台更新"),

    /**
     * 餐台删除
     */
    DINNERTABLE_DELETE(20021, "餐台删除"),

    /**
     * 区域新增
     */
    TABLEREGION_INSERT(20022, "区域新增"),

    /**
     * 区域更新
     */
    TABLEREGION_UPDTATE(20023, "区域更新"),

    /**
     * 区域删除
     */
    TABLEREGION_DELETE(20024, "区域删除"),

    /**
     * 员工新增
     */
    WAITER_INSERT(20025, "员工新增"),

    /**
     * 员工更新
     */
    WAITER_UPDTATE(20026, "员工更新"),

    /**
     * 员工删除
     */
    WAITER_DELETE(20027, "员工删除"),

    /**
     * 组别新增
     */
    WAITERGROUP_INSERT(20028, "组别新增"),

    /**
     * 组别更新
     */
    WAITERGROUP_UPDTATE(20029, "组别更新"),

    /**
     * 组别删除
     */
    WAITERGROUP_DELETE(20030, "组别删除"),

    /**
     * 折扣新增
     */
    DISCOUNT_INSERT(20031, "折扣新增"),

    /**
     * 折扣更新
     */
    DISCOUNT_UPDTATE(20032, "折扣更新"),

    /**
     * 折扣删除
     */
    DISCOUNT_DELETE(20033, "折扣删除"),

    /**
     * 套餐新增
     */
    COMBO_INSERT(20034, "套餐新增"),

    /**
     * 套餐更新
     */
    COMBO_UPDTATE(20035, "套餐更新"),

    /**
     * 套餐删除
     */
    COMBO_DELETE(20036, "套餐删除"),

    /**
     * 系统设置新增
     */
    SYSTEMRESRET_INSERT(20037, "系统设置新增"),

    /**
     * 系统设置更新
     */
    SYSTEMRESRET_UPDTATE(20038, "系统设置更新"),

    /**
     * 系统设置删除
     */
    SYSTEMRESRET_DELETE(20039, "系统设置删除"),

    /**
     * 打印机新增
     */
    PRINTER_INSERT(20040, "打印机新增"),

    /**
     * 打印机更新
     */
    PRINTER_UPDTATE(20041, "打印机更新"),

    /**
     * 打印机删除
     */
    PRINTER_DELETE(20042, "打印机删除"),

    /**
     * 打印大类新增
     */
    PRINTERCATEGORY_INSERT(20043, "打印大类新增"),

    /**
     * 打印大类更新
     */
    PRINTERCATEGORY_UPDTATE(20044, "打印大类更新"),

    /**
     * 打印大类删除
     */
    PRINTERCATEGORY_DELETE(20045, "打印大类删除"),

    /**
     * 打印菜品新增
     */
    PRINTERCATEGORYFOOD_INSERT(20046, "打印菜品新增"),

    /**
     * 打印菜品更新
     */
    PRINTERCATEGORYFOOD_UPDTATE(20047, "打印菜品更新"),

    /**
     * 打印菜品删除
     */
    PRINTERCATEGORYFOOD_DELETE(20048, "打印菜品删除"),

    /**
     * 打印模板新增
     */
    PRINTMODEL_INSERT(20049, "打印模板新增"),

    /**
     * 打印模板更新
     */
    PRINTMODEL_UPDTATE(20050, "打印模板更新"),

    /**
     * 打印模板删除
     */
    PRINTMODEL_DELETE(20051, "打印模板删除"),

    /**
     * 门店信息新增
     */
    HOTELINFO_INSERT(20052, "打印模板新增"),

    /**
     * 门店信息更新
     */
    HOTELINFO_UPDTATE(20053, "打印模板更新"),

    /**
     * 门店信息删除
     */
    HOTELINFO_DELETE(20054, "打印模板删除"),

    /**
     * H5下单通知类型
     */
    H5_ORDER_INFO(30001, "H5"),

    /**
     * 红包通知类型
     */
    HONGBAO_INFO(30002, "HONGBAO"),

    /**
     * H5小吃宅下单通知类型
     */
    H5SNACK_ORDER_INFO(30003, "H5SNACK"),

    /**
     * H5小吃宅取消通知
     */
    H5SNACK_CANCEL_INFO(30004, "H5SNACKCANCEL"),

    /**
     * H5预订单通知类型
     */
    H5YD_ORDER_INFO(30005, "H5YUDING"),

    /**
     * 美团外卖新增订单
     */
    MTWM_ORDER_CREATE(30101, "美团外卖新增订单"),

    /**
     * 美团外卖取消订单
     */
    MTWM_ORDER_CANCEL(30102, "美团外卖取消订单"),

    /**
     * 美团外卖退款
     */
    MTWM_ORDER_DRAWBACK(30103, "美团外卖退款"),

    /**
     * 美团外卖配送
     */
    MTWM_ORDER_DELIVERY(30104, "美团外卖配送"),

    /**
     * 美团外卖配送变更
     */
    MTWM_ORDER_DELIVERY_CONFIRM(30105, "美团外卖配送变更"),

    /**
     * 订单状态更改
     */
    MTWM_ORDER_STATE_CHANGE(30106, "订单状态更改"),

    /**
     * 确认派送员
     */
    MTWM_ORDER_CONFIRM_SENDER(30107, "确认派送员"),

    /**
     * 订单派送员
     */
    MTWM_ORDER_SENDER_RECV(30108, "订单派送员"),

    /**
     * 请求配送结果
     */
    MTWM_ORDER_NO_SENDER(30109, "请求配送结果"),

    /**
     * 配送类型
     */
    MTWM_ORDER_DELIVERY_TYPE(30110, "配送类型"),

    /**
     * 配送费变更
     */
    MTWM_ORDER_DELIVERY_PRICE_CHANGE(30112, "配送费变更"),

    /**
     * 微信接口
     */
    WEIXIN_PAY(40001, "WEIXIN"),

    /**
     * 支付宝接口
     */
    ALIPAY_PAY(40002, "ALIPAY"),
    
    /**
     * 小吃宅微信接口
     */
    H5SNACK_WEIXIN_PAY(40003, "H5SNACKWEIXIN");

    /**
     * 类型码。
     */
    public final int code;

    // 检查类型码不重复
    static {
        // Enum constants are initialized before other static code, so this block runs after all of
        // them are built. values() is therefore complete here and getCode already returns the
        // final codes.
        Map<Integer, MessageType> intToTypeMap = new HashMap<Integer, MessageType>();
        for (MessageType type : MessageType.values()) {
            // Map.put returns the constant previously stored under this code, so a non-null result
            // means two constants share it. values() runs in declaration order, so the earlier
            // constant is the one returned.
            MessageType mt = intToTypeMap.put(type.getCode(), type);

            if (mt != null) {
                // This exception is thrown during class initialization, so the first use of
                // MessageType fails with ExceptionInInitializerError and the enum cannot be used
                // at all. For example, a new constant given code 20001 would be reported as
                // FOOD_INSERT followed by the new constant.
                throw new IllegalStateException("Duplicate code [" + type.getCode() + "] in Enum MessageType : "
                        + mt + ", " + type);
            }
        }
        Collections.unmodifiableMap(intToTypeMap);
    }

    /**
     * 枚举类构造函数。
     *
     * @param code
     * @param desc
     */
    MessageType(int code, String desc) {
        // The code is final and set once per constant, and the static uniqueness check relies on
        // it.
        this.code = code;
    }

    /**
     * 获取类型码。
     */
    public int getCode() {
        // Returns the same value as the public code field.
        return this.code;
    }

}
