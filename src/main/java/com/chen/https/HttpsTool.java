package com.chen.https;

import com.chen.http.HttpTool;
import com.chen.db.IFaceInvokeWatcher;

/**
 * The HTTPS side of the cloud's JSON requests. HttpTool sends both http and https addresses (its
 * connections take any certificate), so the watcher that times the cloud's interfaces is set
 * there for https requests too.
 */
public class HttpsTool {

	public static void setInvokeWatcher(IFaceInvokeWatcher invokeWatcher) {
		HttpTool.setInvokeWatcher(invokeWatcher);
	}
}
