package com.px.order;

import com.chen.db.DB;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.module.TempOrderModule;

/**
 * Temporary order module: the serial numbers (流水号) of the orders, from 1 to 9999, starting again
 * at 1 each day and skipping those an open order still holds. The next serial and the day it was
 * given are kept in the set module's DB. As the serials of the program's TempOrderManager.
 */
public class TempOrderModuleImpl implements TempOrderModule {
	private static final String SERIAL_KEY = "tempOrder_serialKey";
	private static final String TIME_KEY = "tempOrder_timeKey";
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
		int serial = NumTool.atoi(db.get(SERIAL_KEY, String.valueOf(MIN_SERIAL)));
		if (NumTool.atol(db.get(TIME_KEY, "0")) < dayStart) {
			serial = MIN_SERIAL;
		}
		ServerOrder[] orders = context.getOrderModule().listOrderNoLock();
		for (int i = MIN_SERIAL; i <= MAX_SERIAL; i++) {
			if (serial < MIN_SERIAL || serial > MAX_SERIAL) {
				serial = MIN_SERIAL;
			}
			if (!isHeld(orders, serial)) {
				break;
			}
			serial++;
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
