/*
 * Opens one settings screen, picked by an integer action code, inside the main "more" view. The
 * constructor takes the host view's context and a permission code for the superclass, and keeps
 * the action code to use later. When run() is called, it sets the inherited end flag and passes
 * the stored action to doRun(). doRun() builds the matching view and shows it. Some of those views
 * also get this task as an argument.
 */
package com.px.more.view.set;

import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.MoreMainView;
import com.px.more.view.device.CashBoxView;
import com.px.more.view.device.CxtConfigView;
import com.px.more.view.device.DevManagerView;
import com.px.more.view.device.ElectronicScalesSetView;
import com.px.more.view.device.PCCardReaderView;
import com.px.more.view.device.TMenuView;
import com.px.more.view.device.WxConfigView;
import com.px.more.view.set.print.PrintModuleSetView;
import com.px.more.view.update.ClearDataView;

/**
 * 权限校验通过后打开对应的设置界面
 */
public class ViewPermissionPreChecker extends SimplePreCheckTask {
	
	/**
	 * Action codes that doRun() switches on. The caller passes one of them as the constructor's
	 * action argument. Codes 1 to 3 all open DevManagerView, each with a different device type
	 * number.
	 */
	public static final int CMD_PC_CASHIER = 1;       //收银设备
	public static final int CMD_MOBILE_DEVICE = 2;    //移动收银设备
	public static final int CMD_KITCHEN_TERMINAL = 3; //厨房终端设备
	public static final int CMD_WX_SET = 4;
	public static final int CMD_DOUBLE_SCREEN = 5;    //双屏显示设置
	public static final int CMD_SCALS_SET = 6;        //电子称设置
	public static final int CMD_T_MENU = 7;
	public static final int CMD_CASHBOX = 8;          //钱箱设置
	public static final int CMD_CLOUD_SET = 9;        //云端设置
	public static final int CMD_LOCAL_SET = 10;       //本地设置
	public static final int CMD_CLEAR_DATA = 11;      //清理数据
	public static final int CMD_UPDATE_CONFIG = 12;   //客户端升级配置
	public static final int CMD_PRINT_MODULE = 13;    //打印模板设置
	public static final int CMD_CXT_MODULE = 14;      //传菜模式设置
	public static final int CMD_PC_CARDREADER = 15;   //PC端读卡器管理
	public static final int CMD_MESSAGE_NOTICE = 16;  //消息通知设置
	public static final int CMD_WCTORDER_SET = 17;  //扫码点餐营业设置

	/**
	 * Fixed at construction, so each instance opens only one screen. To open a different screen,
	 * create a new checker.
	 */
	private final int action;
	private static final String TAG = "ViewPermissionPreChecker";
	
	private final MoreMainView moreMainView;

	/**
	 * The permission code goes only to the superclass. This class never reads it again.
	 */
	public ViewPermissionPreChecker(MoreMainView moreMainView, int permission, int action) {
		super(moreMainView.getContext(), permission);
		this.moreMainView = moreMainView;
		this.action = action;
	}

	@Override
	public void run() {
		// The end flag is inherited and is set before the screen opens. It is set whether or not
		// doRun() matches a case.
		end = true;
		doRun(action);
	}
	
	/**
	 * The state argument can be any integer, so doRun() can also be called directly with a code
	 * other than the stored action. A value with no matching case opens nothing.
	 */
	public void doRun(int state) {
		// Only the cashier-device label depends on the platform: it reads "收银端" on Android and
		// "PC端收银" elsewhere.
		boolean android = moreMainView.getContext().getUiBuilder().isAndroid();
		switch (state) {
			case CMD_PC_CASHIER:
				// The third argument, 1, is the device type. It matches CMD_PC_CASHIER here, just
				// as 2 and 3 match the mobile and kitchen cases below.
				new DevManagerView(moreMainView, this, 1, "收银设备", android ? "收银端" : "PC端收银", "可添加多个副收银点。").show();
				break;
			case CMD_MOBILE_DEVICE:
				new DevManagerView(moreMainView, this, 2, "移动设备", "移动设备", "移动收银端可满足餐厅移动收银需求，可直接刷卡、验团购券、微信、支付宝收银。").show();
				break;
			case CMD_KITCHEN_TERMINAL:
				new DevManagerView(moreMainView, this, 3, "厨房端设备", "厨房端", "餐饮管家厨房端产品满足正餐传菜员划菜需求，降低传菜出错率，提高传菜效率。可使用扫码枪扫码划菜。").show();
				break;
			case CMD_WX_SET:
				new WxConfigView(moreMainView, this).show();
				break;
			case CMD_DOUBLE_SCREEN:
				new DoubleScreeSetView(moreMainView).show();
				break;
			case CMD_SCALS_SET:
				new ElectronicScalesSetView(moreMainView).show();
				break;
			case CMD_T_MENU:
				new TMenuView(moreMainView).show();
				break;
			case CMD_CASHBOX:
				new CashBoxView(moreMainView, this).show();
				break;
			case CMD_CLOUD_SET:
				new CloudSetView(moreMainView).show();
				break;
			case CMD_LOCAL_SET:
				new LocalParamSetView(moreMainView).show();
				break;
			case CMD_CLEAR_DATA:
				new ClearDataView(moreMainView, this).show();
				break;
			case CMD_UPDATE_CONFIG:
				new UpdateConfigView(moreMainView, this).show();
				break;
			case CMD_PRINT_MODULE:
				new PrintModuleSetView(moreMainView, this).show();
				break;
			case CMD_CXT_MODULE:
				new CxtConfigView(moreMainView, this).show();
				break;
			case CMD_PC_CARDREADER:
				new PCCardReaderView(moreMainView).show();
				break;
			case CMD_MESSAGE_NOTICE:
				new MessageNoticeSetView(moreMainView).show();
				break;
			case CMD_WCTORDER_SET:
				new WctOrderSetView(moreMainView).show();
				break;
		}
	}

}
