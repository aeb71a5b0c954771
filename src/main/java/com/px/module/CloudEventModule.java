package com.px.module;

import com.chen.module.Module;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import unnamed.CloudEventListener;
import unnamed.JsonValue;

/**
 * The cloud event module of the server, as its wrapper in PxModuleManager hands it on.
 */
public interface CloudEventModule extends Module {

    int countCloudEvent();

    long getCurrentEventId();

    QueryCloudEvent[] listCloudEvent(int start, int offset);

    void onRecieveEvent(QueryCloudEvent event);

    void onRecieveEvents(QueryCloudEvent[] events);

    void onRecieveMqEvent(int what, JsonValue eventData);

    void regCloudEventListener(int what, CloudEventListener listener);

    void regCloudEventProcess(String mac, CloudEventProcess process);

    void regMqEventProcess(int what, CloudMqEventProcess process);

    void setMaxId(long id);

    void startListener(PxCloudClient cloudClient);

    void stopAllListener();

    void stopMQEventListener();

    void startMQEventListener();

    void stopCloudListener();

    void unRegCloudEventListener(int what, CloudEventListener listener);

    void unRegCloudEventProcess(String mac, CloudEventProcess process);

    void unRegMqEventProcess(int mqtype, CloudMqEventProcess process);
}

