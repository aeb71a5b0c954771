package com.px.upload;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.CloudNetInfo;
import com.px.module.CloudEventModule;
import com.px.module.PxModuleManager;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.PingUtil;

/**
 * Asks the cloud for the events after the last one taken, every sync time of the cloud account,
 * with the cloud client that the upload thread hands on after a login, and hands them to the cloud
 * event module; each answer sets the cloud connection state (updateCloudNetState). The program's
 * version keeps it as unnamed.CloudEventThread.
 */
public class GetCloudEventThread extends BaseRunTask {
	private static final String TAG = "GetCloudEventThread";
	/**
	 * Bumped on every state change; a connection probe still running applies its result only if no
	 * change came since it started.
	 */
	private static final AtomicLong changeCount = new AtomicLong();
	private final PxModuleManager context;
	private volatile PxCloudClient pc;

	public GetCloudEventThread(PxModuleManager context) {
		this.context = context;
	}

	public void setPc(PxCloudClient pc) {
		this.pc = pc;
	}

	@Override
	protected void subRun() {
		while (!context.getRuntimeModule().isQuited() && !isStoped()) {
			long start = TimeTool.localTime();
			try {
				PxCloudClient client = pc;
				if (client != null && context.getSetModule().getSet().isUploadData()
						&& !context.getCloudModule().isOfflineUse()) {
					queryCloudEvent(client);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// The wait leaves out the time the query took.
			long cost = Math.max(0, TimeTool.localTime() - start);
			IOTool.safeSleep(context.getSetModule().getCloudAccount().getSyncTime() - cost);
		}
	}

	private void queryCloudEvent(PxCloudClient client) {
		CloudEventModule m = context.getCloudEventModule();
		StringBuilder maxId = new StringBuilder();
		QueryCloudEvent[] events = client.getServiceClient().listCloudEvent(m.getCurrentEventId(), maxId);
		updateCloudNetState(context, client.getState(), "queryEvent");
		if (events != null) {
			m.onRecieveEvents(events);
		} else if (maxId.length() > 0) {
			// No events: the cloud gives the newest event id, from which the next query starts.
			m.setMaxId(NumTool.atol(maxId.toString()));
		}
	}

	/**
	 * Sets the cloud connection state from a cloud answer: 0 (and 500) connected, with the connect
	 * and login times; 3 and 4 as they are; any other state is probed on another thread: 2 when
	 * the network answers (the cloud does not), 1 when it does not. Listeners are told of a change.
	 */
	public static void updateCloudNetState(final PxModuleManager context, int state, String action) {
		Log.d(TAG, "updateCloudNetState state = %d, action = %s", state, action);
		final CloudNetInfo info = context.getRuntimeModule().getCloudNetInfo();
		if (info != null) {
			final long count = changeCount.incrementAndGet();
			final int oldState = info.getState();
			long now = TimeTool.currentTimeMillis();
			switch (state) {
			case 0:
			case 500:
				info.setState(0);
				info.setLastConnTime(now);
				info.setLastLoginTime(now);
				break;
			case 3:
			case 4:
				info.setState(state);
				break;
			default:
				info.setLastConnTime(now);
				ThreadTool.excute(new Runnable() {
					@Override
					public void run() {
						int netState = PingUtil.pingHost("www.baidu.com") ? 2 : 1;
						// A newer state came meanwhile: this probe is stale.
						if (count == changeCount.get()) {
							info.setState(netState);
							sendCloudNetInfo(context, oldState, info);
						}
					}
				});
				return;
			}
			sendCloudNetInfo(context, oldState, info);
		}
	}

	/** Tells the listeners when the state changed; back online, the upload starts at once. */
	private static void sendCloudNetInfo(PxModuleManager context, int oldState, CloudNetInfo info) {
		if (oldState != info.getState()) {
			if (info.getState() == 0) {
				context.getCloudUploadModule().doUpload();
			}
			Log.d(TAG, "sendCloudNetInfo %s", info);
			context.getEventModule().cloudNetChanged(info);
		}
	}

	@Override
	public String getThreadName() {
		return "获取云端事件线程";
	}
}
