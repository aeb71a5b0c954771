/*
 * Starts the server inside an Android service and reports to the UI through a Handler. On start,
 * main chooses a run-log directory, preferring external storage pxLog/runLog over
 * debugPath/runLog, posts the build version, and runs MainTask. When that run returns, it either
 * asks the UI to reboot the app or stops the service and exits the process. handleMessage starts
 * the server on what 1 and ends it on what 2.
 */
package com.px.server;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.info.Build;
import com.px.serve.Main;
import com.px.serve.MainTask;

import java.io.File;

public class AndroidMain implements Handler.Callback{
    public static final int REBOOT_APK = 104;
    public static final int UPDATE_STATE = 103;
    public static final int SHOW_MSG = 102;
    /**
     * Set by main and used by what 2; it is null until the server has been started.
     */
    private MainTask mainTask;
    private static final String TAG = "AndroidMain";
    
    public boolean main(String debugPath, String imgDir, Handler handler, Context c){
        String logPath = debugPath + "/db";
        String preferredFile = debugPath + "/runLog";
        
 		try{
 			File sdCard = AndroidWrapTool.getExternalStorageDirectory();
 			if(sdCard != null && sdCard.isDirectory()){
 				File sdLog = new File(sdCard,"pxLog/runLog");
 				sdLog.mkdirs();
 				if(sdLog.isDirectory()){
 					preferredFile = sdLog.getAbsolutePath();
 				}
 			}
 		}catch(Throwable e){
 			Log.e(TAG, e);
 		}
 		
        Log.initLog("start", true, null);
        
        Log.i(TAG, "ImageDir='%s' rootDir='%s'", new File(imgDir).getAbsolutePath(),debugPath);
        
        // Build version and time are joined with a fixed separator character for the UI to split.
        handler.obtainMessage(UPDATE_STATE, "v\u78ca"+Build.version+"\u78ca"+Build.time).sendToTarget();
        
        this.mainTask = new MainTask();
        
        boolean restartApk = mainTask.doRunServer(new Main(), true, true,preferredFile,logPath, "0", c);
        if(restartApk){
            handler.obtainMessage(REBOOT_APK, "").sendToTarget();
        	IOTool.safeSleep(50L);
        }else{
        	((Service)c).stopSelf();
        	
        	System.exit(0);
        }
        return restartApk;
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
        case 1:
            Log.d(TAG,"start server");
            // Expects an Object[] of root path, Handler and Context, in that order; images are
            // taken from rootPath/img.
            Object[] objs = (Object[])msg.obj;
            String rootPath = (String)objs[0];
            Handler handler = (Handler)objs[1];
            Context c = (Context)objs[2];
            return main(rootPath, rootPath + "/img", handler, c);
        case 2:
            Log.d(TAG,"end server");
            if(mainTask != null){
                mainTask.endServer("用户点击关闭");
            }
            break;
		}
		// Message codes that are not handled are still reported as handled.
		return true;
	}

}
