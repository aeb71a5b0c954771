/*
 * Builds a PxCloudClient, choosing the JSON implementation or PxCloudClientImpl by a flag.
 */
package com.px.cloud.client;

import com.chen.http.HttpTool;
import com.chen.https.HttpsTool;
import com.px.cloud.client.impl.PxCloudClientImpl;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.cloud.client.impl.json.JsonPxCloudClientImpl;

public class ClientFactory {
	
	private static final String TAG = "ClientFactory";
	
	public static PxCloudClient newPxCloudClient(boolean isJson) {
		PxCloudClient client;
		if (isJson) {
			// For the JSON client, JSonClient's invoke watcher is set on both the HTTP and HTTPS
			// tools before the client exists; these are static calls on the tool classes, not on
			// the new client.
			HttpTool.setInvokeWatcher(JSonClient.getInvokeWatcher());
			HttpsTool.setInvokeWatcher(JSonClient.getInvokeWatcher());
			client = new JsonPxCloudClientImpl();
			return client; 
		} else {
			client = new PxCloudClientImpl();
			return client; 
		}
	}
	/**
	 * Same type as newPxCloudClient(false), but the invoke watchers are left as they are.
	 */
	public static PxCloudClient newPxCloudClient() {
		return new PxCloudClientImpl(); 
	}
}
