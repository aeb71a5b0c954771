package com.px.cloud.event;

import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.impl.LoginClientImpl;
import com.px.module.PxModuleManager;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.JsonObject2;
import unnamed.JsonValue;
import unnamed.PacketChannel;
import unnamed.StringList;

/**
 * The old TCP cloud's event listener (a cloud account without JSON; CloudEventModuleImpl starts it
 * after a login and stops it when the cloud mode changes or the server stops). On a connection of
 * its own (a copy of the logged-in cloud client) it registers with the cloud for its events
 * (CloudClient.addListener, option 7 as a listener of the server takes), keeps the connection alive
 * with a heartbeat and hands each event the cloud sends under the listen request's code (its type
 * and JSON data, gzipped in Base64 when it starts with "H4s") to the cloud event module as the
 * message queue's events go. A failed read reconnects after 5 s, a failed registration tries again
 * after 3 minutes; stopping closes the connection, which ends the registration. The program's
 * version keeps it as unnamed.EventProcessor2 with unnamed.CloudMessageListener.
 */
public class CloudProcess {
	private static final String TAG = "CloudProcess";
	private int pid = 1;
	private Listener listener;

	public synchronized void startListener(PxModuleManager context, PxCloudClient pxCloudClient) {
		stopListener();
		if (pxCloudClient != null) {
			listener = new Listener(pid++, context, pxCloudClient);
			context.getRuntimeModule().excute(listener);
		}
	}

	public synchronized void stopListener() {
		if (listener != null) {
			listener.stop();
			listener = null;
		}
	}

	private static class Listener extends BaseRunTask {
		private final int id;
		private final PxModuleManager context;
		private final PxCloudClient srcClient;
		private volatile PxCloudClient pc;
		private volatile Thread beatThread;

		Listener(int id, PxModuleManager context, PxCloudClient srcClient) {
			this.id = id;
			this.context = context;
			this.srcClient = srcClient;
		}

		@Override
		public String getThreadName() {
			return "云端事件监听线程-" + id;
		}

		@Override
		protected void subRun() {
			while (!isStoped() && !context.getRuntimeModule().isQuited()) {
				PxCloudClient client = srcClient.copy();
				pc = client;
				long wait;
				int ret = client.getCloudClient().addListener(7);
				if (ret == 0) {
					Log.d(TAG, "listen cloud event ok");
					listen(((LoginClientImpl) client.getClient()).getSession().getConnection());
					wait = 5000;
				} else {
					Log.w(TAG, "listen cloud event fail err=%d", ret);
					wait = 3 * 60 * 1000;
				}
				client.close();
				pc = null;
				if (!isStoped()) {
					IOTool.safeSleep(wait);
				}
			}
		}

		/** Reads the cloud's messages until a read fails or the listener stops; a heartbeat runs meanwhile. */
		private void listen(final PacketChannel connection) {
			connection.setReadTimeout(120000);
			final AtomicBoolean reading = new AtomicBoolean(true);
			ThreadTool.excute(new Runnable() {
				@Override
				public void run() {
					beatThread = Thread.currentThread();
					beatThread.setName("云端事件心跳线程-" + id);
					while (reading.get() && !isStoped() && connection.sendWithHeader(new byte[4]) == 0) {
						IOTool.safeSleep(40000);
					}
					beatThread = null;
				}
			});
			StringList list = new StringList();
			try {
				while (!isStoped()) {
					list.clear();
					int ret = connection.receiveMessage(list);
					if (ret != 0) {
						Log.w(TAG, "recv cloud event fail %d", ret);
						return;
					}
					int code = list.getSize() > 1 ? NumTool.atoi(list.get(0)) : 0;
					if (code == 122 && list.getSize() > 2) {
						onEvent(NumTool.atoi(list.get(1)), list.get(2));
					} else if (code == 129) {
						Log.d(TAG, "cloud server time=%s", TimeTool.dateTimeMillis(NumTool.atol(list.get(1))));
					} else {
						Log.w(TAG, "invalid msg list=%s", list);
					}
				}
			} finally {
				reading.set(false);
			}
		}

		private void onEvent(int type, String data) {
			if (isStoped()) {
				return;
			}
			Log.d(TAG, "cloud event type=%d data=%s", type, data);
			try {
				if (data.startsWith("H4s")) {
					byte[] bytes = Gzip.decompressBytes(BASE64.decode(data));
					if (bytes != null) {
						data = new String(bytes, "UTF-8");
					}
				}
				JsonValue json = JsonObject2.parseValue(data);
				if (json != null) {
					context.getCloudEventModule().onRecieveMqEvent(type, json);
				} else {
					Log.w(TAG, "parse json fail json=%s", data);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}

		/** Closing the connection ends a read that waits; the heartbeat wakes from its pause. */
		@Override
		protected void preStop() {
			PxCloudClient client = pc;
			if (client != null) {
				client.close();
			}
			Thread beat = beatThread;
			if (beat != null) {
				beat.interrupt();
			}
		}
	}
}
