package com.px.order;

import com.chen.db.DB;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.module.TempOrderModule;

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

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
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

	private static boolean isHeld(ServerOrder[] orders, int serial) {
		for (int i = 0; orders != null && i < orders.length; i++) {
			if (orders[i] != null && orders[i].getSerialId() == serial) {
				return true;
			}
		}
		return false;
	}
}
