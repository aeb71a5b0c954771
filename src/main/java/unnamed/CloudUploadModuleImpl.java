package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 云端数据上传. The upload stores are built and indexed by their upload type in init; the thread
 * that sends them starts in onAllModuleAdded.
 */
public class CloudUploadModuleImpl implements ModuleService {
	private static final String TAG = "CloudUploadModuleImpl";

	private ModuleRegistry context = null;

	private UploadThread uploadDataThread = null;

	private HashMap<Integer, BaseHandler> dataMap = null;
	private ArrayList<BaseHandler> uploadTasks = null;

	@Override
	public int init(ModuleContext mm) {
		context = (ModuleRegistry) mm;

		uploadTasks = new ArrayList<BaseHandler>(16);
		dataMap = new HashMap<Integer, BaseHandler>(32);

		uploadTasks.add(new CloudOrderUploadTask2(context));
		uploadTasks.add(new CloudOrderUploadTask(context));
		uploadTasks.add(new DutyUploadTask(context));
		uploadTasks.add(new TableStateUploadTask(context));
		uploadTasks.add(new CloudFinishFoodModule(context));
		uploadTasks.add(new CloudSoldOutModule(context));
		uploadTasks.add(new UnFinishOrderUploadTask(context));
		uploadTasks.add(new CloudDeviceHandler(context));
		uploadTasks.add(new CloudFoodSoldOutPage(context));
		uploadTasks.add(new DeviceReportTask(context));
		uploadTasks.add(new TableStateUploadMtTask(context));
		uploadTasks.add(new VipBillUploader(context));

		for (int i = 0; i < uploadTasks.size(); i++) {
			BaseHandler task = uploadTasks.get(i);
			// Tasks are keyed by their own upload type; a type with no task gets only a warning.
			dataMap.put(task.getUploadType(), task);
		}

		return 0;
	}

	@Override
	public void destroy(ModuleContext mm) {
	}

	@Override
	public String getType() {
		return "CloudUpload";
	}

	@Override
	public String getName() {
		return "云端数据上传";
	}

	@Override
	public void setWrapModule(PluginModule wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// The upload thread exists only after this runs. Before that, the upload and state calls
		// do nothing.
		RecordDatabase errorStore = new RecordDatabase(context, "cloudUploadError");
		uploadDataThread = new UploadThread(context, errorStore);

		// 监听设置变更
		context.getSetModule().setCallback(uploadDataThread);

		context.getRuntimeModule().newThread(uploadDataThread);
	}

	@Override
	public void upload(int type, Saveable2 data) {
		BaseHandler task = dataMap.get(type);
		if (task != null) {
			// Task failures are logged and not passed on to the caller.
			try {
				task.handle(data);
			} catch (Throwable t) {
				AppLog.error(TAG, t);
			}
		} else {
			AppLog.warnFormat(TAG, "unsupport upload type %d", type);
		}
	}

	@Override
	public void upload(int type, Saveable2[] datas) {
		BaseHandler task = dataMap.get(type);
		if (task != null) {
			try {
				task.handleAll(datas);
			} catch (Throwable t) {
				AppLog.error(TAG, t);
			}
		} else {
			AppLog.warnFormat(TAG, "unsupport upload type %d", type);
		}
	}

	@Override
	public RecordStore3 getTask(int type) {
		RecordStore3 ret = null;
		BaseHandler task = dataMap.get(type);
		if (task != null) {
			ret = task.getStore();
		}
		return ret;
	}

	@Override
	public int getCount() {
		return uploadTasks.size();
	}

	/**
	 * Wakes the upload thread for a pass now. True only means the thread was asked, not that any
	 * data was sent.
	 */
	@Override
	public boolean flush() {
		boolean yes = false;
		if (uploadDataThread != null) {
			uploadDataThread.requestFlush();
			uploadDataThread.interruptThread();
			yes = true;
		}
		return yes;
	}

	/**
	 * Called when the cloud comes back (reason code 1: the thread went on line, 2: the cloud net
	 * state returned to 0): the data queued meanwhile is sent at once.
	 */
	@Override
	public void start(ModuleRegistry registry, int reason) {
		AppLog.debugFormat(TAG, "upload on reconnect, reason = %d", reason);
		if (uploadDataThread != null) {
			uploadDataThread.interruptThread();
		}
	}

	@Override
	public void updateText(int state, String action) {
		if (uploadDataThread != null) {
			uploadDataThread.enterOnLine(state, action);
		}
	}

	@Override
	public void reportState(int state, String action) {
		if (uploadDataThread != null) {
			uploadDataThread.enterOffLine(state, action);
		}
	}

	@Override
	public void notifyResult(boolean onLine, String action) {
		if (uploadDataThread != null) {
			uploadDataThread.changeOnLineState(onLine, action);
		}
	}

	/**
	 * Starts the cloud listener again (the event module connects under onMqEnabled).
	 */
	@Override
	public void reload() {
		if (uploadDataThread != null) {
			context.getCloudEventModule().onMqEnabled();
		}
	}

	/**
	 * Stops the cloud listener (the event module closes its session under onMqDisabled).
	 */
	@Override
	public void stop() {
		if (uploadDataThread != null) {
			context.getCloudEventModule().onMqDisabled();
		}
	}

	/**
	 * Detaches the helper threads from the cloud session until the next connect.
	 */
	@Override
	public void pause() {
		if (uploadDataThread != null) {
			uploadDataThread.clearSession();
		}
	}

	@Override
	public void setHotelId(String hotelId) {
		// The upload thread keeps no hotel id of its own; a new hotel has the cloud events
		// flushed on its next pass.
		if (uploadDataThread != null) {
			AppLog.debugFormat(TAG, "hotelId = %s", hotelId);
			uploadDataThread.requestFlush();
		}
	}

	@Override
	public BaseInfo getBaseInfo() {
		return uploadDataThread.buildUploadRecord();
	}

	/**
	 * Logs the server out of the cloud: it goes off line (state 3) and the cloud listeners stop.
	 * Without an upload thread, logout counts as successful.
	 */
	@Override
	public int logOut() {
		if (uploadDataThread != null && uploadDataThread.isOnLine()) {
			uploadDataThread.enterOffLine(3, "logOutServer");
			// The event module stops all its listeners under reset.
			context.getCloudEventModule().reset();
		}
		return 0;
	}
}
