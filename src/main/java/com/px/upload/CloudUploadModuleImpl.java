/*
 * Routes cloud upload work: init builds one upload task per data type and indexes them by their
 * type code, and addUploadData hands each record or batch to the matching task. The background
 * UploadDataThread is only created in onAllModuleAdded, where it is registered for settings
 * changes and then started on the runtime module. Until that happens, doUpload,
 * startCloudListener, stopCloudListener and setHotelId do nothing. logOutServer goes through the
 * cloud modules and switches to offline use when the server logout succeeds.
 */
package com.px.upload;

import com.chen.db.Manager;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;
import com.px.module.CloudUploadModule;
import com.px.module.PxModuleManager;
import com.px.upload.task.AllDeviceInfoUploadTask;
import com.px.upload.task.DataUploadTask;
import com.px.upload.task.DutyUploadTask;
import com.px.upload.task.FinishFoodUploadTask;
import com.px.upload.task.FoodAdditionSoldOutUploadTask;
import com.px.upload.task.FoodSoldOutUploadTask;
import com.px.upload.task.OrderHistoryUploadTask;
import com.px.upload.task.OrderUploadTask;
import com.px.upload.task.TableStateUploadTask;
import com.px.upload.task.UnFinishOrderUploadTask;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudUploadModuleImpl implements CloudUploadModule {
	private static final String TAG = "CloudUploadModuleImpl";

	
	private PxModuleManager context = null;

	private UploadDataThread uploadDataThread = null;

	/**
	 * Maps each task's getType code to the task. It is filled in init, so a lookup before init
	 * throws on the null map.
	 */
	private HashMap<Integer, DataUploadTask> dataMap = null;
	private ArrayList<DataUploadTask> uploadTasks = null;
	
	public CloudUploadModuleImpl() {
		
	}
	
	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager)mm;

		uploadTasks = new ArrayList<DataUploadTask>(16);
		dataMap = new HashMap<Integer, DataUploadTask>(32);
				
		int i = 0;
		
		uploadTasks.add(new OrderHistoryUploadTask(context));
		uploadTasks.add(new OrderUploadTask(context));
		uploadTasks.add(new DutyUploadTask(context));
		uploadTasks.add(new AllDeviceInfoUploadTask(context));
		uploadTasks.add(new TableStateUploadTask(context));
		uploadTasks.add(new FinishFoodUploadTask(context));
		uploadTasks.add(new FoodSoldOutUploadTask(context));
		uploadTasks.add(new UnFinishOrderUploadTask(context));
		uploadTasks.add(new FoodAdditionSoldOutUploadTask(context));
		
		// If two tasks report the same type code, the later one in the list replaces the earlier
		// one in the map.
		for(i=0; i<uploadTasks.size(); i++) {
			DataUploadTask duf = uploadTasks.get(i);
			dataMap.put(duf.getType(), duf);
		}
		
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		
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
	public void setWrapModule(com.chen.module.Module wrapModule) {
		
	}

	@Override
	public void onAllModuleAdded() {
		// The thread is added as a settings listener before excute starts it, so the listener is
		// already in place when the thread begins running.
		uploadDataThread = new UploadDataThread(context);
		
		//监听设置变更
		context.getSetModule().addSetChangeListener(uploadDataThread);
		
		context.getRuntimeModule().excute(uploadDataThread);
	}

	@Override
	public void addUploadData(int type, Saveable data) {
		// An unknown type code is logged and the data is dropped. A failure inside the task is
		// logged and not passed on to the caller.
		DataUploadTask duf = dataMap.get(type);
		if(duf!=null) {
			try {
				duf.addUploadData(data);
			} catch(Throwable t) {
				Log.e(TAG, t);
			}
		}else {
			Log.w(TAG, "unsupport upload type %d", type);
		}
	}

	@Override
	public void addUploadData(int type, Saveable[] datas) {
		DataUploadTask duf = dataMap.get(type);
		if(duf!=null) {
			try {
				duf.addUploadData(datas);
			} catch(Throwable t) {
				Log.e(TAG, t);
			}
		}else {
			Log.w(TAG, "unsupport upload type %d", type);
		}
	}
	
	@Override
	public Manager<?> getManager(int type) {
		Manager<?> ret = null;
		DataUploadTask duf = dataMap.get(type);
		if(duf!=null) {
			ret = duf.getManager();
		}
		return ret;
	}

	@Override
	public boolean doUpload() {
		boolean yes = false;
		
		if(uploadDataThread!=null) {
			uploadDataThread.upload();
			yes = true;
		}
		
		return yes;
	}
	
	@Override
	public void startCloudListener() {
		if(uploadDataThread!=null) {
			uploadDataThread.startCloudListener();
		}
	}
	
	@Override
	public void stopCloudListener() {
		if(uploadDataThread!=null) {
			context.getCloudEventModule().stopCloudListener();
		}
	}
	
	@Override
	public void setHotelId(String hotelId) {
		if(uploadDataThread!=null) {
			uploadDataThread.setHotelId(hotelId);
		}
	}
	
	/**
	 * Unlike the other thread calls, this one has no null check, so it may only be called after
	 * onAllModuleAdded.
	 */
	@Override
	public ServerStartLog getBaseInfo() {
		return uploadDataThread.getBaseInfo();
	}
	
	/**
	 * Trace: when offline use is already on, it returns 10269 without contacting the server.
	 * Online with no thread, it returns 0. Online with an unchecked thread, it returns 10269.
	 * Otherwise it returns the server logout code, and on 0 the cloud module is set offline, the
	 * net state is updated to 2 and every cloud listener is stopped.
	 */
	@Override
	public int logOutServer() {
		int code = 10269;
		if(!context.getCloudModule().isOfflineUse()) {
			if(uploadDataThread!=null) {
				if(!uploadDataThread.isChecked()) {
					return code;
				}
				code = CheckServerSingle.logOutServer(context);
				if(code==0) {
					context.getCloudModule().setOfflineUse(true);
					GetCloudEventThread.updateCloudNetState(context, 2, "logOutServer");
					context.getCloudEventModule().stopAllListener();
				}else {
					return code;
				}
			}
			code = 0;
		}
		return code;
	}
	
}
