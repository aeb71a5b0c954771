/*
 * Collects per-URL call counts and timings in a concurrent map. logMethodInvoke fills the map
 * lazily, and getMethodInvokeInfo and printActinos read snapshots of its values.
 */
package com.chen.db;

import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IFaceInvokeWatcher
{
	private static final String TAG = "IFaceInvokeWatcher";
	/** 没有监测到的接口 */
	protected final IFaceInvokeInfo notFound = new IFaceInvokeInfo();
	/** 存放接口信息的 map */
	protected final Map<String, IFaceInvokeInfo> map = new ConcurrentHashMap<String, IFaceInvokeInfo>(512);
	
	/**
	 * 获取所有方法的调用信息
	 * 
	 * @return IFaceInvokeInfo[] 所有方法的调用信息
	 */
	public IFaceInvokeInfo[] getMethodInvokeInfo()
	{
		IFaceInvokeInfo[] infos = null;
		// toArray gives an Object[] snapshot of the values, which is copied into a typed array for
		// the caller.
		Object[] datas = map.values().toArray();
		if(datas != null)
		{
			infos = new IFaceInvokeInfo[datas.length];
			System.arraycopy(datas, 0, infos, 0, datas.length);
		}
		return infos;
	}
	
	protected final void showInfo(final String head)
	{
	}
	
	/**
	 * Returns null here, so every entry gets the placeholder label unless a subclass overrides
	 * this method.
	 */
	protected String getAction(String method)
	{
		return null;
	}
	
	/** 打印 接口监测 的信息 */
	public void printActinos(DataOutput ao, String name, int version)
	{
		if(!map.isEmpty())
		{
			Object[] datas = map.values().toArray();
			if(datas != null)
			{
				try{
					ao.writeUTF(name);
					Saveable.writeSaveableArray(ao, datas, version);
				}catch(Throwable ee){Log.e(TAG, ee);}
			}
		}
	}
	
	/**
	 * 记录接口的 处理时间
	 * 
	 * @param url 接口地址
	 * @param time 耗时
	 */
	public void logMethodInvoke(String url, long time)
	{
		IFaceInvokeInfo info = map.get(url);
		if(info == null)
		{
			String action = getAction(url);
			if(action == null)
			{
				info = new IFaceInvokeInfo();
				info.init(url, "未知操作");
			}else{
				info = new IFaceInvokeInfo();
				info.init(url, action);
			}
			// The cast holds because map is built as a ConcurrentHashMap. putIfAbsent keeps
			// whichever entry another thread inserted first, so racing callers all count into one
			// object.
			IFaceInvokeInfo old = ((ConcurrentHashMap<String, IFaceInvokeInfo>) map).putIfAbsent(url, info);
			if(old != null) info = old;
		}
		info.addCount(time);
	}
}
