/*
 * Holds the string constants that the JSON cloud client builds its requests from: field names read
 * from responses, service root prefixes and endpoint paths. Nothing here computes anything.
 * Callers pair a prefix with a path: JsonServerInfoClientImpl hands URL_PRE to its adapter, and it
 * passes POS_URL_PRE with each device-count path to sendMessage. Every value is a public static
 * final String literal, so Java inlines it into each class that reads it, and a changed value only
 * takes effect once those classes are recompiled.
 */
package com.px.cloud.client.impl.json;

public class JsonPxCloudUrls {

	private static final String TAG = "JsonPxCloudUrls";
	
	/**
	 * The error code and the error message each have a second field name under the _CRM constants;
	 * success, data and sessionId have only one name.
	 */
	public final static String ERR_CODE_KEY = "errorCode";
	public final static String ERR_CODE_KEY_CRM = "code";
	public final static String ERR_MSG_KEY = "errorMsg";
	public final static String ERR_MSG_KEY_CRM = "message";
	public final static String SUCCESS_KEY = "success";
	public final static String DATA_KEY = "data";
	public final static String SESSION_KEY = "sessionId";
	
	/**
	 * Root of the om tree: URL_PRE below extends this same root with /inf, and ORDER_URL_PRE
	 * extends it with /cashier.
	 */
	public final static String RED_URL_PRE = "/irs-iface/om";
	
	/**
	 * Order root outside the /irs-iface tree, with its own /v1 version segment inside the prefix
	 * rather than inside the paths.
	 */
	public final static String OUT_ORDER_PRE = "/crius-pos/v1/order";
	/**
	 * JsonServerInfoClientImpl's constructor passes this prefix to JsonAdaptClient, so it is that
	 * client's default root.
	 */
	public final static String URL_PRE = "/irs-iface/om/inf";
	/**
	 * From here on the values are bare paths with a leading slash and no host or service root;
	 * callers supply a prefix alongside them, as sendDevInfo does with POS_URL_PRE.
	 */
	public final static String DOWNLOAD_FILE_URL = "/cloudisk/download";
	public final static String UPLOAD_FILE_URL = "/cloudisk/upload";
	public final static String GET_CES_MSG = "/message_push";
	public final static String GET_CREDIT_URL = "/onAccount/getOnAccountInfo";
	public final static String GET_FOOD_URL = "/food/v1/getFood";
	public final static String GET_VIP_URL = "/member/getMemberInfo";
	/**
	 * LOGIN_URL and MODIFY_ADMIN_PWD_URL start directly with /v1, whereas most other paths put an
	 * area segment such as /hotel or /food before the version.
	 */
	public final static String LOGIN_URL = "/v1/login";
	public final static String GET_PAY_URL_URL = "/pay/v1/getPayUrl";
	/**
	 * Posted by sendVersionInfo; this path sits under /hotelinfo/v1 while GET_UPDATE_VERSION_URL
	 * below uses /hotel/v1, so they are different trees, not a typo pair.
	 */
	public final static String SEND_VERSION_URL = "/hotelinfo/v1/updateClientVersion";
	public final static String GET_UPDATE_VERSION_URL = "/hotel/v1/getUpdateVersion";
	public final static String GET_FOOD_TYPE_URL = "/food/v1/getFoodCategory";
	/**
	 * Spellings inside the strings, such as Foodunit, getDiscont and getHotelinfo, belong to the
	 * path values; renaming a constant leaves the path it holds unchanged.
	 */
	public final static String GET_FOOD_UNIT_URL = "/food/v1/getFoodunit";
	public final static String GET_SERVICE_CHARGE_URL = "/hotel/v1/getServiceCharge";
	public final static String GET_DISCOUNT_URL = "/hotel/v1/getDiscont";
	public final static String GET_HOTEL_INFO_URL = "/hotel/v1/getHotelinfo";
	public final static String GET_TABLE_URL = "/food/v1/getDinnerTable";
	/**
	 * These short hyphenated paths carry no area or version segment, in the same style as
	 * GET_OUT_ORDER_INFO further down.
	 */
	public final static String GET_OUT_ORDER_TYPE_URL = "/get-types";
	public final static String CHANGE_OUT_ORDER_STATE_URL = "/status";
	public final static String GET_USER_URL = "/hotel/v1/getWaitersByHotelId";
	public final static String GET_FOOD_ACTIVITY_URL = "/activity/food/query_activity";
	public final static String GET_COMBO_FOOD_URL = "/food/v1/getComboFood";
	public final static String GET_DIC_URL = "/food/v1/getComment";
	public final static String GET_TIME_URL = "/hotel/v1/getCurrentTime";
	public final static String LIST_CLOUD_EVENT_URL = "/pay/v1/queryEvent";
	public final static String GET_PRINT_URL = "/print/v1/getPrinterAndFoodCode";
	public final static String GET_PRINT_CATEGORY_URL = "/print/v1/getPrintCategorysAndFoodIds";
	public final static String GET_PRINT_DETAIL_URL = "/print/v1/getPrinterFood";
	public final static String GET_PRINT_MODEL_URL = "/print/v1/getPrintMods";
	public final static String GET_GROUPON_CHECKER_URL = "/hotel/v1/getGrouponChecker";
	/**
	 * Each of the three coupon operations (get, check, pay) is under /coupon and uses underscores
	 * rather than camelCase.
	 */
	public final static String GET_COUPON_URL = "/coupon/coupon_get";
	public final static String CHECK_COUPON_URL = "/coupon/coupon_check";
	public final static String USE_COUPON_URL = "/coupon/coupon_pay";
	public final static String REOPT_ORDER_URL = "/order/v1/reverseAccount";
	public final static String UPLOAD_ORDER_URL = "/order/v1/uploadOrderinfo";
	public final static String UPLOAD_PHONE_ORDER_URL = "/order/v1/dispose";
	/**
	 * The food catalogue paths all live under /food/v1. Category, unit (Foodunit) and item each
	 * have get, add, modify, remove, clear, export and import paths.
	 */
	public final static String REMOVE_FOOD_TYPE_URL = "/food/v1/removeFoodCategory";
	public final static String REMOVE_FOOD_UNIT_URL = "/food/v1/removeFoodunit";
	public final static String REMOVE_FOOD_URL = "/food/v1/removeFood";
	public final static String ADD_FOOD_UNIT_URL = "/food/v1/addFoodunit";
	public final static String ADD_FOOD_URL = "/food/v1/addFood";
	public final static String ADD_FOOD_TYPE_URL = "/food/v1/addFoodCategory";
	public final static String MODIFY_FOOD_TYPE_URL = "/food/v1/modifyFoodCategory";
	public final static String MODIFY_FOOD_URL = "/food/v1/modifyFood";
	public final static String MODIFY_FOOD_UNIT_URL = "/food/v1/modifyFoodunit";
	
	/**
	 * This one lives under /foodAddition/v1, unlike the /food/v1 path of UPLOAD_FOOD_SOLD_OUT_URL
	 * below it.
	 */
	public final static String UPLOAD_FOOD_ADDITION_SOLD_OUT_URL = "/foodAddition/v1/setFoodAdditionGuqing";
	
	public final static String UPLOAD_FOOD_SOLD_OUT_URL = "/food/v1/uploadFoodGuqing";
	public final static String CLEAR_FOOD_TYPE_URL = "/food/v1/clearFoodCategory";
	public final static String EXPORT_FOOD_TYPE_URL = "/food/v1/exportFoodCategory";
	public final static String IMPORT_FOOD_TYPE_URL = "/food/v1/importFoodCategory";
	public final static String CLEAR_FOOD_UNIT_URL = "/food/v1/clearFoodunit";
	public final static String EXPORT_FOOD_UNIT_URL = "/food/v1/exportFoodunit";
	public final static String IMPORT_FOOD_UNIT_URL = "/food/v1/importFoodunit";
	public final static String CLEAR_FOOD_URL = "/food/v1/clearFood";
	public final static String EXPORT_FOOD_URL = "/food/v1/exportFood";
	public final static String IMPORT_FOOD_URL = "/food/v1/importFood";
	public final static String CONFIRM_SEND_URL = "";
	public final static String REQUEST_SEND_URL = "";
	public final static String ADD_DEV_PAY_METHOD_URL = "/paymethod/v1/addpaymethod";
	/**
	 * Member paths mix three trees, /member, /member/snack and /member/recharge, so the area
	 * segment must be kept exactly when a path is edited.
	 */
	public final static String SEARCH_VIP_URL = "/member/getHqMemberInfo";
	public final static String GET_VIP_RECHARGE_INFO_URL = "/member/snack/getGiftMoneyAndPoints";
	public final static String RECHARGE_VIP_URL = "/member/snack/recharge";
	public final static String GET_VIP_RECHARGE_CANCEL_INFO_URL = "/member/recharge/getCancelCharge";
	public final static String RECHARGE_CANCEL_VIP_URL = "/member/recharge/cancelCharge";
	public final static String GET_VIP_REAL_BALANCE_URL = "/member/getRealBalance";
	public final static String TRANSFER_BALANCE_VIP_URL = "/member/snack/outputBalance";
	public final static String ADD_VIP_URL = "/member/snack/addMember";
	public final static String GET_VIP_TYPE_URL = "/member/snack/getCardType";
	public final static String GET_VIP_INFO_URL = "/member/getMemberCardById";
	public final static String MODIFY_USER_PWD_URL = "/hotel/v1/updWaiterPwd";
	public final static String MODIFY_ADMIN_PWD_URL = "/v1/updPasswordBySid";
	/**
	 * sendDevInfo posts both of these with POS_URL_PRE. The older path goes first, and the v2 path
	 * is sent only after the first reply passes checkSuccess.
	 */
	public final static String SEND_DEV_NUM_URL = "/settings/deviceCount/posUpdate";
	public final static String NEW_SEND_DEV_NUM_URL = "/settings/deviceCount/v2/posDeviceUpdate";
	public final static String GET_DEV_NUM_URL = "/settings/deviceCount/posList";
	public final static String UPLOAD_OP_URL = "/order/v1/uploadOpInfo";
	public final static String GET_SYSTEM_SET_URL = "/reset/v1/getSystemReset";
	public final static String GET_PAY_METHOD_URL = "/hotel/v1/getPayMethod";
	public final static String UPLOAD_TABLE_STATE_URL = "/original/v1/uploadOriginalStatistics";
	public final static String GET_USER_GROUP_URL = "/hotel/v1/getWaitersGroupMod";
	public final static String RECIPES_RESPONSE_URL = "/order/v1/recipesResponse";
	public final static String UPLOAD_DUTY_URL = "/order/v1/uploadDutyInfo";
	public final static String UPLOAD_UNFINISH_ORDER_URL = "/order/v1/uploadUnFinishOrder";
	public final static String GET_RED_URL_URL = "/redpacket/getRedpacketUrl";
	public final static String WITHDRAWAL_CARD_VIP_URL = "/member/snack/logoutCard";
	public final static String REPORT_LOSS_VIP_URL = "/member/snack/reportLoss";
	public final static String GET_OUT_ORDER_INFO = "/order-detail";
	public final static String UPLOAD_SNACK_PHONE_ORDER_CALL = "/sendWxMsg";
	public final static String GET_UNUSE_VIP_BY_PID_URL = "/member/snack/getUnUsedCardByCardId";
	public final static String GET_UNUSE_VIP_URL = "/member/snack/getUnUsedCard";
	public final static String MODIFY_VIP_PWD_URL = "/member/snack/alterPassword";
	public final static String UPLOAD_H5_PAYINFO_URL = "/cashier/order/v1/prepay";
	public final static String USE_VIP_MONEY_URL = "/member/snack/useVipMoney";
	public final static String UPLOAD_FINISH_FOOD_URL = "/ff/v1/uploadFinishFood";
	public final static String GET_VIP_CHARGE_URL = "/member/getMemberRecharge";
	public final static String GET_VIP_UPDATE_BY_ID_URL = "/member/updateMemberById";
	public final static String UPDATE_WCT_ISCLOSINGTIME = "/reset/v1/update_isclosingtime";
	public final static String UPLOAD_ORDER_HISTROY_PRINTVOICE_URL = "/order/v1/fillOpenInvoice";
	public final static String UPLOAD_DEVICE_INFO_URL = "/settings/deviceInfo/update";
	
	/**
	 * The pay and refund paths share /qrcode, while the result path is under /order, so the three
	 * do not share one area segment.
	 */
	public final static String GETSPACEPAY_URL = "/qrcode/getPayQrcode";
	public final static String GETSPACEREFUND_URL = "/qrcode/getRefundQrcode";
	public final static String SPACEPAYRESULT_URL = "/order/success";

	/**
	 * Holds the same string as CRM_CARD_CARD_EQUITIES_QUERY_URL below; the two are separate
	 * constants, so changing one leaves the other as it is.
	 */
	public final static String CRM_CARD_GET_CARD_EQYITIES_URL = "/card-equities-query";//查询卡可享受的优惠活动（折扣、半价等）
	public final static String CRM_CARD_GET_CARD_TYPE_URL = "/get-card-type";//获取卡类型
	
	// crm 卡接口
	public final static String CRM_CARD_POINTS_AS_MONEY_URL = "/points-as-money";//获取积分抵用金额
	public final static String CRM_CARD_FLOW_RECORD_URL = "/flow-record";//卡储值流水信息
	public final static String CRM_CARD_CREATE_RECHARGE_URL = "/create-recharge";//查询卡充值活动赠送（同充值规则赠送）
	public final static String CRM_CARD_GET_CARD_PAYMETHOD_URL = "/apollo-pos/member/get-paymethod-list";//获取付款方式
	public final static String CRM_CARD_RECHARGE_RULE_GIFT_URL = "/recharge-rule-gift";//选择卡充值规则赠送
	public final static String CRM_CARD_CARD_EQUITIES_QUERY_URL = "/card-equities-query";//查询卡可享受的优惠活动（折扣、半价等）
	public final static String CRM_CARD_CREATE_CARD_URL = "/create-card";//制卡
	public final static String CRM_CARD_GET_CARD_INFO_URL = "/get-card-info";//获取会员卡详情信息（余额、积分+最后一次充值金额、最后一次充值时间）
	public final static String CRM_CARD_CARD_GRADE_SELECT_URL = "/card-grade-select";//获取会员卡等级信息
	public final static String CRM_CARD_ALTER_PASSWORD_URL = "/alterPassword";//修改会员卡密码
	public final static String CRM_CARD_REPORT_LOSS_URL = "/report-loss";//挂失时查询
	public final static String CRM_CARD_REPORT_LOSS_REAPPLY_URL = "/report-loss-reapply";//解挂补卡
	public final static String CRM_CARD_CHECK_CARD_NUM_URL = "/check-card-no";//验证会员卡号/实体卡号可用性
	public final static String CRM_CARD_GET_BLANK_CARD_BY_NO_URL = "/get-blank-card-by-no";//查询虚拟卡信息
	public final static String CRM_CARD_SEND_TEL_MESSAGE_URL = "/send-tel-message";//通知好友
	public final static String CRM_CARD_GET_CARD_INFO_CONDITION_URL = "/get-card-info-condition";//获取会员卡详情信息2
	public final static String CRM_CARD_CHECK_SEND_SMS_URL = "/coeus-pos/v1/get-msg-verify";//发送验证码
	public final static String CRM_CARD_GET_HOTELINFO_URL = "/hq-agency/agency/brother_hotels";//获取品牌酒店列表
	
	// crm会员接口
	public final static String CRM_MEMBER_CHECK_TEL_URL = "/checkTel";// 验证手机号
	public final static String CRM_MEMBER_GET_MEMBER_INFO_URL = "/getMemberInfo";// 查询会员信息
	public final static String CRM_MEMBER_ADD_MEMBER_URL = "/add-member";// 创建会员档案
	public final static String CRM_MEMBER_MODIFY_LABEL_URL = "/addLabel";// 修改标签
	public final static String CRM_MEMBER_GET_MEMBER_LABEL_URL = "/getMemberLabel";// 获取标签
	public final static String CRM_MEMBER_GET_MEMBER_COUNT_URL = "/getMemberCount";// 获取当前系统会员数量
	public final static String CRM_MEMBER_UPDATE_MEMBER_BY_ID_URL = "/updateMemberById";// 编辑会员信息
	public final static String CRM_MEMBER_GET_MEMBER_BY_ID_URL = "/getMemberById";// 查询会员信息
	public final static String CRM_MEMBER_GET_ALL_HOTEL_LABEL_URL = "/getAllHotelLabel";// 获取酒店下可用标签
	public final static String CRM_MEMBER_GET_COUPON_LIST_URL = "/proteus-pos/certify/get-coupon-list";// 获取券码
	public final static String CRM_MEMBER_USE_COUPON_URL = "/proteus-pos/certify/update-coupon";// 券码使用状态确认
	public final static String CRM_MEMBER_CANCEL_USE_COUPON_URL = "/proteus-pos/certify/cancel-coupon";// 券码使用状态取消
	/**
	 * This path and the /eos-api-pos/card/account paths after it already begin with the same text
	 * as CRM_CARD_URL_PRE.
	 */
	public final static String CRM_MEMBER_CONSUME_URL = "/eos-api-pos/card/account/consume";// 消费接口
	public final static String CRM_MEMBER_CANCEL_CONSUME_URL = "/eos-api-pos/card/account/cancel-consume";// 取消消费接口
	public final static String RECHARGE_VIP_URL_CRM = "/eos-api-pos/card/account/recharge";// 充值接口
	public final static String RECHARGE_CANCEL_VIP_URL_CRM = "/eos-api-pos/card/account/cancel-recharge";// 充值取消接口
	public final static String GET_VIP_RECHARGE_CANCEL_INFO_URL_CRM = "/eos-api-pos/card/account/query-last-recharge";// 充值取消查询接口
	public final static String WITHDRAWAL_CARD_VIP_URL_CRM = "/eos-api-pos/card/account/refund";// 退卡接口

	/******************************
	 *cloudServer API url
	 ******************************/
	public final static String OSS_URL_PRE = "/irs-iface/oss";
	public final static String POS_URL_PRE = "/irs-iface/pos";
	public final static String CES_URL_PRE = "/irs-iface/ces";//消息队列服务
	public final static String VIP_URL_PRE = "/irs-iface/crm";
	public final static String COMMONS_URL_PRE = "/irs-iface/commons";
	public final static String WCT_URL_PRE = "/irs-iface/wct";
	public final static String ORDER_URL_PRE = "/irs-iface/om/cashier";
	//crm 卡信息接口前缀
	public final static String CRM_CARD_URL_PRE = "/eos-api-pos/card";
	public final static String CRM_MEMBER_URL_PRE = "/eos-api-pos/member";
	
	
    /************ 闪吧Api***********/
    public final static String SPACE_URL_PRE = "/orion-kongjian/wework";
    /************ 自研Api***********/
	public final static String MDPRE_URL_PRE = "/co-gateway/api/order";
	public final static String UPLOAD_MDPRE_FINISHMES = "/orderFinish";
	/***********卡通Api**************/
	public final static String KICKBACK_PAY_URL = "/pay-gateway/api/cardpay";

}
