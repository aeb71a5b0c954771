package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.CloudAccount;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.module.DutyModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.session.FakeSession;
import com.px.user.DevUser;
import unnamed.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Duty module: the shifts (duty.db, registered as "Duty"). A user has at most one open shift,
 * kept in a map by the user's number id; the open shifts are restored once every module is added.
 * Ending a shift totals its orders and member charges, saves it, uploads it (queued when the
 * cloud is not reached) and prints the shift sheet when asked. As the program's DutyModuleImpl and
 * DutyManager.
 */
public class DutyModuleImpl implements DutyModule {
	private static final String TAG = "DutyModuleImpl";
	private static final long DAY = 86400000L;
	private PxModuleManager context;
	private DutyManager dutyManager;
	private ManagerInfo managerInfo;
	private final HashMap<String, Duty> dutyMap = new HashMap<String, Duty>(32);

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		dutyManager = new DutyManager(context, dm.getDBFilePath("duty.db"), "duty");
		dm.add(managerInfo = new ManagerInfo("Duty", dutyManager.getDB()));
		return 0;
	}

	/**
	 * Restores the open shifts: from the first stored shift without end on, a later open shift of
	 * the same user ends the one before it; shifts of unknown users are dropped.
	 */
	@Override
	public void onAllModuleAdded() {
		List<Duty> duties = dutyManager.getDB().getDatas();
		int i = 0;
		while (i < duties.size() && duties.get(i).getEndTime() != 0) {
			i++;
		}
		for (Object o : duties.subList(i, duties.size()).toArray()) {
			Duty duty = (Duty) o;
			User user = context.getUserModule().findByNumberId(duty.getUserId());
			if (user != null) {
				autoEndDuty(dutyMap.get(duty.getUserId()));
				if (duty.getEndTime() == 0) {
					duty.setUser(user);
					dutyMap.put(duty.getUserId(), duty);
				}
			}
		}
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfo);
	}

	@Override
	public String getType() {
		return "Duty";
	}

	@Override
	public String getName() {
		return "交班";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	/**
	 * Ends the shift for its user as "自动交班", with the computed money and the shift sheet
	 * printed.
	 */
	@Override
	public void autoEndDuty(Duty duty) {
		if (duty != null) {
			endDuty(new FakeSession(duty.getUser(), "自动交班"), "", "", -1.0F, (float) duty.getImprestMoney(), 0.0F, "", true, duty);
		}
	}

	/**
	 * The id of the user's shift, else of the main till's latest one, else of any open one; "auto"
	 * when no shift is open.
	 */
	@Override
	public String getAutoDutyId(User loginUser) {
		Duty duty = loginUser == null ? null : getDuty(loginUser);
		if (duty == null) {
			duty = getLastLoginMainDuty();
		}
		if (duty == null) {
			synchronized (dutyMap) {
				Iterator<Duty> it = dutyMap.values().iterator();
				while (duty == null && it.hasNext()) {
					duty = it.next();
				}
			}
		}
		return duty != null ? duty.getId() : "auto";
	}

	/**
	 * The user's open shift, which then holds this user.
	 */
	@Override
	public Duty getDuty(User loginUser) {
		dutyManager.lockRead();
		try {
			Duty duty = dutyMap.get(loginUser.getNumberId());
			if (duty != null) {
				duty.setUser(loginUser);
			}
			return duty;
		} finally {
			dutyManager.unLockRead();
		}
	}

	/**
	 * The first shift that ended in the time span (both ends in).
	 */
	@Override
	public Duty getDuty(long startTime, long endTime) {
		Duty[] duties = listDuty(startTime, endTime);
		return duties.length > 0 ? duties[0] : null;
	}

	/**
	 * The id of the user's open shift; "" when none.
	 */
	@Override
	public String getDutyId(User loginUser) {
		Duty duty = getDuty(loginUser);
		return duty != null ? duty.getId() : "";
	}

	@Override
	public Manager<Duty> getDutyManager() {
		return dutyManager.getDB();
	}

	/**
	 * The open shifts by their user's number id (the live map).
	 */
	@Override
	public Map<String, Duty> getDutyMap() {
		return dutyMap;
	}

	/**
	 * Of the open shifts kept at the main till, the one started last; null when none.
	 */
	@Override
	public Duty getLastLoginMainDuty() {
		DevUser main = context.getDevUserModule().getMainDevUser();
		if (main == null) {
			return null;
		}
		Duty ret = null;
		synchronized (dutyMap) {
			for (Duty duty : dutyMap.values()) {
				if (duty != null && main.getDevId().equals(duty.getCashier())
						&& (ret == null || duty.getStartTime() > ret.getStartTime())) {
					ret = duty;
				}
			}
		}
		return ret;
	}

	/**
	 * The shifts that ended in the time span (both ends in); open shifts end at 0.
	 */
	@Override
	public Duty[] listDuty(long startTime, long endTime) {
		ArrayList<Duty> ret = new ArrayList<Duty>();
		dutyManager.lockRead();
		try {
			List<Duty> all = dutyManager.getDB().getDatas();
			for (int i = 0; i < all.size(); i++) {
				long end = all.get(i).getEndTime();
				if (end >= startTime && end <= endTime) {
					ret.add(all.get(i));
				}
			}
		} finally {
			dutyManager.unLockRead();
		}
		return ret.toArray(new Duty[ret.size()]);
	}

	/**
	 * Opens a shift for the session's user at the cashier given (the session's till when empty),
	 * with the shift time, the money found at the start and the imprest: 0; 10094 without a cloud
	 * account, 10093 when the user's shift is already open. The first shift opened takes the
	 * orders kept under "auto".
	 */
	@Override
	public int startDuty(Session session, String dutyId, String memo, double money, double imprestMoney) {
		User user = session.getUser();
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account == null || StringTool.isEmpty(account.getUser())) {
			return 10094;
		}
		Duty duty;
		dutyManager.lockWrite();
		try {
			duty = dutyMap.get(user.getNumberId());
			if (duty != null) {
				context.getOpModule().logOp(session, 14, "开班失败，已开班", duty.getId());
				return 10093;
			}
			DevUser dev = session.getDevUser();
			duty = new Duty();
			duty.setId(String.valueOf(dutyManager.nextId()));
			duty.setStartTime(TimeTool.currentTimeMillis());
			duty.setName(user.getDisplayName());
			duty.setUserId(user.getNumberId());
			duty.setCashier(StringTool.isEmpty(dutyId) ? (dev != null ? dev.getDevId() : session.getDevid()) : dutyId);
			duty.setPreMoney(money);
			duty.setImprestMoney(imprestMoney);
			DutyInfo info = new DutyInfo();
			info.setDutyTime(memo);
			info.setPreMoney(money);
			info.setImprestMoney(imprestMoney);
			info.setStartDutyDevName(dev != null ? dev.getDevName() : "");
			duty.setDutyInfo(info);
			int err = dutyManager.getDB().add(duty);
			if (err != 0) {
				context.getOpModule().logOp(session, 14, "开班失败", String.valueOf(err));
				return err;
			}
			duty.setUser(user);
			dutyMap.put(user.getNumberId(), duty);
			context.getOpModule().logOp(session, 14, "开班成功", duty.getId());
			if (dutyMap.size() == 1) {
				takeAutoOrders(duty);
			}
		} finally {
			dutyManager.unLockWrite();
		}
		if (!context.getCloudModule().atoncelUploadDutyInfo(duty)) {
			context.getCloudUploadModule().addUploadData(2, duty);
		}
		return 0;
	}

	/**
	 * Ends the session user's shift with the money counted (the computed money when negative),
	 * the imprest and memo, handed to toPoint; a changed imprest needs permission 709. 10094 when
	 * no shift is open, 10095 when another user opened it, 10030 without the permission.
	 */
	@Override
	public int endDuty(Session session, String dutyId, String toPoint, float money, float imprestMoney,
			float ulessImprestMoney, String roomService, boolean checkPrinter) {
		return endDuty(session, dutyId, toPoint, money, imprestMoney, ulessImprestMoney, roomService, checkPrinter, null);
	}

	private int endDuty(Session session, String devName, String toName, float money, float imprestMoney,
			float ulessImprestMoney, String memo, boolean print, Duty duty) {
		User user = session.getUser();
		Log.d(TAG, "%s endDuty %s %s %s %s %s", user.getName(), devName, toName, money, ulessImprestMoney, memo);
		dutyManager.lockWrite();
		try {
			if (duty == null) {
				duty = dutyMap.get(user.getNumberId());
			}
			if (duty == null) {
				context.getOpModule().logOp(session, 15, "交班失败，未开班", "");
				return 10094;
			}
			if (duty.getUser() != user && !user.getNumberId().equals(duty.getUserId())) {
				context.getOpModule().logOp(session, 15, "交班失败，其他用户开的班", duty.getId(), duty.getName());
				return 10095;
			}
			DutyInfo old = duty.getDutyInfo();
			if (old != null && Math.abs(old.getImprestMoney() - imprestMoney) > 0.001
					&& !BaseHandler.checkPemission(user, 709)
					&& (session.getPuser() == null || !BaseHandler.checkPemission(session.getPuser(), 709))) {
				return 10030;
			}
			DutyInfo info = old == null ? new DutyInfo() : old.copy();
			context.getHistoryDataModule().getHistoryOrderManager().getDuty(duty.getId(), duty.getStartTime(), info);
			context.getVipModule().getVipDuty(duty.getId(), duty.getStartTime(), new VipDutyInfo(info.getVipDuty()));
			duty.setEndTime(TimeTool.currentTimeMillis());
			duty.setNeedMoney(info.getNeedMoney());
			info.setName(user.getDisplayName());
			info.setStartTime(duty.getStartTime());
			info.setEndTime(duty.getEndTime());
			info.setImprestMoney(imprestMoney);
			DevUser dev = session.getDevUser();
			info.setEndDutyDevName(dev != null ? dev.getDevName() : devName);
			duty.setMemo(memo);
			duty.setRealMoney(money < 0 ? info.getNeedMoney() : money);
			duty.setImprestMoney(imprestMoney);
			duty.setToName(toName);
			duty.setDutyInfo(info);
			duty.setHideDuty(context.getSetModule().getSet().getHideDuty());
			dutyManager.save(duty);
			dutyMap.remove(duty.getUserId());
			context.getOpModule().logOp(session, 15, "交班成功", duty.getId());
		} catch (Exception e) {
			Log.e(TAG, e);
			return -1;
		} finally {
			dutyManager.unLockWrite();
		}
		if (!context.getCloudModule().atoncelUploadDutyInfo(duty)) {
			context.getCloudUploadModule().addUploadData(2, duty);
		}
		if (print) {
			context.getPrintModule().printDutySheet(duty, session);
		}
		return 0;
	}

	/**
	 * Takes the changed shift's fields into the stored shift of that id and saves it.
	 */
	@Override
	public void modifyShiftDutyInfo(Duty duty) {
		if (duty == null || StringTool.isEmpty(duty.getId())) {
			return;
		}
		List<Duty> datas = dutyManager.getDB().getDatas();
		for (int i = 0; i < datas.size(); i++) {
			Duty stored = datas.get(i);
			if (stored != null && duty.getId().equals(stored.getId())) {
				stored.copyData(duty);
				duty = stored;
				break;
			}
		}
		dutyManager.save(duty);
	}

	/**
	 * The orders kept under "auto", from a day before the shift's start to a day after now, now
	 * and in the history, go to the shift.
	 */
	private void takeAutoOrders(final Duty duty) {
		final String dutyId = duty.getId();
		long start = duty.getStartTime() - DAY;
		long end = TimeTool.currentTimeMillis() + DAY;
		ServerOrder[] orders = context.getOrderModule().listOrder(start, end);
		if (orders != null) {
			for (ServerOrder order : orders) {
				if (order != null && "auto".equals(order.getDutyId())) {
					order.setDutyId(dutyId);
					context.getOrderModule().save(order);
				}
			}
		}
		final HistoryOrderManager history = context.getHistoryDataModule().getHistoryOrderManager();
		history.travelOrder(start, end, new DataTravoler<ServerOrder>() {
			@Override
			public boolean processOrder(ServerOrder order) {
				if (order != null && "auto".equals(order.getDutyId())) {
					order.setDutyId(dutyId);
					history.save(order);
				}
				return true;
			}

			@Override
			public void end() {
			}
		});
	}

	/** The shifts, found by the number of their id. */
	static class DutyManager extends DataManager<Duty> {

		DutyManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, Duty.READER);
		}

		@Override
		public int getVersion() {
			return Duty.VERSION;
		}

		@Override
		public long getId(Duty duty) {
			return duty == null ? 0L : NumTool.atol(duty.getId());
		}

		long nextId() {
			return db.nextId();
		}
	}
}
