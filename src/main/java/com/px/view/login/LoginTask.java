/*
 * Runs a till login on a given ElementFactory. doTask sends the user's credentials and repeats the
 * call while the server reports 10196. It then records the returned permissions and checks or
 * registers the device through checkDev, before syncing server time, starting the event listener
 * and loading base data. The login view hears of success only after base data is loaded. Extra
 * data follows, and the same object is then started as a thread whose run checks for a newer
 * client and for patches, using the pc saved in a field.
 */
package com.px.view.login;

import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.TimeCounter;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import unnamed.ErrorMessages;
import unnamed.CloudApi;
import unnamed.ElementFactory;
import com.px.client.db.ClientLocalSet;
import unnamed.TaskHandler;
import com.px.client.db.ShowMessageTask;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.CloudNetInfo;
import unnamed.DataAccessor;
import unnamed.FileEntry;
import unnamed.DutyInfo;
import unnamed.AutoOrderConfig;
import unnamed.DeviceInfo;
import unnamed.ItemRecord;
import com.chen.util.AccessOut;
import java.io.File;
import java.util.UUID;

public class LoginTask implements TaskHandler, Runnable {
	private static final String TAG = "LoginTask";
	/**
	 * When set, the device check is skipped and a new DeviceInfo marked as main becomes the device
	 * user; being static, it affects every LoginTask.
	 */
	public static boolean SKIP_DEV_LOGIN = false;
	private final boolean save;
	private final String name, pwd, ip;
	/**
	 * Used only by run(), which forks it; set in doTask just before the thread is started.
	 */
	private ElementFactory pc;
	/**
	 * Cleared after onLoginOk, so later code and the queued UI runnable must check it for null.
	 */
	private LoginContext loginView;
	private final PxClientModuleManager context;

	public LoginTask(LoginContext loginView, boolean save, String name, String pwd, String ip) {
		super();
		this.loginView = loginView;
		this.context = loginView.getContext();
		this.save = save;
		this.name = name;
		this.pwd = pwd;
		this.ip = ip;
	}
	/**
	 * 对设备进行验证
	 * @param dev 当前设备信息。
	 * @return 返回出错信息。
	 */
	private String checkDev(ElementFactory pc, ClientSetModule setModule, DeviceInfo dev){
		CloudApi devClient = pc.getCloudApi();
		// Captured before a key may be loaded from file, so the 10253 branch below can tell
		// whether this call began unregistered.
		boolean startedWithoutKey = StringTool.isEmpty(dev.getDevKey());
		//是否注册过
		if(StringTool.isEmpty(dev.getDevKey())){
			// The registration key is read first from dev.key beside the database, then from
			// .pxdev.key on external storage; the server takes it as the device's key
			// (DeviceInfo.getInstanceKey). If both are empty, the device key stays as it was.
			String key = FileTool.readString(new File(context.getDbManager().getDBFilePath("dev.key")));
			Log.d(TAG, "read server devKey=%s", key);
			if (StringTool.isEmpty(key)) {
				File f = AndroidWrapTool.getExternalStorageDirectory();
				if (f != null) {
					key = FileTool.readString(new File(f, ".pxdev.key"));
				}
			}
			if (StringTool.isNotEmpty(key)) {
				dev.setDevKey(key);
			}
			DeviceInfo mdev = devClient.applyOffset(dev, 1);
			if (mdev == null) {
				loginView.setWaitView(context.getMainViewModule().showWaiting(null,
						"设备编号：" + dev.getDevId() + "\n等待主收银端确认设备连接中...", 0));
				// The read timeout is raised to 36000 for this one call while the waiting screen
				// asks for confirmation on the main till, then restored so the shared connection
				// keeps its old timeout.
				int oldTime = pc.getRow().getConnection().getReadTimeout();
				pc.getRow().setReadTimeout(36000);
				mdev = devClient.applyOffset(dev, 0);
				pc.getRow().setReadTimeout(oldTime);
			}
			if(mdev==null){//注册失败
				dev.setPassword("");
				// Error code of the last call on pc. With 10240 the device id is replaced by a
				// random UUID and the check recurses until registration succeeds or another code
				// comes back.
				int err = pc.getCount();
				switch(err){
					case 10240:
						//设备编号已经存在, 则重新生成设备编号，重新注册。
						dev.setDevId( UUID.randomUUID().toString());
						return checkDev(pc, setModule, dev);
					case 10251:
						return "副收银点点位数已达您购买上限，当前设备无法连接，\n请联系当地服务商进行购买。";
					case 10003:
						// The connection is closed before the timeout message is returned.
						pc.close();
						return "请求超时";
				}
				return ErrorMessages.getErrorMessage(err);
			}
			// Registration succeeded: the server's values, including its key stored as the
			// password, are copied into dev and saved before the device login below.
			dev.setDevName(mdev.getDevName());
			dev.setPassword(mdev.getDevKey());
			dev.setState(mdev.getState());
			dev.setMain(mdev.isMainPos());
			dev.setMac(mdev.getMacs());
			dev.setType(mdev.getType());
			dev.setId(mdev.getId());
			setModule.saveDevInfo(dev);
		}
		//设备登录
		// The device's id and password, and this till's uuid (the one its login sends), which the
		// server keeps as the client on the device.
		DeviceInfo mdev = devClient.buildRecord(dev.getDevId(), dev.getDevKey(), setModule.getUuid());
		Log.d(TAG, "dev=%s", dev);
		Log.d(TAG, "mdev=%s", mdev);
		// Device login succeeded: dev becomes the device user and is set on the file index. Its id
		// is sent as the first name with an empty second and saved as printDevId, and change event
		// 5 is fired. A null return means success to the caller.
		if(mdev!=null){
			dev.setDevName(mdev.getDevName());
			dev.setMain(mdev.isMainPos());
			dev.setType(mdev.getType());
			dev.setId(mdev.getId());
			dev.setState(mdev.getState());
			setModule.setDevUser(dev);
			pc.getFileIndex().setStore(dev);
			pc.getFileIndex().insertAll(new String[]{context.getClientSetModule().getDevUser().getDevId(),""});
			context.getClientSetModule().getSetDb().putString("printDevId", dev.getDevId());
			context.getClientSetModule().sendChangeEvent(5);
			return null;
		} else {
			int err = pc.getCount();
			switch(err){
				case 10003:
					pc.close();
					return "请求超时";
				case 10239:
				// Both codes clear the password and rerun the whole check with the same dev; a
				// 10253 on a call that began without a key is returned as an error instead of
				// retried.
				case 10253:
					dev.setPassword("");
					if (err == 10253 && startedWithoutKey) {
						return ErrorMessages.getErrorMessage(err);
					}
					return checkDev(pc, setModule, dev);
			}
			return ErrorMessages.getErrorMessage(err);
		}
	}
	/**
	 * 对设备进行验证
	 * @return 返回出错信息，空代表验证通过。
	 */
	private String checkDev(ElementFactory pc, ClientSetModule setModule){
		if (SKIP_DEV_LOGIN) {
			DeviceInfo dev = new DeviceInfo();
			dev.setMain(true);
			setModule.setDevUser(dev);
			return null;
		}
		CloudApi devClient = pc.getCloudApi();
		// A null token skips the device check and counts as success.
		String uuid = devClient.getToken();
		Log.d(TAG, "serverUuid=%s", uuid);
		if (uuid != null) {
			DeviceInfo dev = setModule.getDevInfo(uuid);
			return checkDev(pc, setModule, dev);
		}
		return null;
	}
	/**
	 * 加载基础数据
	 */
	private void loadBaseInfo(PxClientModuleManager context, ElementFactory pc, TimeCounter tc){
		// One accessor fetches the base data; each module reads its part from bt in this order,
		// and the time counter logs each step's elapsed time.
		DataAccessor bt = pc.getReaderDevice().getAccessor(
				new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 26});
		context.getClientFoodModule().updateFoodData(pc, bt);
		tc.logElapsed("获取菜品信息");
		context.getClientUserModule().process(pc, bt);
		tc.logElapsed("获取用户信息");
		context.getClientDicModule().bindDutyTask(pc, bt);
		tc.logElapsed("获取字典信息");
		context.getClientSetModule().updateSetData(pc, bt);
		tc.logElapsed("获取配置信息");
		context.getClientTableModule().updateTableData(pc, bt);
		tc.logElapsed("获取桌台信息");
	}
	/**
	 * 加载额外的信息
	 */
	private void loadExtraInfo(PxClientModuleManager context, ElementFactory pc, TimeCounter tc){
		// Each setting below is read from bt first and, when bt or its value is null, from another
		// source on pc.
		DataAccessor bt = pc.getReaderDevice().getAccessor(
				new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25});
		CloudNetInfo cloudNetInfo = bt==null?null:bt.getPrintJob();
		if (cloudNetInfo == null) {
			cloudNetInfo = pc.getProfileInfo().getSettings();
		}
		Log.d(TAG, "netInfo=%s", cloudNetInfo);
		// The till's listeners of event 153 take the 2.28 record, in the same layout.
		context.getClientEventModule().sendEvent(153, cloudNetInfo == null ? null
				: com.px.db.CloudNetInfo.READER.readObject(new AccessOut(cloudNetInfo.toData())));
		final String WipeStr = bt==null?null:bt.getShopName();
		//抹零金额
		{
			// Example: a shop string of "0.5" sets a maximum wipe of 0.5; without it the amount
			// from the data service is used.
			double wipe = 0;
			if (WipeStr != null) {
				wipe = NumTool.atod(WipeStr);
			} else {
				wipe = pc.getDataService().getAmount();
			}
			context.getClientSetModule().setMaxWipe(wipe);
		}
		context.getClientPrintModule().updatePrintData(pc, bt);
		tc.logElapsed("获取打印机信息");
		context.getClientPayModule().updatePayData(pc, bt);
		tc.logElapsed("获取付款信息");
		context.getClientVipModule().updateVipData(pc, bt);
		tc.logElapsed("获取会员信息");
		{//外卖功能设置
			AutoOrderConfig set = bt==null?null:bt.getSupplier();
			context.getClientSetModule().setOutOrderSet(set==null?pc.getDataSource().getOrderInfo():set);
		}
		context.getClientPhoneOrderModule().updatePhoneOrderData(pc, bt);
		tc.logElapsed("获取手机点餐信息");
		//云平台设置
		{
			String[] cloudags = bt==null?null:bt.getRemarks();
			if (cloudags == null) {
				cloudags = pc.getRecordStore().getNames();
			}
			// Only the first entry is used; a null or empty array leaves the cloud server
			// unchanged.
			if (cloudags != null && cloudags.length > 0) {
				context.getClientSetModule().setCloudServer(cloudags[0]);
			}
		}
		// Reset here, before the version thread is started, so only that thread's check can set it
		// back to true.
		context.getClientSetModule().setHaveNewVersion(false);
		//团餐
		context.getClientGroupTakeMealModule().updateGroupTakeMealData(pc, bt);
	}
	@Override
	public void doTask(ElementFactory pc) {
		final Runnable waitView = loginView.getWaitView();
		if (pc == null) {
			return;
		}
		try{
			TimeCounter tc = new TimeCounter();
			tc.start();
			final String uuid = context.getClientSetModule().getUuid();
			// Cleared before login so no device from an earlier session stays on the file index
			// until checkDev sets the new one.
			pc.getFileIndex().setStore(null);
			// The login of the program's session (unnamed.LoginClient): server, port, this till's
			// uuid, the user's name and password, the device type and the client version.
			ItemRecord account = new ItemRecord();
			account.setCategoryCode(ip);
			account.setSortOrder(6404);
			account.setImageUrl(uuid);
			account.setName(name);
			account.setDescription(pwd);
			account.setRemark("Java");
			account.setUnit(context.getClientRuntimeModule().getVersion());
			String[] lret = pc.getFileIndex().listNames(account);
			tc.logElapsed("登录 ip=" + ip + "  name=" + name);
			int err = pc.getCount();
			// 10196 keeps the login pending: the same account is resent every 500 ms until another
			// code comes back, and lret keeps the last reply.
			if (err == 10196) {
				loginView.setWaitView(context.getMainViewModule().showWaiting(null, "餐厅数据获取中...", 0));
				while(true){
					err = pc.getCount();
					if (err != 10196) {
						break;
					}
					IOTool.safeSleep(500);
					lret = pc.getFileIndex().listNames(account);
				}
				loginView.setWaitView(context.getMainViewModule().showWaiting(null, "登录中...", 0));
			}
			// A one-entry reply is a failure message. Longer replies hold the display name
			// followed by permission codes; e.g. {"Cashier","3","7"} gives permissions {3,7} and
			// display name Cashier.
			if (lret != null && lret.length > 0) {
				int len = lret.length;
				if (len == 1) {
					loginView.onLoginFail(lret[0]);// 登录失败
				} else {
					int[] rs = new int[len - 1];
					for (int i = 1; i < len; i++) {
						rs[i - 1] = NumTool.atoi(lret[i]);
					}
					ClientSetModule setModule = context.getClientSetModule();
					setModule.setPermissions(rs);
					setModule.setCurrentUserName(pc.getFileIndex().getName());
					setModule.setCurrentUserDisplayName(lret[0]);
					setModule.setCurrentUserPassword(pwd);
					setModule.setServer(ip);
					setModule.clearTempData();
					String msg = checkDev(pc, setModule);//设备登录
					if(msg!=null){
						loginView.onLoginFail(msg);
						return;
					}
					// Queued on the UI thread; it may run after loginView is cleared below, hence
					// the null check.
					context.getUiBuilder().invokeLater(new Runnable() {
						
						@Override
						public void run() {
							if (loginView != null) {
								loginView.setWaitView(context.getMainViewModule().showWaiting(null, "登录中...", 0));
							}
						}
					});
					//同步服务器时间
					long serverTime = pc.getFileIndex().getLength();
					// Example: a server clock 2000 ms ahead of the device stores a diff of 2000; a
					// non-positive value leaves the diff unchanged.
					if (serverTime > 0) {
						TimeTool.setTimeDiff(serverTime - System.currentTimeMillis());
					}
					//开启服务器事件
					context.getClientEventModule().startListener(pc);
					//加载基础信息
					loadBaseInfo(context, pc, tc);
					//检查当前是否需要开班。
					boolean isOpenDuty = false;
					// With permission 709, a null duty together with code 10094 sets isOpenDuty;
					// without the permission it stays false.
					if (context.getClientSetModule().checkPermission(709)) {
						DutyInfo duty = pc.getReaderDevice().loadDuty("", false, false, true);
						if (duty == null && pc.getCount() == 10094) {
							isOpenDuty = true;
						}
					}
					waitView.run();//退出等待界面
					loginView.onLoginOk(isOpenDuty);
					loginView.saveSet(name, pwd, ip, save);
					// The view is not used after this; extra data loads while the user is already
					// logged in.
					this.loginView = null;
					//加载额外信息
					loadExtraInfo(context, pc, tc);
					//登录结束之后的工作
					this.pc = pc;
					// Starts run() on a new thread, using the pc saved just above.
					ThreadTool.excute(this).setName("检查是否有新版本线程");
					ThreadTool.excute(new ShowMessageTask(context, pc)).setName("检查餐饮大世界是否有新公告");
				}
			} else {
				// No reply: the message for the current error code is shown, then the login
				// keyboard as the local setting says.
				err = pc.getCount();
				loginView.onLoginFail(ErrorMessages.getErrorMessage(err));// 返回错误，登录失败
				showLoginKeyBoard();
			}
		}catch(Throwable e){
			// Any throwable ends the task: running is cleared only while the view is still held,
			// and the waiting screen is closed.
			Log.e(TAG, e);
			if (loginView != null) {
				loginView.setRunning(false);
			}
			waitView.run();//退出等待界面
		}
	}
	@Override
	public void run() {//检查是否有新版本	
		// The version query runs on a forked factory that is closed at the end, while the patch
		// check uses pc itself.
		ElementFactory mpc = pc.fork();
		// Client type 7 and "android" on Android, otherwise 5 and "j2se".
		int type = 5;
		boolean android = context.getUiBuilder().isAndroid();
		if (android) {
			type = 7;
		}
		String clientType = android?"android":"j2se";
		// 新版本检查
		String[] ret = mpc.getUpdateClient().getNetVersionInfo(type, 1, clientType);
		// Only a zero error code with more than four entries is used: ret[0] is the latest
		// version, ret[4] its description and ret[5], if present, the option passed to the update
		// view.
		if (mpc.getCount() == 0) {
			if (ret != null && ret.length > 4) {
				String lastVer = ret[0];
				String msg = ret[4];
				String curver = context.getClientRuntimeModule().getVersion();
				int option = 0;
				if (ret.length > 5) {
					option = NumTool.atoi(ret[5]);
				}
				Log.d(TAG, "currentVersion=%s newVersion=%s option=%d desc=%s",
						curver, lastVer, option, msg);
				// The flag is set and the update view shown only when compareVersions puts lastVer
				// above the running version.
				if (FileEntry.compareVersions(lastVer, curver) > 0) {
					//有新版本，显示升级界面。
					context.getClientSetModule().setHaveNewVersion(true);
					context.getMoreViewModule().showUpdateView(lastVer, msg, option);
				}
			}
		}
		//补丁检查
		new CheckPatchUpdate(context, pc).run();
		mpc.close();
	}
	/**
	 * 显示登录键盘
	 */
	private void showLoginKeyBoard(){
		// Called only when login returns no reply; whether the keyboard shows comes from the local
		// setting.
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
		boolean isShow = localSet.isLoginKeyBoard();
		context.getMainViewModule().showLoginKeyBoard(isShow);
	}
}
