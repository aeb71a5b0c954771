/*
 * Drives the second screen through SunmiDoubleScreenService, wrapping each interface call in a
 * data packet or command with a labelled ActionCallBack. init registers this same object as the
 * connection callback, so onConnected and onDisConnect keep state current for isHave to read.
 */
package com.chen.ds;

import android.content.Context;

import com.chen.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DataModel;
import sunmi.ds.data.SF;

/**
 * 商米
 */
public class SunmiDoubleScreen implements IConnectionCallback, IAndroidDoubleScreen
{
	private static final String TAG = "SunmiDoubleScreen";
	
	private final SunmiDoubleScreenService mDSKernel;
	/** 双屏连接状态, 3 表示已连接 */
	private int state = 1;
	
	public SunmiDoubleScreen()
	{
		mDSKernel = SunmiDoubleScreenService.newInstance();
	}
	
	@Override
	public void init(Context context)
	{
		mDSKernel.init(context, SunmiDoubleScreen.this);
	}
	
	@Override
	public void showMessage(String msg)
	{
		JSONObject content = new JSONObject();
		try{
			content.put("title", "");
			content.put("content", msg);
		}catch(JSONException e){Log.e(TAG, e);}
		// Sent as a single-text data model with an empty title; the callback is labelled with the
		// action name and the message.
		DSData dsPacket = new DSData(SF.DSD_PACKNAME, DSData.DataType.DATA, SunmiDoubleScreenService.createJson(DataModel.TEXT_SINGLE, content.toString()), new ActionCallBack("show Message", msg));
		mDSKernel.sendData(dsPacket);
	}
	
	@Override
	public void showImage(long taskid, String filePath)
	{
		sendImage(taskid, filePath);
	}
	
	public void sendImage(long taskid, String filePath)
	{
		SendCallBack callBack = new SendCallBack(SunmiDoubleScreen.this);
		// taskid is replaced by the id that sendFile returns, and that id is what gets logged.
		taskid = mDSKernel.sendFile(taskid, SF.DSD_PACKNAME, filePath, callBack);
		Log.d(TAG, "send %s taskid=%d", filePath, taskid);
		// Calls waitFinish on the callback before returning, so the caller waits on that callback
		// rather than returning right after the send.
		callBack.waitFinish();
	}
	
	/**
	 * Unlike showImage(long, String), this sends no file: it issues the welcome-image command with
	 * content "def" under the given taskid.
	 */
	public void showImage(long taskid, SendCallBack callBack)
	{
		String json = SunmiDoubleScreenService.createJson(DataModel.SHOW_IMG_WELCOME, "def");
		mDSKernel.sendCMD(SF.DSD_PACKNAME, json, taskid, callBack);
	}
	
	@Override
	public void onDisConnect()
	{
		Log.d(TAG, "双屏连接中断");
		// Dropping back to 1 makes isHave false until onConnected reports 3 again.
		state = 1;
	}

	@Override
	public void onConnected(int state)
	{
		Log.d(TAG, "双屏连接状态变更 state=%d", state);
		this.state = state;
	}
	
	@Override
	public boolean isHave()
	{
		return state == 3;
	}
	
	@Override
	public void close()
	{
		mDSKernel.onDestroy();
	}
	
	@Override
	public void setBrightness(int percentage)
	{
		mDSKernel.setBrightness(percentage, new ActionCallBack("setBrightness", String.valueOf(percentage)));
	}
	
	@Override
	public void removeFolders(String path)
	{
		mDSKernel.removeFolders(path, new ActionCallBack("removeFolders", path));
	}
	
	@Override
	public void reboot()
	{
		mDSKernel.reboot(new ActionCallBack("reboot"));
	}

	@Override
	public void shutdown()
	{
		mDSKernel.shutdown(new ActionCallBack("shutdown"));
	}
}
