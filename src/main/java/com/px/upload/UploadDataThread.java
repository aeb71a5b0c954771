/*
 * Runs a background loop that logs in to the cloud with a PxCloudClient, then uploads local data
 * through a fixed array of UploadDataTask objects and sleeps 24 hours between rounds unless more
 * data is waiting. Before the loop it starts a RealTimeUploadDataThread, which is given the same
 * task array, and a GetCloudEventThread through the runtime module. Both helpers get the client
 * after each successful login and are set to null before every login attempt. A failed server
 * check after login turns on offline use, stops all cloud listeners and ends the loop. upload()
 * interrupts the task's thread only while no round is in progress, and startCloudListener() asks
 * the next round to restart listeners.
 */
package com.px.upload;

import unnamed.Dimension;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.db.ServerStartLog;
import com.px.listener.SetChangeListener;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

import unnamed.Entity;

public class UploadDataThread extends BaseRunTask implements SetChangeListener{
	public static final boolean ENABLE_SINGLE_CHECK = true;
	/**
	 * uploadData walks only indices 0 to 4 of uploadTasks; the whole array, later entries
	 * included, is also handed to RealTimeUploadDataThread.
	 */
	public static final int REAL_TIME_START_INDEX = 5;
	private static final String TAG="UploadDataThread";
	private final PxModuleManager context;
	private final UploadDataTask[] uploadTasks;
	private final RealTimeUploadDataThread realTimeUploadDataThread;
	private final GetCloudEventThread getCloudEventThread;
	/**
	 * Volatile because upload() reads it from other threads; true while a round is running, which
	 * stops upload() from interrupting it.
	 */
	private volatile boolean uploadIng = false;
	/**
	 * Empty until the first successful login stores the first login result here; getBaseInfo
	 * copies it.
	 */
	private String hotelId = "";
	/**
	 * Set by startCloudListener and read and cleared at the start of the next round, so one
	 * request restarts listeners once.
	 */
	private boolean mneedListener;
	private PxCloudClient pc;
	private final CheckServerSingle checkServerSingle=new CheckServerSingle();
	public UploadDataThread(PxModuleManager context){
		this.context = context;
		// The order matters: the first five entries are the batch uploads in uploadData. The entry
		// at index 3 uses the op module's cloud manager, not an upload manager.
		uploadTasks = new UploadDataTask[]{
				new UploadDataTask(context, 0,context.getCloudUploadModule().getManager(0)),
				new UploadDataTask(context, 1, context.getCloudUploadModule().getManager(1)),
				new UploadDataTask(context, 3, context.getCloudUploadModule().getManager(2)),
				new UploadDataTask(context, 4, context.getOpModule().getCloudOpManager()),
				new UploadDataTask(context, 6,context.getCloudUploadModule().getManager(3)),
				new UploadDataTask(context, 7,context.getCloudUploadModule().getManager(4)),
				new UploadDataTask(context, 8, context.getCloudUploadModule().getManager(5)),
				new UploadDataTask(context, 9, context.getCloudUploadModule().getManager(6)),
				new UploadDataTask(context, 10, context.getCloudUploadModule().getManager(7)),
				new UploadDataTask(context, 11, context.getCloudUploadModule().getManager(8)),
		};
		realTimeUploadDataThread=new RealTimeUploadDataThread(context,uploadTasks);
		getCloudEventThread = new GetCloudEventThread(context);
		mneedListener = false;
	}
	public void setHotelId(final String hotelId){
		this.hotelId = hotelId;
	}
	@Override
	public void onSetChanged() {
	}

	/**
	 * 上传数据
	 */
	private boolean uploadData(){
		// Becomes true if any task returns true; subRun treats that as "more to upload" and skips
		// the long sleep.
		boolean ret = false;
		// Returns false when uploading is disabled or offline use is on, so the caller sleeps the
		// full period.
		if(!context.getSetModule().getSet().isUploadData()){
			return false;
		}
		if(context.getCloudModule().isOfflineUse()){
			return false;
		}
		int count = REAL_TIME_START_INDEX;
		for(int i=0;i<count;i++){
			// Quit is checked before and after each task so shutdown waits for at most the current
			// task.
			if(context.getRuntimeModule().isQuited()) {
				return false;
			}
			try{//一个上传任务发生异常不能影响到其他
				boolean r = uploadTasks[i].uploadData(pc);
				if(context.getRuntimeModule().isQuited()) {
					return false;
				}
				if(r){
					ret = r;
				}
			}catch(Throwable e){
				Log.e(TAG,"upload i="+i,e);
			}
		}
		return ret;
	}
	@Override
	public void subRun(){
		final CloudModule cloudModule = context.getCloudModule();
		// One client is reused across rounds and replaced only when the JSON settings change.
		pc = cloudModule.newPxCloudClient();
		final SetModule setModule=context.getSetModule();
		boolean needLogin = true;
		context.getRuntimeModule().excute(realTimeUploadDataThread);
		context.getRuntimeModule().excute(getCloudEventThread);
		TimeTool.localTime();
		while(true){
			boolean hasMore=false;
			if(context.getRuntimeModule().isQuited())return ;
			// While offline, the loop only rechecks after each 24 hour sleep.
			if(context.getCloudModule().isOfflineUse()){
				IOTool.safeSleep(86400000L);
				continue;
			}
			try{ // 后面只要抛出异常这次上传数据就不做了
				if(!uploadIng){
					uploadIng = true;
					try{
						// A JSON change needs a new client and a login; an account change only
						// needs a login.
						if(setModule.isJsonChange()){
							pc.close();
							pc = cloudModule.newPxCloudClient();
							needLogin=true;
						}else if(setModule.isAccountChange()){
							needLogin=true;
						}
						boolean needListener = mneedListener;
						mneedListener=false;
						//登录
						if(needLogin){
							// Helpers lose the client before login so they never use it while a
							// login is in progress.
							realTimeUploadDataThread.setPc(null);
							getCloudEventThread.setPc(null);
							String[] ret = cloudModule.login(pc);
							// Login counts as successful only with client state 0 and a non-empty
							// result; ret[0] becomes the hotel id.
							if(pc.getState()==0&&ret!=null&&ret.length>0){
								Entity info = checkServerSingle.checkServerSingle(context,pc);
								// Returning here ends subRun for good, which also stops the
								// helpers from receiving a client again.
								if(info!=null){ //返回不为空表示有问题
									context.getCloudModule().setOfflineUse(true);
									final CheckServerSingleDialog d = new CheckServerSingleDialog(context, info);
									final int selectRet = d.getResult();
									Log.d(TAG,"selectedRet=%d",selectRet);
									//停止所有的监听
									context.getCloudEventModule().stopAllListener();

									return ; //不继续执行了
								}else {
									needLogin=false;
									//登录成功
									hotelId = ret[0];
									Log.i(TAG,"login ok name=%s restaurantID=%s",pc.getLoginClient().getName(),hotelId);
									// 重置更新状态
									for (int i=0;i < uploadTasks.length;i++) {
									    uploadTasks[i].reset();
	                                }
	                                GetCloudEventThread.updateCloudNetState(context, 0, "login");
									//登录成功了开启各种监听
									context.getCloudEventModule().startListener(pc);
	                                realTimeUploadDataThread.setPc(pc);
									getCloudEventThread.setPc(pc);
									sendStartLog();
								}
							}else {//登录失败
								// Clearing uploadIng skips the upload block below; needLogin stays
								// true, so the next round logs in again.
								uploadIng = false;
								Log.i(TAG,"login fail err = %d",pc.getState());
								//更新登录失败状态
	                            GetCloudEventThread.updateCloudNetState(context, pc.getState(),"Login");
								context.getCloudEventModule().stopAllListener();
							}
							// The login branch has already started or stopped listeners, so a
							// pending listener request is dropped.
							needListener=false;
						}
						//登录失败时不继续
						if(uploadIng){
							if(needListener){//需要重新开启监听
								context.getCloudEventModule().startListener(pc);
							}
		                    if (cloudModule.sendVersionInfo(pc)) {
		                        if (pc.isJson()) {
		                            sendStartLog();
		                        }
		                    }
							cloudModule.sendDevInfo(pc);
		                    context.getSetBackUpModule().loadCloudBackUp(pc);
							{//同步服务器时间
								// Example: server 1,000,500 ms and local 1,000,000 ms store a diff
								// of 500. A value of 0 or less leaves the old diff.
								long serverTime = pc.getCloudClient().getServerTime();
								if(serverTime>0){
									long diff = serverTime - System.currentTimeMillis();
									TimeTool.setTimeDiff(diff);
								}
							}
							//上传数据
							hasMore=uploadData();
							//退出
							if(context.getRuntimeModule().isQuited())return ;//再次判断直接返回
						}
					}catch(Throwable e){
						Log.e(TAG,e);
					}
				}
			}catch(Throwable e){
				Log.e(TAG,e);
			}
			// Reset only after the round so upload() cannot interrupt work already under way.
			if(context.getRuntimeModule().isQuited())break;
			uploadIng = false;
			if(!hasMore){ //如果还有未上传完则继续上传
				IOTool.safeSleep(86400000L);//24小时后再开始上传
			}
		}
	}
	/**
	 * 立即上传,正在上传时不做处理
	 */
	public void upload(){
		// The thread field comes from BaseRunTask and may be null before the task runs.
		if(!uploadIng){
			if(thread!=null){
				thread.interrupt();
			}
		}
	}
	public void startCloudListener(){
		mneedListener=true;
	}
	/**
	 * 获取基本信息
	 */
	public ServerStartLog getBaseInfo(){
		{//客户端启动信息
			// Builds a start record from settings, runtime and host details; hotelId is empty
			// before the first login.
			ServerStartLog ss=new ServerStartLog();
			ss.setClientVersion(context.getCloudModule().getClientVersion());
			ss.setServerVersion(context.getRuntimeModule().getVersion());
			ss.setHotelId(hotelId);
			ss.setUserName(context.getSetModule().getCloudAccount().getUser());
			ss.setName(context.getSetModule().getRestaurantName());
			ss.setPcName(NetTool.getLocalHostName());
			ss.setPcUserName(NetTool.getUserName());
			ss.setTime(System.currentTimeMillis());
			try{
				Dimension size= AndroidWrapTool.getScreenSize(context.getAndroidContext());
				// Example value: "1920x1080 Linux". If the size lookup throws, the record is still
				// returned, only without a screen size.
				ss.setScreenSize((int)size.getWidth()+"x"+(int)size.getHeight()+" "+System.getProperty("os.name"));
			}catch(Throwable e){
				Log.e(TAG,e);
			}
			ss.setLocalIp(NetTool.getIpAddresses());
			return ss;
		}
	}
	private void sendStartLog() {
	}

	public boolean isChecked() {
		return checkServerSingle.isChecked();
	}
	@Override
	public String getThreadName() {
		return "数据上传线程";
	}
}
