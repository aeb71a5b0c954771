package com.px.module;

/**
 * Holds the string keys that name each module type, plus one int constant. Interface fields are
 * implicitly public static final, so implementers and callers use them directly as constants.
 */
public interface ConstValue {
	String TYPE_PAY = "Pay";
	String TYPE_LOCAL_SET ="LocalSetModule" ;
	String TYPE_USER = "User";
	String TYPE_DEV_USER = "DevUser";
	String TYPE_SET_BACK_UP = "SetBackUp";
	String TYPE_FOOD = "Food";
	String TYPE_ORDER = "Order";
	String TYPE_USER_GROUP = "UserGroup";
	String TYPE_DUTY = "Duty";
	String TYPE_OP = "Op";
	String TYPE_PRINT = "Print";
	String TYPE_SET  = "Set" ;
	String TYPE_TABLE = "Table";
	String TYPE_EVENT = "Event";
	String TYPE_RUNTIME = "Runtime";
	String TYPE_TEMP_ORDER = "TempOrder";
	String TYPE_OUT_ORDER = "OutOrder";
	String TYPE_VIP = "Vip";
	String TYPE_CXT = "Cxt";
	String TYPE_SERVER = "Server";
	/**
	 * The only int constant here; every other constant is a String key, so it can't be used where
	 * a String type name is expected.
	 */
	int TYPE_VIPCRM = 1;
	String TYPE_CREDIT = "Credit";
	String TYPE_WX = "Wx";
	String TYPE_PHONE_ORDER = "PhoneOrder";
	String TYPE_SHOUT = "Shout";
	String TYPE_HISTORY_DATA = "HistoryData";
	String TYPE_PRE_ORDER = "PreOrder";
	String TYPE_GROUP_TAKE_MEAL = "GroupTakeMeal";
	String TYPE_UPDATE = "Update";
	String TYPE_FINISH_FOOD = "FinishFood";
	String TYPE_CLOUD = "Cloud";
	String TYPE_CLOUD_EVENT = "CloudEvent";
	String TYPE_CLOUD_UPLOAD = "CloudUpload";
	String TYPE_CLOUD_PAY = "CloudPay";
	String TYPE_CLOUD_PAY_NO_PRE = "CloudPayNoPre";
	String TYPE_ACTIVITY = "Activity";
	String TYPE_DIC = "Dic";


	String TYPE_ORDER_SERVICE = "OrderService";
}
