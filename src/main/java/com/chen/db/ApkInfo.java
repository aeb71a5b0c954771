/*
 * Holds the metadata of one installed Android package and converts it to and from two formats: a
 * binary stream through DataInput/DataOutput, and a JsonObject keyed by field name. Saveable
 * supplies the generic handling, and this class fills in newObject and newArray so that one
 * instance can produce new objects and arrays. Every field defaults to an empty string or zero, so
 * a value that was never set still serializes.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class ApkInfo extends Saveable<ApkInfo>
{
	/**
	 * Shared instance that callers can hold in order to call newObject and newArray without first
	 * having an ApkInfo of their own.
	 */
	public static final ApkInfo READER = new ApkInfo();
	/** 包名 */
	private String packageName = "";
	/** 应用名 */
	private String appName = "";
	/** 版本号 */
	private int versionCode = 0;
	/** 版本名 */
	private String versionName = "";
	/** 首次安装时间 */
	private long firstInstallTime = 0;
	/** 最后更新时间 */
	private long lastUpdateTime = 0;
	/** apk存放路径 */
	private String path = "";
	
	@Override
	public ApkInfo newObject()
	{
		return new ApkInfo();
	}

	@Override
	public ApkInfo[] newArray(int size)
	{
		return new ApkInfo[size];
	}

	/**
	 * Writes the seven fields in a fixed order that read(DataInput) must mirror exactly;
	 * reordering either side corrupts every later field. Any Throwable is swallowed and reported
	 * as false, and bytes already written stay in the stream.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try{
			dout.writeUTF(packageName);
			dout.writeUTF(appName);
			dout.writeInt(versionCode);
			dout.writeUTF(versionName);
			dout.writeLong(firstInstallTime);
			dout.writeLong(lastUpdateTime);
			dout.writeUTF(path);
			ret = true;
		}catch(Throwable e){}
		return ret;
	}

	/**
	 * On failure this returns false; fields read before the error are already replaced and the
	 * rest keep their old values.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try{
			packageName = din.readUTF();
			appName = din.readUTF();
			versionCode = din.readInt();
			versionName = din.readUTF();
			firstInstallTime = din.readLong();
			lastUpdateTime = din.readLong();
			path = din.readUTF();
			ret = true;
		}catch(Throwable e){}
		return ret;
	}

	/**
	 * Returns the same JsonObject on success and null on any failure; as with the binary read,
	 * fields assigned before the error keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try{
			packageName = din.readUTF("packageName");
			appName = din.readUTF("appName");
			versionCode = din.readInt("versionCode");
			versionName = din.readUTF("versionName");
			firstInstallTime = din.readLong("firstInstallTime");
			lastUpdateTime = din.readLong("lastUpdateTime");
			path = din.readUTF("path");
		}catch(Throwable e){
			din = null;
		}
		return din;
	}

	/**
	 * Uses the same key names that read(JsonObject) looks up, so the two methods must change
	 * together.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try{
			dout.put("packageName", packageName);
			dout.put("appName", appName);
			dout.put("versionCode", versionCode);
			dout.put("versionName", versionName);
			dout.put("firstInstallTime", firstInstallTime);
			dout.put("lastUpdateTime", lastUpdateTime);
			dout.put("path", path);
		}catch(Throwable e){
			dout = null;
		}
		return dout;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public long getFirstInstallTime()
	{
		return firstInstallTime;
	}

	public void setFirstInstallTime(long firstInstallTime)
	{
		this.firstInstallTime = firstInstallTime;
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	
}
