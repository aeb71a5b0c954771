package com.px;

public class ApkInfo implements Comparable<ApkInfo>
{
	private	static final String TAG = "ApkInfo";
	private final	String	name;
	private	final	String	version;
	public	ApkInfo(String name,String version)
	{
		this.name = name;
		this.version = version;
	}
	public	String	getName()
	{
		return name;
	}
	public	String	getVersion()
	{
		return version;
	}
	@Override
	public int compareTo(ApkInfo another)
	{
		return compareVersion(version,another.version);
	}
	@Override
	public String toString()
	{
		return "ApkInfo{name=" + name + ", version=" + version + "}";
	}
	/**
	 * Compares dot-separated parts as integers, left to right, and returns the first nonzero
	 * difference: "2.10" against "2.9" gives 1. If the shared parts are equal, the version with more parts is newer.
	 */
	public	static int compareVersion(String src,String dst)
	{
		int ret = 0;
		String[] srcs = src.split("\\.");
		String[] dsts = dst.split("\\.");
		try
		{
			for(int i=0;i<srcs.length;i++)
			{
				int a = FindClass.atoi(srcs[i]);
				int b = FindClass.atoi(dsts[i]);
				int t = a-b;
				if(t!=0)
				{
					ret = t;
					break;
				}
			}
			if(ret==0 && dsts.length>srcs.length) ret = -1;
		}catch(Throwable e)
		{
			// Reached when dst has fewer parts than src, which then counts as newer.
			ret = 1;
		}
		return ret;
	}
}
