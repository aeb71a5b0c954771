package com.px.cloud.event;

import com.chen.db.DB;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

/**
 * The cloud events taken so far (cloudEvent.db), and the newest event id: the cloud is asked for
 * the events after it (GetCloudEventThread). The id is kept in the settings store, so a restart
 * goes on from it. The program's version keeps it as unnamed.CloudEventManager.
 */
public class CloudEventManager extends DataManager<QueryCloudEvent> {
	private static final String TAG = "CloudEventManager";
	private final DB setDb;
	private final String eventIdKey;
	private long maxId;

	public CloudEventManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, QueryCloudEvent.READER);
		setDb = context.getSetModule().getDB();
		eventIdKey = tableName + "_CloudEventId";
		maxId = NumTool.atol(setDb.get(eventIdKey, "0"));
	}

	@Override
	public long getId(QueryCloudEvent event) {
		return event == null ? 0 : event.getId();
	}

	@Override
	public int getVersion() {
		return 0;
	}

	/** The newest event id taken or given by the cloud. */
	public long getCurrentID() {
		return maxId;
	}

	/** Stores an event; the newest id only grows. */
	public void addEvent(QueryCloudEvent event) {
		db.add(event);
		if (event.getId() > maxId) {
			maxId = event.getId();
			db.setCurrentID(maxId);
			setDb.put(eventIdKey, String.valueOf(maxId));
			setDb.save();
		}
	}

	/** The cloud's newest id when it has no events to give; ids of zero or below are ignored. */
	public void setMaxId(long id) {
		if (maxId != id && id > 0) {
			Log.w(TAG, "setMaxId from %d to %d", maxId, id);
			maxId = id;
			setDb.put(eventIdKey, String.valueOf(maxId));
			setDb.save();
		}
	}
}
