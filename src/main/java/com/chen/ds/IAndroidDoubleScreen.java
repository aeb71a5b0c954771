/*
 * Declares what the app can do with an Android device's second screen: show text or images, remove
 * folders, set brightness, check the connection, close it and control power.
 */
package com.chen.ds;

import android.content.Context;

/**
 * Android 设备 双屏接口
 */
public interface IAndroidDoubleScreen
{
	void showMessage(String message);
	void showImage(long taskid, String filePath);
	void removeFolders(String folder);
	void setBrightness(int percentage);
	void close();
	void init(Context cxt);
	boolean isHave();
	void reboot();
	void shutdown();
}
