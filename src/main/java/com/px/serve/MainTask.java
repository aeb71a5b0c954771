package com.px.serve;

import android.content.Context;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.servebase.AndroidClientWrap;
import com.chen.sql.SqlLite;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import unnamed.AccountTool;
import unnamed.PlatformUtils2;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.ApkVersion;
import com.px.Session;
import com.px.backup.SetBackUpModuleImpl;
import com.px.cloud.CloudModuleImpl;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.cloud.event.CloudEventModuleImpl;
import com.px.credit.CreditModuleImpl;
import com.px.db.CloudAccount;
import com.px.food.DicModuleImpl;
import com.px.food.FoodModuleImpl;
import com.px.grouptakemealmodule.GroupTakeMealModuleImpl;
import com.px.history.HistoryDataModuleImpl;
import com.px.info.Build;
import com.px.info.RuntimeModuleImpl;
import com.px.libcxtmodule.CxtModuleImpl;
import com.px.localsetmodel.LocalSetModuleImpl;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.ServerModule;
import com.px.module.SetModule;
import com.px.order.DutyModuleImpl;
import com.px.order.FinishFoodModuleImpl;
import com.px.order.OrderModuleImpl;
import com.px.order.PhoneOrderModuleImpl;
import com.px.order.PreOrderModuleImpl;
import com.px.order.TempOrderModuleImpl;
import com.px.order.out.OutOrderModuleImpl;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayNoPreModuleImpl;
import com.px.pay.PayModuleImpl;
import com.px.print.PrintModuleImpl;
import com.px.print.module.PrintText;
import com.px.serve.task.CheckDiskFullTask;
import com.px.serve.task.GcTask;
import com.px.serve.task.PrintMethodInvokeTask;
import com.px.serve.task.SessionCheckTask;
import com.px.serve.task.SwitchLogFileTask;
import com.px.serve.task.WxClearTask;
import com.px.service.OrderServiceModuleImpl;
import com.px.session.EventModuleImpl;
import com.px.session.HandlerInit;
import com.px.session.Managers;
import com.px.session.ServerModuleImpl;
import com.px.set.OpModuleImpl;
import com.px.set.SetModuleImpl;
import com.px.shout.ShoutMessageModuleImpl;
import com.px.table.TableModuleImpl;
import com.px.update.UpdateModuleImpl;
import com.px.upload.CloudUploadModuleImpl;
import com.px.user.UserGroupModuleImpl;
import com.px.user.UserModuleImpl;
import com.px.user.dev.DevUserModuleImpl;
import com.px.vip.VipModuleImpl;
import com.px.wx.WxModuleImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Comparator;

public class MainTask implements Comparator<Object>{
	                                   
	private final static String TAG = "MainTask";
	private RuntimeModule mRuntimeModule;
	
	public MainTask() {
	}
	
	/**
	 * The start time defaults to now. If com.chen.servebase.Main has a static long "time", that
	 * value is used instead. Any reflection failure is ignored.
	 */
	private RuntimeModule newRuntimeModule(boolean android,String logPath,boolean logToFile) {
		long time = System.currentTimeMillis();
		try {
			Class<?> cls = Class.forName("com.chen.servebase.Main");
			if(cls != null) {
				Field fd = cls.getDeclaredField("time");
				//noinspection RedundantCast
				time = (long) fd.getLong(null);
			}
		}catch(Throwable tb) {
		}
		return new RuntimeModuleImpl(android,logPath,logToFile,time ,null);
	}
	
	private void runAsync(final PxModuleManager context,final LoaderAction loaderAction) {
		loaderAction.setState("程序升级启动中，请稍候！");

		ServerModule sModule = new ServerModuleImpl();
		context.add(sModule);
		JSonClient.curVersion = context.getRuntimeModule().isAndroid() ? ApkVersion.VERSION :Build.version;
		Log.d(TAG, "JSonClient.curVersion = %s", JSonClient.curVersion);
		// Port 6404 is bound before anything else. On failure the log is closed and the process
		// exits.
		if(!sModule.bind(6404)) {
			Log.e(TAG,"绑定监听端口 %d 失败",6404);
			Log.closeLog();
			loaderAction.exit();
			System.exit(0);
		}else {
			if(context.getRuntimeModule().isAndroid()) {
				PrintText.setAndroid(true);
				PrintText.setFontAntialias(true);
			}
			sModule.addSessionListener(new SessionListener() {
					public void onAddSession(int count, Session session) {
						loaderAction.setClientCount(count);
					}
					public void onRemoveSession(int count, Session session) {
						loaderAction.setClientCount(count);
					}});
			SetModule setModule = null; 
			try {
				String dbRootdir = context.getDbManager().getParent();
				boolean jniOk = false;
				try {
					jniOk = AndroidClientWrap.initJni(context.getDbManager().getDbRootDir());
					if(jniOk) {
						SqlLite.init();
					}
				}catch(Throwable thr) {
					Log.e(TAG, thr);
				}
				Log.d(TAG,"jniOk=%s",jniOk);
				if(jniOk) {
					// Up to 40 attempts 2 s apart, about 80 s in all. If every attempt fails,
					// setModule stays null.
					for(int i=0;i < 40; i++) {
						setModule = checkDBPath(context.getDbManager(),dbRootdir,"");
						if(setModule != null) {
							break;
						}else {
							Log.w(TAG, "openDb fail %d",i);
							IOTool.safeSleep(2000);
						}
					}
				}else {
					Log.e(TAG, "jni 初始化失败");
					sModule.stopServer();
					loaderAction.exit();
					return;
				}
				// This return also skips the whole shutdown sequence below, so nothing is saved and
				// only the listener is stopped.
				if(setModule == null) {
					sModule.stopServer();
					return;
				}
				try {
					AndroidWrapTool.stopForeground(context.getAndroidContext());
					AndroidWrapTool.startForeground(context.getAndroidContext(), 9658, "星桥餐饮服务");
				}catch(Throwable tb) {
					Log.e(TAG, tb);
				}
				// The set module is added first, before the modules that follow it.
				context.add(setModule);
				context.add(new UserGroupModuleImpl());
				context.add(new UserModuleImpl());
				context.add(new VipModuleImpl());
				context.add(new CreditModuleImpl());
				context.add(new FoodModuleImpl());
				context.add(new DicModuleImpl());
				context.add(new PrintModuleImpl());
				context.add(new TableModuleImpl());
				context.add(new PayModuleImpl());
				context.add(new DutyModuleImpl());
				context.add(new OrderModuleImpl());
				context.add(new OutOrderModuleImpl());
				context.add(new PreOrderModuleImpl());
				context.add(new PhoneOrderModuleImpl());
				context.add(new HistoryDataModuleImpl());
				context.add(new LocalSetModuleImpl());
				context.add(new TempOrderModuleImpl());
				context.add(new CloudPayNoPreModuleImpl());
				context.add(new CloudPayModuleImpl());
				context.add(new OpModuleImpl());
				context.add(new CloudModuleImpl());
				context.add(new EventModuleImpl());
				context.add(new OrderServiceModuleImpl());
				context.add(new CloudEventModuleImpl());
				context.add(new WxModuleImpl());
				context.add(new UpdateModuleImpl());
				context.add(new FinishFoodModuleImpl());
				context.add(new SetBackUpModuleImpl());
				context.add(new GroupTakeMealModuleImpl());
				context.add(new DevUserModuleImpl());
				context.add(new LocalSetModuleImpl());
				context.add(new CloudUploadModuleImpl());
				context.add(new ShoutMessageModuleImpl());
				context.add(new CxtModuleImpl());
			}catch(Throwable tr) {
				Log.e(TAG, tr);
			}
			ServerSet.startSendIpThread(context);
			Managers.initManagers(context.getDbManager().getDbRootDir(),context);
			SetModule module = context.getSetModule();
			ServerSet.sdb = module.getSDB();
			JSonClient.hotelId = String.valueOf(context.getSetModule().getSet().getHotelId());
			// Called only after every module is added and after sdb and hotelId are set.
			context.onAllModuleAdded();
			checkUpdateData(context);
			if(!context.getRuntimeModule().isAndroid()) {
				ThreadTool.excute(new CheckPatchUpdate(context));
			}
			DataTest.test(context);
			HandlerInit.initHandler(context);
			sModule.startServer();
			RestaurantHander.cmp = AndroidClientWrap.getCmp();
			loaderAction.setState("运行中");
			loaderAction.hideView();
			try {
				RuntimeModule runtimeModule = context.getRuntimeModule();
				context.getOpModule().logOp("系统",74,"系统启动",
						context.getRuntimeModule().getVersion() + "_" + context.getRuntimeModule().getBuildTime(),TimeTool.getTime(System.currentTimeMillis() - runtimeModule.getServerStartTime()));
				CheckDiskFullTask chkDisk = new CheckDiskFullTask(context,3000);
				runtimeModule.addTimeTask(new SessionCheckTask(context));
				runtimeModule.addTimeTask(new WxClearTask(context));
				runtimeModule.addTimeTask(new GcTask());
				runtimeModule.addTimeTask(new SwitchLogFileTask(context,5000));
				runtimeModule.addTimeTask(chkDisk);
				runtimeModule.addTimeTask(new PrintMethodInvokeTask(context));
				// Old-log cleanup runs on its own thread so startup is not held up.
				ThreadTool.excute(new ClearHistoryLogTask(runtimeModule));
				chkDisk.run();
				runtimeModule.runDemo();
				// From here on the code records shutdown and closes the server in order. Sessions
				// close after the listener stops.
				context.getOpModule().logOp("系统",75,"系统关闭",
						context.getRuntimeModule().getVersion(),TimeTool.dateTimeMillis(TimeTool.currentTimeMillis()));
				loaderAction.setState("关闭中");
				DB db = module.getDB();
				// The time difference is stored before the server stops so it survives to the next
				// start.
				db.put("time_diff", String.valueOf(TimeTool.getTimeDiff()));
				db.save();
				sModule.stopServer();
				context.getServerModule().closeAllSession();
			}catch(Throwable th) {
				Log.e(TAG,th);
			}
			try {
				ServerSet.stopSendIpThread();
				context.getWxModule().close();
				context.getRuntimeModule().stopAllThread();
				//清空所有模块
				context.clear();
			}catch(Throwable ex) {
				Log.e(TAG, ex);
			}
			PlatformUtils2.runPendingTasks();
			Log.i(TAG, "end listern saveDB");
			// Databases are saved and closed last, after every module has been cleared.
			Managers.saveDB();
			Managers.closeDB(); 			
		}
	}
	
	/**
	 * Opens currentPath + "ServerData.db". The first call uses "", so the file is plain
	 * "ServerData.db". A new or unreadable database returns an uninitialised module. A stored path
	 * that differs and whose file exists is followed by recursion. A cloud user other than "user"
	 * or empty moves to that account's path. A null return means initDB failed.
	 */
	private static SetModule checkDBPath(DBManager dm,String dbRootPath,String currentPath) {
		SetModule ret = null;
		Log.d(TAG, "checkDBPath '%s'",currentPath);
		dm.openSql(currentPath + "ServerData.db");
		SetModuleImpl module = new SetModuleImpl(dbRootPath);
		ret = module;
		// 打开数据库表不存在、需要新建、无法打开或者结构无效
		if(!(dm.isSqlOk() && dm.isHaveSqlBefore() )){
			return ret;
		}
		if(!module.initDB(dm)) {
			Log.e(TAG, "数据库读写失败！");
			ret = null;
		}else {
			String currentDBPath = module.getCurrentPath();
			Log.d(TAG, "currentDBPath = %s", currentDBPath);
			// 如果有则打开
			if(StringTool.isNotEmpty(currentDBPath)) {
				// 不动 相同返回
				if(currentDBPath.equals(currentPath)) {
					// 不需要替换 直接用这个
					return ret;
				}else {
					// 替换 应该用这个 去查询
					// 看这个有吗
					String dbname = currentDBPath + "ServerData.db";
					String dbpath1 = dm.getDBFilePath(dbname);
					File pdb = new File(dbpath1);
					// The pointer is followed only if its file exists. Otherwise the cloud-account
					// branch decides.
					if(pdb.isFile()) {
						dm.closeDB();
						return checkDBPath(dm, dbRootPath, currentDBPath);
					}
				}
			}
			CloudAccount cloudAccount = module.getCloudAccount();
			if(cloudAccount != null) {
				String user = cloudAccount.getUser();
				if(!"user".equals(user) && !StringTool.isEmpty(user)) {
					currentDBPath = AccountTool.encodeServerData(user);
					module.setCurrentPath(currentDBPath);
					dm.closeDB();
					String dbname = currentDBPath + "ServerData.db";
					String dbpath = dm.getDBFilePath(dbname);
					File pdb = new File(dbpath);
					// Copy only when the account database is absent, so an existing one is never
					// overwritten.
					if(!pdb.isFile()) { // 防止复制覆盖
						try {
							FileTool.copyFile(dm.getDBFilePath(currentPath + "ServerData.db"), dbpath);
						}catch(Throwable tb) {
							Log.e(TAG, tb);
						}
					}
					ret = checkDBPath(dm,dbRootPath,currentDBPath);
				}
			}
		}
		return ret;
	}
	
	private void checkUpdateData(PxModuleManager context) {
		DB db = context.getSetModule().getDB();
		// The flag reads true when absent, so this runs once per database and is then stored as
		// false.
		String key = "needUpdateData2.28.80";
		if(db.get(key,true)) {
			Log.d(TAG, "needUpdateData");
			CloudAccount account = context.getSetModule().getCloudAccount();
			// The cloud account must be non-null here.
			String user = account.getUser(); 
			if(!"user".equals(user) && !StringTool.isEmpty(user)) {
				JSonClient.hotelId = String.valueOf(context.getSetModule().getSet().getHotelId());
				context.getCloudModule().checkCloudLogin(account.getUser(), account.getPwd());
			}
			db.put(key, false);
			db.save();
		}
	}
	public boolean doRunServer(Comparator<Object> cmp,boolean logToFile,boolean android,
			String logDirPath,String dbDirPath,String patchVersion,Context androidContext){
		boolean restart;
		LoaderAction loaderAction = new LoaderAction(cmp);
		File dbDir = new File(dbDirPath);
		// mkdir creates only the last path level. An existing directory is left as is.
		dbDir.mkdir();
		RuntimeModule nmodule = newRuntimeModule(android,logDirPath,logToFile);
		mRuntimeModule = nmodule;
		nmodule.setPatchVersion(patchVersion);
		PxModuleManager context = new PxModuleManager(dbDir.getAbsolutePath());
		
		context.add(nmodule);
		context.setAndroidContext(androidContext);
		loaderAction.setState("启动中");
		loaderAction.setVersion(nmodule.getVersion());
		loaderAction.setBuildTime(nmodule.getBuildTime());
		loaderAction.showView();
		try {
			Log.initLog(android ? "pxsAndroid" :"pxspc", false,logToFile ? nmodule.getLogPath() : null);
			Log.d(TAG, "start server version=%s buildTime=%s patchVersion=%s", 
					nmodule.getVersion(),nmodule.getBuildTime(),patchVersion);
			Log.d(TAG,"logToFile=%s logPath=%s",logToFile, nmodule.getLogPath());
			runAsync(context,loaderAction);			
		}catch(Throwable thr) {
			Log.e(TAG, thr);
		}
		// Cleared so that endServer after the run does nothing.
		mRuntimeModule = null;
		Log.d(TAG, "end server restart = %s",nmodule.isRestart());
		Log.closeLog();
		loaderAction.setState("未启动");
		loaderAction.showView();
		// Restart is checked before needExit. It sets the static "restart" flag on
		// com.chen.servebase.Main by reflection, and any failure is ignored.
		if(nmodule.isRestart()){
			try {
				Class<?> pp = Class.forName("com.chen.servebase.Main");
				if(pp != null) {
					Field fd = pp.getDeclaredField("restart");
					fd.setBoolean(null, true);
				}
			}catch(Throwable tb) {}
		}else if(nmodule.isNeedExit()){
			System.exit(0);
		}
		restart = nmodule.isRestart();
		return restart;
	}
		
	public RuntimeModule getRuntimeModule() {
		return mRuntimeModule;
	}

	/**
	 * op 1 starts the server. arg1[0] holds {cmp, logToFile, android, logDirPath, dbDirPath} and
	 * arg1[1] the patch version. It returns 0 when a restart is requested, else 1. op 2 ends the
	 * server with arg1 as the reason. Any other op, or an exception, returns 1.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		int ret = 1;
		try {
			int op = (Integer)arg0;
			switch(op) {
			case 1 : {
				Object[] objs = (Object[])arg1;
				objs = (Object[])objs[0];
				return doRunServer((Comparator<Object>)objs[0], (Boolean)objs[1],(Boolean)objs[2],
						objs[3].toString(), objs[4].toString(),((Object[])arg1)[1].toString(),null) ? 0 : 1;
			}
			case 2 : {
				endServer(arg1.toString());
			}break;
			default : Log.d(TAG, "unknow action %d",op);
			}
		}catch(Throwable ex) {
			ex.printStackTrace(System.out);
			Log.e(TAG, ex);
			Log.closeLog();
		}
		return ret;
	}
	
	public void endServer(String reason) {
		if(mRuntimeModule != null) {
			mRuntimeModule.setQuited(true, reason);
		}
	}
	
}
