/*
 * Client-side proxy that turns each interface call into a numbered request on the session held by
 * AdaptClient. The replies come back as int error codes, as string arrays, or as objects decoded
 * from those arrays. Apart from sendMsg, every call passes the fixed value 148 between two
 * adjacent numbers, with the larger one first, and setters append their arguments after these
 * numbers. The methods that decode structured replies pass session.getVersion() to the decoder.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.WxClient;
import unnamed.MessageData;
import unnamed.ClientSession2;

public class WxClientImpl extends AdaptClient implements WxClient
{
	private static final String TAG="WxClientImpl";
	public WxClientImpl(ClientSession session)
	{
		super(session);
	}
	@Override
	public int sendMsg(Object ...args)
	{
		// Unlike the other methods, this one goes through the inherited requestErrorCode with 148
		// first, and it forwards the caller's arguments as given.
		return requestErrorCode(148, 13, args);
	}
	@Override
	public int addListener()
	{
		return session.requestErrorCode(12,148,11);
	}
	@Override
	public int startDownLoad()
	{
		return session.requestErrorCode(16,148,15);
	}
	@Override
	public int stopDownLoad()
	{
		return session.requestErrorCode(18,148,17);
	}
	@Override
	public String[] getInfo()
	{
		return session.requestArray(22,148,21);
	}
	@Override
	public int setInfo(int xd, int id)
	{
		return session.requestErrorCode(20,148,19,xd,id);
	}
	@Override
	public int setInfo(int xd, int id, boolean enable)
	{
		return session.requestErrorCode(20,148,19,xd,id,enable);
	}
	@Override
	public int startLoop()
	{
		return session.requestErrorCode(28,148,27);
	}
	@Override
	public int endLoop()
	{
		return session.requestErrorCode(30,148,29);
	}
	@Override
	public int openCom()
	{
		return session.requestErrorCode(24,148,23);
	}
	@Override
	public int closeCom()
	{
		return session.requestErrorCode(26,148,25);
	}
	@Override
	public ClientSession2[] listTe()
	{
		String[] ret= session.requestArray(32,148,31);
		// The reply array goes to the inherited gzip parser, and the result is cast to AccessOut;
		// a non-null result of another type throws ClassCastException here.
		return new ClientSession2().readArray((AccessOut) parseGzipDataRetAsInput(ret),session.getVersion());
	}
	@Override
	public int[] getWxWaitTime()
	{
		String[] ret= session.requestArray(36,148,35);
		// A null or empty reply is reported as null rather than as an empty array.
		if(ret==null||ret.length==0)
		{
			return null;
		}
		AccessOut ao=null;
		try
		{
			// Only the first element is used: it is treated as base64 text, decoded into a stream,
			// and an int array is read from that stream.
			ao=IOTool.base64ToInput(ret[0]);
			return IOTool.readIntArray(ao);
		}
		catch (Throwable e)
		{
			// Any failure while decoding is logged and also yields null, so callers cannot tell it
			// apart from an empty reply.
			Log.e(TAG,e);
		}
		finally
		{
			// Runs on success and failure alike; ao is still null here if base64ToInput threw
			// before assigning it.
			IOTool.safeClose(ao);
		}
		return null;
	}
	@Override
	public int setWxWaitTime(int downloadFrameTime,int downLoadMsgTime,int teTime,int teDataTime,int reTeTime,int reTeDataTime,int downloadFrameSize)
	{
		// The seven values are sent in parameter order, so swapping any two arguments changes what
		// is set without any error.
		return session.requestErrorCode(34,148,33,downloadFrameTime,downLoadMsgTime,teTime,teDataTime,reTeTime,reTeDataTime,downloadFrameSize);
	}
	@Override
	public int sendMessage(MessageData md)
	{
		// The message is serialized to base64 for the session's version; a null md throws
		// NullPointerException before any request is made.
		return session.requestErrorCode(44,148,43,md.toBase64(session.getVersion()));
	}
}
