/*
 * String helpers for emptiness checks, comma joining, array appending and turning raw bytes into
 * text with a guessed charset.
 */
package com.px;

import com.chen.util.Log;

public class StringTool
{
	private	static	final	String	TAG = "StringTool";
	public static boolean isNotEmpty(String str)
	{
		return str != null && !str.isEmpty();
	}

	/**
	 * Joins with commas and no spaces; null or empty input gives an empty string.
	 */
	public static String stringArrayToString(String[] data)
	{
		if(data==null||data.length<=0)
			return "";
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<data.length;i++)
		{
			if(i>0)sb.append(",");
			sb.append(data[i]);
		}
		return sb.toString();
	}

	/**
	 * Chooses UTF-16 on either byte order mark, UTF-8 when decodeUtf8 scans the whole array, and
	 * GBK otherwise, then turns CRLF into LF. Arrays shorter than two bytes use the platform
	 * default charset, and a decoding error gives an empty string.
	 */
	public static String byteArrayToString(byte[] b)
	{
		if(b == null)
			return "";
		try
		{
			if (b.length < 2)
			{
				return new String(b);
			}
			String format = "GBK";
			if (b[0] == (byte) 0xff && b[1] == (byte) 0xfe)
			{
				format = "UTF-16";
			} else if (b[1] == (byte) 0xff && b[0] == (byte) 0xfe)
			{
				format = "UTF-16";
			} else if (decodeUtf8(b, 0, b.length) == b.length)
			{
				format = "UTF-8";
			}
			try
			{
				return new String(b, format).replace("\r\n", "\n");
			} catch (Exception ex)
			{
				return "";
			}
		}catch(Throwable e)
		{
			Log.e(TAG,e);
		}
		return "";
	}


	/**
	 * Returns the offset where a UTF-8 scan stops, which equals srcoff + length when every lead
	 * byte has room for its continuation bytes. Only lead bytes are checked: 110xxxxx skips one
	 * byte, 111xxxxx skips two, and a stray 10xxxxxx or a cut-off sequence stops at that byte. For
	 * E4 B8 AD the result is 3.
	 */
	public	static	int decodeUtf8(byte[] f,int srcoff,final int length)
	{
		int now = srcoff;
		int len = srcoff + length;
		while(now<len)
		{
			int c = (((int)f[now++])&0xff);
			if((c&0x80)!=0)
			{
				if(now==len)
				{
					now--;
					break;
				}
				if ((c&0x40)==0)
				{
					now--;
					break;
				}
				if ((c&0x20)==0)
				{
					now++;
				} else
				{
					if(now==len-1)
					{
						now--;
						break;
					}
					now+=2;
				}
			}
		}
		Log.i(TAG,"now=%d len=%d",now,len);
		return	now;
	}
	/**
	 * Returns a new array one longer than src with dst last; null or empty src gives a one-element
	 * array holding dst.
	 */
	public	static String[]	merge(String[] src,String dst)
	{
		String[] ret;
		if(src == null||src.length<1)
		{
			ret = new String[1];
			ret[0] = dst;
		}else
		{
			int len = src.length;
			ret = new String[len+1];
			for(int i = 0;i<len;i++)
			{
				ret[i] = src[i];
			}
			ret[len] = dst;
		}
		return	ret;
	}
}
