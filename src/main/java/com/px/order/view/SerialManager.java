package com.px.order.view;

import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

import unnamed.DeviceRecord;
import unnamed.ElementFactory;
import unnamed.NumericUtils;
import unnamed.TaskHandler;

/**
 * Fetches the next snack-mode serial from the server in a client task and hands it to the order
 * view module (onSerialGetOk), as unnamed.SerialManager2 does in the program's version.
 */
public class SerialManager {

	private static final String TAG = "SerialManager";

	private final PxClientModuleManager context;
	private final OrderFoodViewModuleImpl serialListener;
	private boolean running = false;
	private DeviceRecord lastSerial;

	public SerialManager(PxClientModuleManager context, OrderFoodViewModuleImpl serialListener) {
		this.context = context;
		this.serialListener = serialListener;
	}

	/**
	 * Starts a fetch unless one is running, and returns null: the serial comes through
	 * onSerialGetOk.
	 */
	public synchronized DeviceRecord getSerialInfo() {
		Log.d(TAG, "lastSerial='%s' getSerialInfo", lastSerial);
		if (running) {
			Log.d(TAG, "getSerialInfo: the last fetch is still running");
			return null;
		}
		running = true;
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				try {
					// up to five attempts to obtain a serial
					for (int i = 0; i < 5; i++) {
						String[] ret = pc.getTableRepository().getNames();
						if (ret != null && ret.length > 1) {
							generateSerial(ret[0], NumericUtils.parseLeadingLong(ret[1]));
							return;
						}
						Log.d(TAG, "genSerialID fail");
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				} finally {
					synchronized (SerialManager.this) {
						running = false;
					}
				}
			}
		});
		return null;
	}

	private synchronized void generateSerial(String serial, long time) {
		DeviceRecord serialInfo = new DeviceRecord();
		serialInfo.setSerial(serial);
		serialInfo.setTime(time);
		serialInfo.setHotelId(context.getClientSetModule().getRSet().getHotelId());
		lastSerial = serialInfo;
		serialListener.onSerialGetOk(lastSerial);
	}
}
