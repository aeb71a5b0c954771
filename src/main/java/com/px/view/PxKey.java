/*
 * Holds string keys, most of them named as settings, and two integer values for the table sort
 * type. Interface fields are implicitly public static final, and with literal values they are
 * compile-time constants inlined into the classes that use them, so changing a value means
 * recompiling those classes.
 */
package com.px.view;

public interface PxKey {
	String BROWSER_PATH = "browserPath";
	String INI_KEY = "inited";
	String LOCAL_SET_KEY = "localSet";
	String SERIAL_KEY = "serial_";
	String UUID_KEY = "uuid";
	String FULL_SCREEN = "fullScreen";
	String ORDER_BY_WCT_OLD_TYPE = "orderByWctOldType";
	String ORDER_BY_WCT_NEW_TYPE = "orderByWctNewType";
	String MAX_VIP_LENGTH = "maxVipLength";
	String SET_PAY_METHOD_KEY = "setPayMethod_";

	String LINE_PAY_ITEM_NUM = "linePayItemNum";
	String DOUBLE_SCREEN_FIRST_KEY = "doubleScreenFirst";
	String CARD_NUM_KEYBOARD_KEY = "cardNumKeyboard";
	String LAST_GUIDE_APP_VERSION ="lastGuideAppVersion";
	String GROUPON_TEST = "grouponTest";
	String TABLE_SORT_TYPE_KEY = "tableSortType";
	/**
	 * The two values paired with TABLE_SORT_TYPE_KEY; they must stay distinct for the setting to
	 * tell them apart.
	 */
	int TABLE_SORT_TYPE_DISPLAYNAME = 1;
	int TABLE_SORT_TYPE_ID = 0;

	String ROOT_START_DUTY = "rootStartDuty";

	/**
	 * The constant name and the key text (outOrderSendWay) differ, so search by the text when
	 * tracing where this value is read.
	 */
	String OUT_ORDER_SELF_SEND_KEY = "outOrderSendWay";
	String PRINT_DEV_ID = "printDevId";
	String FOOD_MERGE_PRINT = "foodMergePrint";
	String LAST_REOPT_TABLE = "lastReoptTable";
	String SHOW_PRINT_TIME_FOOD = "showPrintTimeFood";// 打小票的时候显示称时菜
	String SET_BEGIN_SERIAL_NUMBER = "setBeginSerialNumber";// 是否设置起始流水号
	String SET_END_SERIAL_NUMBER = "setEndSerialNumber";// 是否设置结束流水号
	String LOG_TO_SYSTEM = "logToSystem";

	// 是否展示预点餐消息提醒
	String SHOW_PREORDIAN_MESSAGE = "showPreordianMessage";
	// 是否展示叫服务员消息提醒
	String SHOW_CALL_WAITER_MESSAGE = "showCallWaiterMessage";
	// 是否展示外卖订单消息提醒
	String SHOW_OUT_ORDER_MESSAGE = "showOutOrderMessage";
	// 是否展示手机点餐订单消息提醒
	String SHOW_PHONE_ORDER_MESSAGE = "showPhoneOrderMessage";

	// 是否展示零售点单待支付界面
	String SHOW_WAIT_PAY_PREORDAIN = "showWaitPayPreOrdain";
	// 是否展示外卖点单待支付界面
	String SHOW_WAIT_PAY_PHONE = "showWaitPayPhone";

	// 是否显示打印模板设置
	String SHOW_PRINT_MODEL_SET = "showPrintModelSet";
	// 是否显示顶部各按钮
	String SHOW_TOP_ACTIONS = "showTopAction";
	// 显示所有的打印模板
	String SHOW_ALL_PRINT_MODEL = "showAllPrintModel";
	// 显示无会员下的打印模板选择
	String SHOW_NO_VIP_PRINT_MODEL = "showNoVipPrintModel";
	// 设置是否显示打印任务清除按钮
	String SHOW_CLEAR_PRINT_TASK = "showClearPrintTask";
	
	//设置是否显示每个打印机模板的封装框
	String SHOW_PRINT_MODEL_BORDER = "showPrintModelBorder";
	
	String SHOW_VIP_MONEY_NOT_ENOUGH_DIALOG="showVipMoneyNotEnoughDialog";
	
	 //点击锁定之后关单状态更改
    String ORDER_AFTER_LOCK_SCREEN_TYPE = "orderLockScreenType";
}
