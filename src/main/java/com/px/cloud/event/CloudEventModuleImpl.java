/*
 * Receives cloud events from several channels, hands each one to a handler registered for its
 * type, and records the events in a local event database. init must run first, because it builds
 * every field that the other methods dereference: the event manager and its database, the handler
 * map and the three listener processes. startListener reads the account's json setting and runs
 * either the MQ and event-bus pair or the older polling CloudProcess, stopping the other.
 * Event-bus messages reach onRecieveEvent through the module manager. MQ messages go to
 * onRecieveMqEvent, which tries MQ handlers registered by integer type first and decodes the JSON
 * itself only when none consumed it.
 */
package com.px.cloud.event;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.MqCloudEvent;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.event.bus.CloudEventBusProcess;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.event.mq.MqEventProcess;
import unnamed.CloudEventListener;
import unnamed.DutyTimeParser;
import unnamed.Settings2;
import com.px.db.CloudAccount;
import com.px.module.CloudEventModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

import java.util.HashMap;

public class CloudEventModuleImpl implements CloudEventModule {
    private static final String TAG = "CloudEventModuleImpl";
    /**
     * Keyed by event type string; each type holds one handler, and a later registration for the
     * same type replaces the earlier one.
     */
    private HashMap<String, CloudEventProcess> eventMap;
    private CloudEventManager cloudEventManager;
    private ManagerInfo managerInfo;
    private PxModuleManager context;
    private MqEventProcess eventProcess;
    private CloudEventBusProcess cloudEventBusProcess;
    private CloudMqProcess mqProcess;
    private CloudProcess cloudProcess;
    /**
     * Client saved by the last startListener call so that startMQEventListener can fetch the hotel
     * info again; it stays null until then.
     */
    private PxCloudClient pc;

    @Override
    public int init(ModuleManager mm) {
        context = (PxModuleManager) mm;
        eventProcess = new MqEventProcess(context);
        DBManager dm = mm.getDbManager();
        String eventDbPath = dm.getDBFilePath("cloudEvent.db");
        cloudEventManager = new CloudEventManager(context, eventDbPath, "cloudEvent");
        // Keeping the ManagerInfo lets destroy close this database and unregister it from the
        // shared DBManager.
        dm.add(managerInfo = new ManagerInfo("CloudEvent", cloudEventManager.getDB()));
        eventMap = new HashMap<String, CloudEventProcess>(64);
        mqProcess = new CloudMqProcess();
        cloudProcess = new CloudProcess();
        cloudEventBusProcess = new CloudEventBusProcess();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // Null when init never ran, in which case there is nothing to close.
        if (managerInfo != null) {
            managerInfo.closeDB();
            mm.getDbManager().remove(managerInfo);
        }
    }

    @Override
    public String getType() {
        return "CloudEvent";
    }

    @Override
    public String getName() {
        return "云事件";
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public long getCurrentEventId() {
        return cloudEventManager.getCurrentID();
    }

    @Override
    public void onRecieveMqEvent(int type, JsonValue json) {
        // Registered MQ handlers get the first chance; the local decode only runs when they return
        // false, the type is positive and a reader exists for it, and JSON that is neither an
        // object nor an array is dropped.
        if (mqProcess != null) {
            if (!mqProcess.onRecieveMqEvent(type, json)) {
                if (type > 0 && json != null) {
                    Saveable<?> reader = MqCloudEvent.getReader(type);
                    if (reader != null) {
                        try {
                            // 7: object, 8: array
                            if (json.getType() == 7) {
                                Saveable obj = reader.readObject(JsonObject.of(json.asObject()));
                                eventProcess.onReceiveCloudEvent(type, obj);
                            } else if (json.getType() == 8) {
                                Saveable[] obj = reader.readArray((JsonArray2) json);
                                eventProcess.onReceiveCloudEvent(type, obj);
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRecieveEvents(QueryCloudEvent[] events) {
        if (events != null) {
            // Each element gets the same checks and handling as in onRecieveEvent, so a failure in
            // one event does not stop the rest of the batch.
            for (int i = 0; i < events.length; i++) {
                QueryCloudEvent event = events[i];
                // Events with an id of zero or less, or an empty type, are skipped entirely and
                // never stored.
                if (event != null && event.getId() > 0 && StringTool.isNotEmpty(event.getType())) {
                    CloudEventProcess process = eventMap.get(event.getType());
                    if (process != null) {
                        try {
                            process.processEvent(event);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    } else {
                        Log.d(TAG, "no process Event %s", event);
                    }
                    // Stored after handling, whether a handler was found, succeeded or threw.
                    cloudEventManager.addEvent(event);
                }
            }
        }
    }

    @Override
    public void onRecieveEvent(QueryCloudEvent event) {
        if (event != null && event.getId() > 0 && StringTool.isNotEmpty(event.getType())) {
            CloudEventProcess process = eventMap.get(event.getType());
            if (process != null) {
                try {
                    process.processEvent(event);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                Log.d(TAG, "no process Event %s", event);
            }
            cloudEventManager.addEvent(event);
        }
    }

    @Override
    public void regCloudEventProcess(String type, CloudEventProcess process) {
        // Silently ignored when the arguments are null or empty, or when called before init.
        if (eventMap != null && process != null && StringTool.isNotEmpty(type)) {
            eventMap.put(type, process);
        }
    }

    @Override
    public void unRegCloudEventProcess(String type, CloudEventProcess process) {
        if (eventMap != null && process != null && StringTool.isNotEmpty(type)) {
            // Compares by identity, so an old handler cannot remove a newer one registered for the
            // same type.
            if (eventMap.get(type) == process) {
                eventMap.remove(type);
            }
        }
    }

    @Override
    public void regMqEventProcess(int type, CloudMqEventProcess process) {
        // Delegated unchecked; this throws if called before init because mqProcess is still null.
        mqProcess.regMqEventProcess(type, process);
    }

    @Override
    public void unRegMqEventProcess(int type, CloudMqEventProcess process) {
        mqProcess.unRegMqEventProcess(type, process);
    }

    @Override
    public void startListener(PxCloudClient pxCloudClient) {
        this.pc = pxCloudClient;
        SetModule setModule = context.getSetModule();
        CloudAccount account = setModule.getCloudAccount();
        // In json mode, the hotel info is copied into local settings before any listener starts:
        // the food-taking mode, the hotel id on the upload module and the duty times.
        if (account.isUseJson()) {
            cloudProcess.stopListener();
            // 切换到json模式
            HotelInfo set = pxCloudClient.getInfoClient().getHotelInfo();
            if (set != null) {
                DB db = context.getSetModule().getDB();
                db.put("foodTakingMode_new", set.getFoodTakingMode());
                db.save();
                String hotelId = String.valueOf(set.getId());
                context.getCloudUploadModule().setHotelId(hotelId);
                Settings2 rSet = context.getSetModule().getSet();
                // Duty times come from the hotel's business time only when none are set, so values
                // already present are kept.
                if (rSet != null && rSet.getDutyTimes() == null) {
                    rSet.setDutyTimes(DutyTimeParser.parse(set.getBusinessTime()));
                    context.getSetModule().setSet(rSet);
                }
                if (setModule.getSet().isUseMq()) {
                    // The MQ listener follows the useMq setting, but the event bus below is
                    // restarted in every json-mode call that got hotel info.
                    mqProcess.startListener(context, account.getServer(), set);
                } else {
                    mqProcess.stopListener();
                }
                Long hotelid = Long.valueOf(hotelId);
                cloudEventBusProcess.startListener(hotelid, context, context.getRuntimeModule().getVersion(), account.getServer(), mqProcess);
            } else {
                // When the hotel info is missing, the MQ and bus listeners are neither started nor
                // stopped, while the polling process has already been stopped.
                Log.d(TAG, "getSet Fail");
            }
        } else {
            mqProcess.stopListener();
            cloudEventBusProcess.stopListener();
            cloudProcess.startListener(context, pxCloudClient);
        }
        // Runs in both modes, even when the hotel info could not be fetched.
        context.getCloudModule().addVersion("needSendVersion", null);
    }

    @Override
    public void regCloudEventListener(int type, CloudEventListener listener) {
    }

    @Override
    public void unRegCloudEventListener(int type, CloudEventListener process) {
    }

    @Override
    public void stopCloudListener() {
        if (cloudProcess != null) {
            cloudProcess.stopListener();
        }
    }

    @Override
    public void setMaxId(long maxid) {
        cloudEventManager.setMaxId(maxid);
    }

    @Override
    public QueryCloudEvent[] listCloudEvent(int start, int size) {
        return cloudEventManager.list(start, size);
    }

    @Override
    public int countCloudEvent() {
        return cloudEventManager.size();
    }

    @Override
    public void stopAllListener() {
        // If an earlier stop throws, the later ones are skipped, and the error is logged instead
        // of propagating.
        try {
            mqProcess.stopListener();
            cloudEventBusProcess.stopListener();
            if (cloudProcess != null) {
                cloudProcess.stopListener();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void stopMQEventListener() {
        if (null != mqProcess) {
            mqProcess.stopListener();
        }
    }

    @Override
    public void startMQEventListener() {
        if (null != mqProcess) {
            SetModule setModule = context.getSetModule();
            CloudAccount account = setModule.getCloudAccount();
            // Unlike startListener, this does not check the useMq setting; it only needs json mode
            // and a client saved by an earlier startListener call.
            if (account.isUseJson() && null != pc) {
                HotelInfo set = pc.getInfoClient().getHotelInfo();
                if (set != null) {
                    mqProcess.startListener(context, account.getServer(), set);
                }
            }
        }
    }
}
