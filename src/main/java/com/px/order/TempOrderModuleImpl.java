package com.px.order;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.db.DataManager;
import com.px.module.TempOrderModule;

import java.util.List;

/**
 * Temporary order module: the serial numbers (流水号) of the orders, from 1 to 9999 or in the range
 * the till set (OrderManager.saveUserCustomSerialIdToDB), starting again at the range's first each
 * day and skipping those an open order still holds. The next serial and the day it was given are
 * kept in the set module's DB. As the serials of the program's TempOrderManager.
 */
public class TempOrderModuleImpl implements TempOrderModule {
	private static final String SERIAL_KEY = "tempOrder_serialKey";
	private static final String TIME_KEY = "tempOrder_timeKey";
	private static final String BEGIN_KEY = "user_custom_begin_serial_id";
	private static final String END_KEY = "user_custom_end_serial_id";
	private static final int MIN_SERIAL = 1;
	private static final int MAX_SERIAL = 9999;
	private PxModuleManager context;
	private TempOrderManager tempOrders;
	private ManagerInfo tempOrderInfo;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		tempOrders = new TempOrderManager(context, dm.getDBFilePath("tempOrder.db"), "tempOrder");
		dm.add(tempOrderInfo = new ManagerInfo("TempOrder", tempOrders.getDB()));
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, tempOrderInfo);
	}

	@Override
	public String getType() {
		return "TempOrder";
	}

	@Override
	public String getName() {
		return "暂存账单";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public synchronized String genSerial() {
		DB db = context.getSetModule().getDB();
		long now = TimeTool.currentTimeMillis();
		long dayStart = now - TimeTool.getTimeOff(now);
		int first = NumTool.atoi(db.get(BEGIN_KEY, String.valueOf(MIN_SERIAL)));
		int last = NumTool.atoi(db.get(END_KEY, String.valueOf(MAX_SERIAL)));
		if (first < MIN_SERIAL || last < first) {
			first = MIN_SERIAL;
			last = MAX_SERIAL;
		}
		int serial = NumTool.atoi(db.get(SERIAL_KEY, String.valueOf(first)));
		if (NumTool.atol(db.get(TIME_KEY, "0")) < dayStart) {
			serial = first;
		}
		ServerOrder[] orders = context.getOrderModule().listOrderNoLock();
		for (int i = first; i <= last; i++) {
			if (serial < first || serial > last) {
				serial = first;
			}
			if (!isHeld(orders, serial)) {
				break;
			}
			serial++;
		}
		if (serial > last) {
			serial = first;
		}
		db.put(SERIAL_KEY, String.valueOf(serial + 1));
		db.put(TIME_KEY, String.valueOf(now));
		db.save();
		return String.valueOf(serial);
	}

	@Override
	public int addTempOrder(ServerOrder order) {
		return tempOrders.add(order);
	}

	@Override
	public ServerOrder[] listTempOrder(int start, int count) {
		return tempOrders.list(start, count);
	}

	@Override
	public int countTempOrder() {
		return tempOrders.size();
	}

	@Override
	public int removeTempOrder(int serialId) {
		return tempOrders.remove(serialId);
	}

	/** The orders put aside (暂存), each under its own id in its own table. */
	private static class TempOrderManager extends DataManager<ServerOrder> {

		TempOrderManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, ServerOrder.READER);
		}

		@Override
		public int getVersion() {
			return ServerOrder.VERSION;
		}

		@Override
		public long getId(ServerOrder order) {
			return order == null ? 0L : order.getId();
		}

		int add(ServerOrder order) {
			lockWrite();
			try {
				order.setId(db.nextId());
				return db.add(order) == 0 ? 0 : 10006;
			} finally {
				unLockWrite();
			}
		}

		int remove(int serialId) {
			lockWrite();
			try {
				List<ServerOrder> orders = db.getDatas();
				for (int i = 0; i < orders.size(); i++) {
					if (orders.get(i).getSerialId() == serialId) {
						db.remove(orders.get(i));
						return 0;
					}
				}
				return 10097;
			} finally {
				unLockWrite();
			}
		}
	}

	private static boolean isHeld(ServerOrder[] orders, int serial) {
		for (int i = 0; orders != null && i < orders.length; i++) {
			if (orders[i] != null && orders[i].getSerialId() == serial) {
				return true;
			}
		}
		return false;
	}
}
