package com.px.cloud.client;

import com.chen.db.IFaceInvokeWatcher;

import java.util.HashMap;
import java.util.Map;

import unnamed.UrlRegistry;

/**
 * Counts the calls and times of the cloud interfaces, each named by the path table of
 * unnamed.UrlRegistry, as unnamed.ResponseMessages does in the program's version.
 */
public class CloudIFaceInvokeWatcher extends IFaceInvokeWatcher
{
	private final Map<String, String> actions = new HashMap<String, String>(512);

	public CloudIFaceInvokeWatcher()
	{
		actions.put("", "未知操作");
		UrlRegistry.registerAllUrls(actions);
	}

	@Override
	protected String getAction(String method)
	{
		return actions.get(method);
	}
}
