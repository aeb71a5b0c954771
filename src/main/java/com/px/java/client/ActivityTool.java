/*
 * Stores this device's cashier role (unknown, main or sub) as a single byte in a pos_type file
 * under the app's Android data folder. Read and write errors are logged and swallowed.
 */
package com.px.java.client;

import android.content.Context;

import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.IOException;

public class ActivityTool
{
	private static final String TAG = "ActivityTool";
	public static final int POS_TYPE_UNKNOW = 0;
	/**
	 * 主收银端
	 */
	public static final int POS_TYPE_MAIN = 1;
	/**
	 * 副收银端
	 */
	public static final int POS_TYPE_SUB = 2;

	/**
	 * fileName is appended directly, so it must start with "/". For example, "/pos_type" gives
	 * <app data folder>/pos_type.
	 */
	private static File getFile(Context context, String fileName)
	{
		return new File(context.getApplicationInfo().dataDir + fileName);
	}
	
	public static byte[] readFile(Context context, String fileName) throws IOException
	{
		return FileTool.readFile(getFile(context, fileName));
	}
	
	public static boolean isFile(Context context, String fileName)
	{
		return getFile(context, fileName).isFile();
	}

	public static int getPosType(Context context)
	{
		int posType = POS_TYPE_UNKNOW;
		try
		{
			byte[] data = readFile(context, "/pos_type");
			if (data != null && data.length > 0)
			{
				// Only the first byte counts, read as unsigned so it gives 0 to 255; an empty,
				// missing or unreadable file leaves POS_TYPE_UNKNOW.
				posType = data[0] & 0xFF;
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
		Log.d(TAG, "getPosType = %d", posType);
		return posType;
	}
	
	public static void setPosType(Context context, int posType)
	{
		try
		{
			Log.d(TAG, "setPosType %d", posType);
			// Only the low byte of posType is stored, so a value of 257 would read back as 1.
			FileTool.writeFile(getFile(context, "/pos_type"), 
					new byte[] { (byte)posType }, 0, 1);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}
	
	
}
