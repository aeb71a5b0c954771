/*
 * Supervises the event-bus connection: each run creates an EventBusClient and submits it, and
 * reLogin resubmits this same task after a client's session ends. It also provides the session id,
 * which it gets by logging into the cloud and blocking until that succeeds. Incoming Hermes
 * messages are decoded as UTF-8 text and sent either to the MQ event listener or, parsed as a
 * QueryCloudEvent, to the cloud event module.
 */
package com.px.cloud.event.bus;

import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import unnamed.ErrorMessages;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.event.mq.CloudMqEventListenerImpl;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.hermes.util.HermesServerInfo;
import com.px.module.PxModuleManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EventBusMain extends BaseRunTask implements IEventBus {
    private final static String TAG = "EventBusMain";

    // 构造的一些属性
    private final boolean DEBUG = false;

    private final Long hotelid;
    private final HermesServerInfo serverInfo;
    private final PxModuleManager context;
    private final String serverVersion;
    private final CloudMqEventListenerImpl mqEventListener;
    protected AtomicBoolean astoped = new AtomicBoolean(false);

    private String sessionid;
    private EventBusClient client;
    private final int flag;
    /**
     * A static counter shared by all instances; each instance stores the value current at
     * construction, so subRun lets only the newest instance create clients, and older ones exit
     * when re-run.
     */
    private final static AtomicInteger singletonFlag = new AtomicInteger(0);

    public EventBusMain(Long hotelid, String serverVersion, PxModuleManager context, CloudMqProcess mqProcess, HermesServerInfo serverInfo) {
        this.hotelid = hotelid;
        this.context = context;
        this.serverInfo = serverInfo;
        this.serverVersion = serverVersion;
        mqEventListener = new CloudMqEventListenerImpl(context, mqProcess);
        this.flag = singletonFlag.incrementAndGet();
    }

    public PxModuleManager getContext() {
        return context;
    }

    @Override
    public void updateSessionid() {
        sessionid = null;
        while (sessionid == null) {
            try {
                PxCloudClient pc = getContext().getCloudModule().getCloudClientFromPool();
                if (pc != null) {
                    String[] result = getContext().getCloudModule().login(pc);
                    if (result != null && result.length > 0) {
                        sessionid = result[0];
                    } else {
                        Log.e(TAG, "getCurrentSessionid login cloud failed:%s", ErrorMessages.getErrorMessageWithCode(pc.getState()));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }

            // 注意不要用 else 因为上面可能抛异常
            if (sessionid == null) {
                Log.d(TAG, "sessionid is null,sleep and try .....");
                IOTool.safeSleep(30 * 1000);
            }
        }
        Log.i(TAG, "got current sessionid");
    }

    @Override
    public String getSessionid() {
        // Fetched lazily on first use and then cached until updateSessionid runs again.
        if (sessionid == null) {
            updateSessionid();
        }
        return sessionid;
    }

    /**
     * Setting astoped makes any later reLogin run exit at once; the current client is closed as
     * well, which ends its heartbeat thread.
     */
    public void close(){
        stop();
        astoped.set(true);
        EventBusClient mClient = client;
        if(mClient !=null)mClient.close();
    }

    @Override
    protected void subRun() {
        Log.d(TAG, "flag value %d,singleton flag value:%d,%d astoped value:%s",flag,singletonFlag.get(),astoped.hashCode(),String.valueOf(astoped.get()));
        if(astoped.get()){
            Log.d(TAG, "stop retry and exit ....,status:"+astoped.get());
            return;
        }else if(flag != singletonFlag.get()){     // 非单例。一般不会出现此情况
            Log.d(TAG, "[need care] new instance created ,old stop retry and exit ....,status:"+astoped.get());
            return;
        }

        try {
            if (serverInfo != null) {
                // Replaced on each run, so close only reaches the client from the latest attempt.
                client = new EventBusClient(hotelid, serverVersion, serverInfo, this);
                context.getRuntimeModule().excute(client);
            } else {
                Log.e(TAG, "start EventBusListener fail,hermes server info null");
            }
        }catch (Throwable e){
            Log.e(TAG, e);
        }
    }

    @Override
    public String getThreadName() {
        return "hermes 启动线程";
    }

    /**
     * Resubmits this task rather than reconnecting inline, so the checks in subRun decide whether
     * a new client is made.
     */
    public void reLogin(){
        Log.d(TAG, "EventBusmain reLogin mqEventListener,flag:%d,singleton flag:%d",flag,singletonFlag.get());
        context.getRuntimeModule().excute(this);
    }

    private void cloudModuleProcess(String text){
        try {
            // A parse that yields null is ignored, and any failure is logged so that one malformed
            // message does not stop the caller.
            JsonObject js = JsonObject.parse(text);
            if (js != null) {
                QueryCloudEvent event = new QueryCloudEvent();
                event.read(js);
                this.context.getCloudEventModule().onRecieveEvent(event);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void processMessage(int type, int source, byte[] buf) {
        try {
            String text = new String(buf, "utf-8");
            Log.d(TAG, "    hermes processMessage type:%d,source:%d,content:%s", type, source, text);
            // Messages from source 2 always go to the cloud event module; for any other source,
            // the MQ listener gets the first chance, and the text goes to the cloud event module
            // only when that listener returns false.
            if(source == 2){
                cloudModuleProcess(text);
            }else if(!mqEventListener.onRecieveEventBusEvent(type, text)){
               cloudModuleProcess(text);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
