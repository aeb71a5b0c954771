/*
 * Sets up and runs the local station service. start first posts a serial finder, chosen by the
 * config's connection type, on the event bus. It then builds the ApTask with a heartbeat callback
 * that reports device-name changes as records to the event module, restores saved timeouts and
 * starts the station. wxService is null until start runs and again after release. shutdown,
 * updateConfig and restoreWaitTime dereference it directly, while getSessionId and release check
 * it for null first.
 */
package unnamed;

import java.io.Closeable;

public class LocalWx
{
	public final ModuleRegistry appContext;

	public ApTask wxService;

	public LocalWx(ModuleRegistry p1) {
		this.appContext = p1;
	}

	public static ModuleRegistry getAppContext(LocalWx local) {
		return local.appContext;
	}

	public final void dispatchResult(LocalWxConfig cfg) {
		switch (cfg.getLocalWxType()) {
		// 串口
		case 0: {
			// When the runtime module is enabled, USB serial and a port finder are combined.
			// Otherwise only a plain SerialPortFinder is posted.
			boolean useUsb = appContext.getRuntimeModule().isEnabled();

			SerialManager finder;

			if (useUsb) {
				CompositeSerialFinder composite = new CompositeSerialFinder(new UsbSerialManager(this.appContext.getContext()), new SerialPortFinder(true));

				finder = composite;
			} else {
				finder = new SerialPortFinder();
			}

			EventBusHolder.post(finder);

			break;
		}
		// 网络
		case 1: {
			EventBusHolder.post(new TcpSerialConnector(cfg.getNetLocalWxIp(), cfg.getNetLocalWxPort()));
			break;
		}
		// USB
		case 2: {
			EventBusHolder.post(new UsbSerialFinder(cfg.getUsbVid(), cfg.getUsbPid()));
			break;
		}
		// Any other type code combines USB, serial port and TCP finders in one composite.
		default: {
			SerialManager finder = new CompositeSerialFinder(new UsbSerialFinder(cfg.getUsbVid(), cfg.getUsbPid()), new SerialPortFinder(), new TcpSerialConnector(cfg.getNetLocalWxIp(),
			        cfg.getNetLocalWxPort()));
			EventBusHolder.post(finder);

			break;
		}
		}
	}

	public final void restoreWaitTime() {
		// Saved timeouts are a gzip-encoded int array stored under wx_wait_time. If the key is
		// absent, ApTask keeps the timeouts it was built with.
		String rsts = appContext.getSetModule().getConfig().getString("wx_wait_time", null);

		if (rsts != null) {
			try {
				ByteBuffer2 bb = IoUtils.decodeGzip(rsts);
				try {
					int[] array = IoUtils.readIntArray(bb);
					// At least six values are required. A seventh is optional and defaults to 256.
					// Shorter arrays are ignored without logging.
					if (array != null && array.length > 5) {
						// noinspection MagicConstant
						this.wxService.setTimeouts(array[0], array[1], array[2], array[3], array[4], array[5], array.length > 6 ? array[6] : 256);
					}
				} finally {
					IoUtils.closeQuietly((Closeable) bb);
				}
			} catch (Exception error) {
				// Decode and read errors are logged only, so start still goes on to start the
				// station.
				AppLog.error("LocalWx", error);
			}
		}
	}

	public void start(LocalWxConfig cfg) {
		this.dispatchResult(cfg);

		PairCallback<String> heartBeatSession = new PairCallback<String>() {
			@Override
			public void accept(String prevSession, String newSession) {
				SerialDeviceRecord record = new SerialDeviceRecord();
				record.setPreviousDeviceName(prevSession);
				record.setCurrentDeviceName(newSession);
				record.setTimestamp(Clock.now());

				getAppContext(LocalWx.this).getEventModule().onItemUpdated(500, record);
			}
		};

		// The assignment must happen before restoreWaitTime, which calls setTimeouts on wxService.
		this.wxService = new ApTask(this.appContext.getRuntimeModule(), cfg.getLocalWxCheckTime(), cfg.getHeartBeatWait(), heartBeatSession, new WxMessageDispatcher(new PosServiceImpl(
		        this.appContext)));

		this.restoreWaitTime();

		this.wxService.startStation();
	}

	public void shutdown() {
		this.wxService.close();
	}

	public void updateConfig(ModuleRegistry com) {
		// Passes each session's root node through the server module and stores the result. Null
		// slots in the table are skipped.
		DeviceSession[] device = this.wxService.dishTable.getAll();
		for (int i = 0; i < device.length; i++) {
			DeviceSession se = device[i];

			if (se != null) {
				se.setRootNode(com.getServerModule().transform(se.getRootNode()));
			}
		}
	}

	public void release() {
		// Stops the task, stops the station, then clears the field so that a second call does
		// nothing.
		BaseRunTask task = this.wxService;
		if (task != null) {
			task.stop();
			this.wxService.stopStation();
			this.wxService = null;
		}
	}

	public DeviceInfo2 getWxService() {
		return this.wxService;
	}

	public String getSessionId() {
		ApTask task = this.wxService;

		return task == null ? null : task.transport.deviceName;
	}
}
