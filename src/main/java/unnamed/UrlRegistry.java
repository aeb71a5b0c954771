/*
 * Builds a lookup table from service request paths to human-readable descriptions. registerAllUrls
 * calls each group method in a fixed order and then puts three more paths directly. Every group
 * method passes an array of MethodAction name and description pairs to putEntries, which writes
 * each pair into the caller's map. Keys are plain paths except in the payment group, whose paths
 * are prefixed with the base URL from PxCloudPayClient. When a path repeats, the later description
 * wins.
 */
package unnamed;

import java.util.Map;

/**
 * Only static methods; each register method writes into the map it is given and keeps no state of
 * its own.
 */
public class UrlRegistry {

    /**
     * Walks the entries in array order and stores name as key and desc as value; a null array
     * leaves the map untouched.
     */
    public static void putEntries(Map<String, String> map, String category, MethodAction[] entries) {
        if (entries != null) {
            // Every element must be non-null; a null one throws NullPointerException at getName,
            // with the earlier elements of the array already stored.
            for (MethodAction entry : entries) {
                String name = entry.getName();
                String desc = entry.getDesc();

                // put returns the previous value, so a non-null result means the path was already
                // present; the clash is logged with the path and the new description replaces the
                // old one, e.g. the same path registered twice logs once and keeps the second
                // text.
                if (map.put(name, desc) != null) {
                    AppLog.error("PxMethodActionMap", "same key url=%s", name);
                }
            }
        }
    }

    /**
     * Adds three paths under /irs-iface/pos/settings/deviceCount, one of them in its v2 subpath,
     * for uploading device counts and fetching device-type limits.
     */
    public static void registerDeviceUrls(Map<String, String> map) {
        putEntries(map, "设备信息", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/pos/settings/deviceCount/posUpdate", "上传设备数量信息"
                ),
                MethodAction.of(
                    "/irs-iface/pos/settings/deviceCount/posList", "获取设备类型数量限制配置"
                ),
                MethodAction.of(
                    "/irs-iface/pos/settings/deviceCount/v2/posDeviceUpdate", "新版上传多收银点信息"
                )
            });
    }

    /**
     * Adds the two cloud-disk paths for file download and upload.
     */
    public static void registerFileUrls(Map<String, String> map) {
        putEntries(map, "文件存储", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/commons/cloudisk/download", "下载文件"
                ),
                MethodAction.of(
                    "/irs-iface/commons/cloudisk/upload", "上传文件"
                )
            });
    }

    /**
     * Adds 22 restaurant paths for server time, login, password changes, version upload and the
     * menu, table, staff, printer, discount, service-charge and payment-method data; all sit under
     * /irs-iface/om/inf except the pay-method lookup under /apollo-pos.
     */
    public static void registerHotelUrls(Map<String, String> map) {
        putEntries(map, "餐厅信息", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getCurrentTime", "获取云端服务器时间"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/v1/login", "登录"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/v1/updPasswordBySid", "修改餐厅帐号密码"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/updWaiterPwd", "修改员工密码"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotelinfo/v1/updateClientVersion", "上传版本信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getFood", "获取菜品信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v2/getHotelinfo", "获取餐厅基本信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/reset/v2/getSystemReset", "获取餐厅系统配置"
                ),
                MethodAction.of(
                    "/apollo-pos/pos/getPayMethod", "获取支付方式"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getFoodCategory", "获取菜品分类"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getFoodunit", "获取菜品单位"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getComment", "获取字典信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getComboFood", "获取套餐信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getDiscont", "获取折扣方案"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/getDinnerTable", "获取餐台信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getWaitersGroupMod", "获取员工组信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getWaitersByHotelId", "获取员工信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/print/v1/getPrinterAndFoodCode", "获取打印机信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getServiceCharge", "获取服务费信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/hotel/v1/getGrouponChecker", "获取团购验券信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/paymethod/v1/addpaymethod", "添加设备支付方式"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/print/v1/getPrintCategorysAndFoodIds", "获取打印大类信息"
                )
            });
    }

    /**
     * Adds three order paths for mobile order status, unfinished order upload and electronic-menu
     * results; the first lies under /co-server rather than /irs-iface.
     */
    public static void registerBillUrls(Map<String, String> map) {
        putEntries(map, "账单", new MethodAction[]{
                MethodAction.of(
                    "/co-server/wct/order/dispose", "上传手机订单状态"
                ),
                MethodAction.of(
                    "/irs-iface/om/cashier/order/v2/unFinishOrderMerge", "上传未结账单数据"
                ),
                MethodAction.of(
                    "/irs-iface/om/cashier/order/v1/recipesResponse", "发送电子菜谱操作结果"
                )
            });
    }

    /**
     * Adds five takeout paths under /crius-pos, the refund agree and reject paths in its v2
     * subpath.
     */
    public static void registerTakeoutUrls(Map<String, String> map) {
        putEntries(map, "外卖", new MethodAction[]{
                MethodAction.of(
                    "/crius-pos/v1/order/status", "改变外卖单状态"
                ),
                MethodAction.of(
                    "/crius-pos/v1/order/get-types", "获取该店外卖信息"
                ),
                MethodAction.of(
                    "/crius-pos/v1/order/order-detail", "获取该店未完成外卖订单信息"
                ),
                MethodAction.of(
                    "/crius-pos/v2/order/refund/agree", "POS外卖同意退款"
                ),
                MethodAction.of(
                    "/crius-pos/v2/order/refund/reject", "POS外卖不同意退款"
                )
            });
    }

    public static void registerPayUrls(Map<String, String> map) {
        // Fetched once and prepended to all four payment-gateway paths, so these keys carry
        // whatever prefix getBaseUrl returns at registration time, and a lookup by the bare path
        // does not match them.
        String baseUrl = PxCloudPayClient.getBaseUrl();

        putEntries(map, "支付", new MethodAction[]{
                MethodAction.of(
                    baseUrl + "/pay-gateway/api/getconfig", "支付中心获取（微信,支付宝）支付配置信息"
                ),
                MethodAction.of(
                    baseUrl + "/pay-gateway/api/cardpay", "支付中心反扫支付"
                ),
                MethodAction.of(
                    baseUrl + "/pay-gateway/api/orderquery", "支付中心查询支付结果"
                ),
                MethodAction.of(
                    baseUrl + "/pay-gateway/api/unifiedorder", "支付中心获取支付网址"
                )
            });
    }

    /**
     * Order matters only for clashes: a path registered by a later group replaces an earlier one
     * and is logged by putEntries.
     */
    public static void registerAllUrls(Map<String, String> map) {
        registerMemberUrls(map);
        registerHotelUrls(map);
        registerDeviceUrls(map);
        registerRedPacketUrls(map);
        registerFileUrls(map);
        registerBusinessUrls(map);
        registerCouponUrls(map);
        registerBillUrls(map);
        registerTakeoutUrls(map);
        registerUploadUrls(map);
        registerPayUrls(map);

        // These three go straight into the map, bypassing putEntries, so a clash here overwrites
        // without a log entry; as the last writes they win over any group entry with the same
        // path.
        map.put("/hq-bridging/audit/text/zip", "保时洁送审");
        map.put("/hq-bridging/config/querySettings", "查询通用配置");
        map.put("/admin-web/admin/version/pubinterface/update.do", "获取更新包信息");
    }

    /**
     * Adds three marketing paths for the red-packet link, the H5 prepay link under the cashier
     * order API, and special-price dish activities.
     */
    public static void registerRedPacketUrls(Map<String, String> map) {
        putEntries(map, "红包", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/om/redpacket/getRedpacketUrl", "获取微餐厅红包网址"
                ),
                MethodAction.of(
                    "/irs-iface/om/cashier/order/v2/prepay", "获取微餐厅支付网址H5"
                ),
                MethodAction.of(
                    "/irs-iface/om/activity/food/query_activity", "获取特价菜活动信息"
                )
            });
    }

    /**
     * A single path for fetching cloud events.
     */
    public static void registerBusinessUrls(Map<String, String> map) {
        putEntries(map, "业务", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/om/inf/pay/v1/queryEvent", "获取云端事件"
                )
            });
    }

    /**
     * Adds eight upload paths under /irs-iface/om/inf for bills, invoice reprints of past bills,
     * shift handover, operation logs, live table status, finished dishes and sold-out dishes and
     * add-ons.
     */
    public static void registerUploadUrls(Map<String, String> map) {
        putEntries(map, "上传", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/om/inf/order/v1/uploadOrderinfo", "上传账单信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/order/v1/fillOpenInvoice", "上传历史账单补打发票"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/order/v1/uploadDutyInfo", "上传交班信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/order/v1/uploadOpInfo", "上传操作记录"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/original/v1/uploadOriginalStatistics", "上传实时桌态信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/ff/v1/uploadFinishFood", "上传划菜信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/food/v1/uploadFoodGuqing", "上传估清信息"
                ),
                MethodAction.of(
                    "/irs-iface/om/inf/foodAddition/v1/setFoodAdditionGuqing", "上传加料估清信息"
                )
            });
    }

    /**
     * Adds 18 member paths under /irs-iface/crm covering card lookup, unlinked cards, recharge and
     * its reversal, loss reporting, transfers, card return, password change, card types, spending,
     * chain-wide search and gift info, plus one on-account listing under /crm/onAccount.
     */
    public static void registerMemberUrls(Map<String, String> map) {
        putEntries(map, "会员", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/crm/member/getMemberInfo", "获取会员列卡表"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/getUnUsedCard", "获取未关联会员的会员列卡表"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/getUnUsedCardByCardId", "获取指定ID的未关联会员的会员列卡表"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/getMemberRecharge", "获取会员卡充值记录"
                ),
                MethodAction.of(
                    "/irs-iface/crm/onAccount/getOnAccountInfo", "获取挂账帐号列表"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/addMember", "添加会员卡"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/recharge", "会员卡充值"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/recharge/cancelCharge", "撤销会员卡充值"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/reportLoss", "(挂失/解挂)会员卡"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/outputBalance", "会员卡转账"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/logoutCard", "会员卡退卡"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/alterPassword", "修改会员卡密码"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/getCardType", "获取会员卡类型列表"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/useVipMoney", "会员卡消费"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/getHqMemberInfo", "连锁搜索会员卡"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/snack/getGiftMoneyAndPoints", "获取会员卡充值赠送信息"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/recharge/getCancelCharge", "获取会员卡最后充值信息"
                ),
                MethodAction.of(
                    "/irs-iface/crm/member/getMemberCardById", "获取指定PID的会员卡简易信息"
                )
            });
    }

    /**
     * Adds three coupon paths under /irs-iface/oss/coupon for listing, checking validity and
     * redeeming.
     */
    public static void registerCouponUrls(Map<String, String> map) {
        putEntries(map, "券", new MethodAction[]{
                MethodAction.of(
                    "/irs-iface/oss/coupon/coupon_get", "获取券列表"
                ),
                MethodAction.of(
                    "/irs-iface/oss/coupon/coupon_check", "校验券是否可用"
                ),
                MethodAction.of(
                    "/irs-iface/oss/coupon/coupon_pay", "使用券"
                )
            });
    }
}
