/*
 * Keeps the device-user records through a DevUserManager created in init, and registers its
 * database with the DBManager. It holds the device limits in DevSet, loaded from the settings DB
 * once all modules are added and saved again whenever modifyDevSet runs. Successful add and remove
 * set the cloud module's send-device-info flag. uploadDeviceInfo builds an AllDeviceInfo from
 * device users, printers, cash boxes and an optional scale, adds a print-model image summary, and
 * queues it for cloud upload. init must run before any other call, because the manager and context
 * are both set there.
 */
package com.px.user.dev;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.device.AllDeviceInfo;
import com.px.device.Device;
import com.px.module.DevUserModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.module.PrintModel;
import com.px.user.DevUser;
import unnamed.User;

import java.util.List;

/**
 * Device-user module: wraps DevUserManager, holds the device-limit DevSet and the
 * most-recent-first list of main-POS login ids.
 */
public class DevUserModuleImpl implements DevUserModule {

	/**
	 * Log tag used by modifyDevSet and updateMarModelInfo.
	 */
	private static final String TAG = "DevUserModuleImpl";

	private PxModuleManager context;
	private DevUserManager devUserManager;

	/**
	 * Key under which the DevSet is stored in the settings DB; onAllModuleAdded reads it and
	 * modifyDevSet writes it.
	 */
	private final String devSetKey = "devSet";
	private final String mainLoginKey = "mainPosLogins";

	private final DevSet devSet;
	/**
	 * Changed only by onMainDevUserLogin; getMainLogins hands out this same instance.
	 */
	private final StringList mainLogins;

	/**
	 * devUserManager stays null until init runs, so every delegating method needs init to have run
	 * first.
	 */
	public DevUserModuleImpl() {
		devUserManager = null;
		devSet = new DevSet();
		mainLogins = new StringList();
	}

	@Override
	public int size() {
		return devUserManager.size();
	}

	@Override
	public DevUser findByName(final String userName) {
		return devUserManager.findByName(userName);
	}

	@Override
	public DevUser findByDevId(String devId) {
		return devUserManager.findByDevId(devId);
	}

	@Override
	public DevUser[] list(ListArg listArg) {
		return devUserManager.list(listArg);
	}

	@Override
	public int add(DevUser devUser) {
		// Only a zero result flags the cloud module; any nonzero error code is returned unchanged
		// with no flag set, and changeState and modifyDevName never set it.
		final int err = devUserManager.add(devUser);
		if (err == 0) {
			//设置需要发当前数据到服务器
			context.getCloudModule().setNeedSendDevInfo(true);
		}
		return err;
	}

	@Override
	public int changeState(long pid, int state) {
		return devUserManager.changeState(pid, state);
	}

	@Override
	public int remove(long pid) {
		final int err = devUserManager.remove(pid);
		if (err == 0) {
			//设置需要发当前数据到服务器
			context.getCloudModule().setNeedSendDevInfo(true);
		}
		return err;
	}

	@Override
	public int save(DevUser devUser) {
		// A null user gets error 10239; otherwise the result is always 0, whatever the manager's
		// save does, and the write lock is released in finally even if save throws.
		if (devUser == null) {
			return 10239;
		}
		devUserManager.lockWrite();
		try {
			devUserManager.save(devUser);
		} finally {
			devUserManager.unLockWrite();
		}
		return 0;
	}

	@Override
	public List<DevUser> list() {
		// Reads the records straight from the manager's DB rather than through list(ListArg), so
		// no filter or paging applies.
		return devUserManager.getDB().getDatas();
	}

	@Override
	public DevUser findById(long pid) {
		return devUserManager.findById(pid);
	}

	@Override
	public Manager<DevUser> getDevUserManager() {
		return devUserManager.getDB();
	}

	/** Module **/

	@Override
	public int init(final ModuleManager mm) {
		// The cast requires a PxModuleManager; any other ModuleManager throws ClassCastException
		// here.
		this.context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		this.devUserManager = new DevUserManager(context, dm.getDBFilePath("devUser.db"), "devUser");
		// Registers the devUser.db store under the name "DevUser" so the DBManager knows about it.
		dm.add(new ManagerInfo("DevUser", devUserManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(final ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "DevUser";
	}

	@Override
	public String getName() {
		return "设备用户";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// Uses the context set in init, so init must have run before this call.
		context.getServerModule().addHandler(new DevUserHandler(context));
		final DB db = context.getSetModule().getSDB();
		// If no stored value is read back, devSet keeps the defaults from the constructor.
		final DevSet set = DevSet.READER.readObjectWithVersion(db.get(devSetKey, null));
		if (null != set) {
			// Copies into the existing object so any reference already returned by getDevSet sees
			// the loaded limits.
			devSet.copyData(set);
		}
	}

	@Override
	public int modifyDevName(long pid, String devName) {
		return devUserManager.modifyDevName(pid, devName);
	}

	@Override
	public DevUser getMainDevUser() {
		return devUserManager.getMainPos();
	}

	/**
	 * 设备是否达到上限
	 *
	 */
	@Override
	public boolean isFull(int whichDevice) {
		// The limit comes from the held devSet, so limits loaded at startup or set by modifyDevSet
		// take effect here at once.
		return devUserManager.isFull(whichDevice, getMaxNum(whichDevice));
	}

	/**
	 * 获取对应设备数量
	 *
	 */
	private int getMaxNum(int type) {

		return devSet.getMaxNum(type);
	}

	/**
	 * 修改DevSet设备集合
	 */
	@Override
	public void modifyDevSet(DevSet devSet) {
		// A null argument is ignored, and nothing is written to the DB.
		if (null != devSet) {
			Log.d(TAG, "modify DevSet %s", devSet);
			// Updates the held instance in place, then persists it in version-1 form under the
			// same key that onAllModuleAdded reads.
			this.devSet.copyData(devSet);
			DB db = context.getSetModule().getSDB();
			db.put(devSetKey, devSet.toBase64WithVersion(1));
			db.save();
		}
	}

	@Override
	public DevSet getDevSet() {
		// Returns the live instance, so changes a caller makes to it also change what isFull sees.
		return devSet;
	}

	@Override
	public DevSet getDevNum() {
		final DevSet ret = new DevSet();
		// Counts are indexed by device type; only types 1 to 7 are counted and only 1 to 3 are
		// copied out. Example: two type-1 devices and one type-4 give PC 2, phone 0, food 0,
		// whereas initDevice counts type 4 as a phone.
		final int[] nums = new int[8];
		final DevUser[] devs = devUserManager.listAll();
		if (null != devs) {
			for (int i = 0; i < devs.length; i++) {
				final DevUser dev = devs[i];
				if (null != dev) {
					int type = dev.getType();
					if (type > 0 && type < nums.length) {
						nums[type]++;
					}
				}
			}
		}

		ret.setPcPosNum(nums[1]);
		ret.setPhonePosNum(nums[2]);
		ret.setFoodPosNum(nums[3]);

		return ret;
	}

	@Override
	public synchronized void onMainDevUserLogin(final User user) {
		final String numberId = user.getNumberId();
		// Moves the id to the front: with [a,b,c], logging in c gives off 2, so c is removed and
		// reinserted, giving [c,a,b]. An id already at index 0 leaves the list as it is, and a
		// negative index inserts without removing.
		int off = mainLogins.indexOf(numberId);
		if (off != 0) {
			if (off > 0) {
				mainLogins.remove(off);
			}
			mainLogins.insert(0, numberId);
		}
	}

	@Override
	public StringList getMainLogins() {
		return mainLogins;
	}

	@Override
	public void uploadDeviceInfo(Session session, String devUserId, boolean isDoubleScreen, String electronicScalesSetName) {
		// Device users are fetched through the module manager's DevUserModule, and the result is
		// queued with upload type 7.
		List<DevUser> devUsers = context.getDevUserModule().list();
		PrintModule printModule = context.getPrintModule();
		Print[] prints = printModule.listAllPrint();
		PrintModel[][][] pms = printModule.listAllPrintModel();
		AllDeviceInfo allDeviceInfo = initDevice(devUsers, prints, devUserId, isDoubleScreen, electronicScalesSetName);
		updateMarModelInfo(allDeviceInfo,pms);
		context.getCloudUploadModule().addUploadData(7,allDeviceInfo);
	}

	/**
	 * Layout: users first, then one printer per print, then cash boxes, then the scale. With 2
	 * users, 3 prints with one box and a scale, size is 2+6+1=9: [0,1] users, [2..4] printers, [5]
	 * box, [6] scale, and [7,8] stay null.
	 */
	public AllDeviceInfo initDevice(List<DevUser> devUsers, Print[] prints, String devUserId, boolean isDoubleScreen, String electronicScalesSetName) {
		AllDeviceInfo allDeviceInfo = new AllDeviceInfo();

		// Two slots per print: one for the printer itself and one reserved for a possible cash
		// box.
		int size = devUsers.size() + (prints.length * 2);

		if (StringTool.isNotEmpty(electronicScalesSetName)) {
			size++;
		}
		Device[] devices = new Device[size];
		// Each counter is written to allDeviceInfo right after it is incremented, so the last
		// write equals the count; a type that never appears is never set.
		int p = 0, f = 0, ph = 0;
		int box = 0;
		for (int i = 0; i < devUsers.size(); i++) {
			Device device = new Device();
			DevUser devUser = devUsers.get(i);
			// Type 4 is reported as type 2 and counted with phones; any other type leaves a blank
			// Device in its slot.
			switch (devUser.getType()) {
				case 1:
					device.setDevName(devUser.getDevName());
					if (StringTool.equals(devUser.getDevId(), devUserId)) {
						// Only the device whose id matches devUserId gets a screen mode.
						device.setDevDisPlay(isDoubleScreen ? "双屏" : "单屏");
					}
					device.setLastLoginTime(devUser.getLastLoginTime());
					device.setType(1);
					device.setMain(devUser.isMain());
					device.setVersion(devUser.getDevVersion());
					device.setDevSupplier(devUser.getDevSupplier());
					p++;
					allDeviceInfo.setPcPosNum(p);
					break;
				case 2:
					device.setDevName("手机");
					device.setLastLoginTime(devUser.getLastLoginTime());
					device.setType(2);
					device.setVersion(devUser.getDevVersion());
					device.setDevSupplier(devUser.getDevSupplier());
					ph++;
					allDeviceInfo.setPhonePosNum(ph);
					break;
				case 3:
					device.setDevName(devUser.getDevName());
					device.setLastLoginTime(devUser.getLastLoginTime());
					device.setType(3);
					device.setVersion(devUser.getDevVersion());
					f++;
					allDeviceInfo.setFoodPosNum(f);
					break;
				case 4:
					device.setDevName("手持POS");
					device.setLastLoginTime(devUser.getLastLoginTime());
					device.setType(2);
					device.setVersion(devUser.getDevVersion());
					device.setDevSupplier(devUser.getDevSupplier());
					ph++;
					allDeviceInfo.setPhonePosNum(ph);
					break;
				default:
					break;
			}
			devices[i] = device;
		}

		for (int i = 0; i < prints.length; i++) {
			Device device = new Device();
			Print print = prints[i];
			// Only a print in state 1 gets the current time as its last login time; other states
			// leave it unset.
			if (print.getState() == 1) {
				device.setLastLoginTime(TimeTool.currentTimeMillis());
			}
			// Only the first PrintDetail is used; when it is null, both the paper width and the
			// cash-box entry are skipped.
			PrintDetail printDetail = print.getPrints()[0];
			device.setDevName(print.getName());
			device.setPrinterType(print.isDrv() ? "驱动打印机" : "网络打印机");
			if (printDetail != null) {
				device.setPrinterWide(printDetail.getPaperWidth());
			}
			if (printDetail != null && printDetail.isOpenBox()) {
				Device deviceBox = new Device();
				deviceBox.setDevName(print.getName());
				deviceBox.setType(6);
				deviceBox.setLastLoginTime(TimeTool.currentTimeMillis());
				// Boxes fill slots after all printers; box never exceeds prints.length, so the
				// reserved second slot per print is enough.
				devices[devUsers.size() + prints.length + box] = deviceBox;
				box++;
				allDeviceInfo.setCashBoxNum(box);
			}
			String printInfo[] = context.getPrintModule().getInfo(print.getIp(), print.getDataPort());
			if (null != printInfo) {
				String printSetInfo = "";
				for (int j = 0; j < printInfo.length; j++) {
					// Joins the info parts with "/": ["A","B","C"] becomes "A/B/C".
					printSetInfo = printSetInfo + (printSetInfo == "" ? printInfo[j] : "/" + printInfo[j]);
				}
				device.setPrinterBrand(printSetInfo);
			}
			device.setType(4);
			devices[devUsers.size() + i] = device;
		}
		// The printer count is the number of prints, whatever their state.
		allDeviceInfo.setPrinterNum(prints.length);
		if (StringTool.isNotEmpty(electronicScalesSetName)) {
			Device deviceBanlance = new Device();
			deviceBanlance.setDevName(electronicScalesSetName);
			deviceBanlance.setType(5);
			deviceBanlance.setLastLoginTime(TimeTool.currentTimeMillis());
			// Placed right after the last box, so it never overwrites one.
			devices[devUsers.size() + prints.length + box] = deviceBanlance;
			allDeviceInfo.setBalanceNum(1);
		}
		allDeviceInfo.setDevices(devices);
		return allDeviceInfo;
	}

	/**
	 * Builds one tab-separated line per model with images, newline-separated, and drops the last
	 * two characters of the name: "Menu01" becomes "Menu".
	 */
	private void updateMarModelInfo(AllDeviceInfo info,PrintModel[][][] pms){
		if(null == info || null == pms){
			return;
		}
		StringBuilder sb = new StringBuilder();
		int total = 0;
		for(int i = 0;i < ArrayTool.arrayLength(pms);i++){
			PrintModel[][] pm = pms[i];
			// only the first group of each entry is examined
			int j = 0;
			if(j < ArrayTool.arrayLength(pm)){
				PrintModel[] pm1 = pm[j];
				for(int k = 0;k < ArrayTool.arrayLength(pm1);k++){
					PrintModel model = pm1[k];
					if(null != model){
						int imgNum = model.getMarImgNum();
						if(imgNum > 0){
							// total counts the lines appended so far, so a newline goes before
							// every line except the first.
							sb.append(total > 0 ? "\n" : "").append(model.getName().substring(0,model.getName().length() - 2))
									.append("\t").append("图片数量：").append(imgNum)
									.append("\t").append("更新时间：").append(TimeTool.dateTime(model.getLastSaveTime()));
							total ++;
						}
					}
				}
			}
		}

		// The summary is an empty string when no examined model has images; the same text is also
		// logged.
		info.setMarModelInfo(sb.toString());
		Log.d(TAG,sb.toString());
	}
}
