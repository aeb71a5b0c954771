/*
 * Holds at most one EventBusMain at a time. startListener closes the previous bus, chooses a
 * Hermes server profile from the configured server name, and submits the new bus to the runtime
 * module, which runs it.
 */
package com.px.cloud.event.bus;

import com.chen.util.Log;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.hermes.util.HermesServerInfo;
import com.px.cloud.hermes.util.HermesServerProfile;
import com.px.module.PxModuleManager;

public class CloudEventBusProcess {
    private final static String TAG = "CloudEventBusProcess";

    private EventBusMain eventBus;

    public void startListener(Long hotelid, PxModuleManager context, String serverVersion, String server, CloudMqProcess mqProcess) {
        Log.d(TAG, "CloudEventBusProcess startListener");
        // The previous bus is closed before its replacement is created; its close also stops its
        // current client.
        stopListener();
        HermesServerInfo hermesServerInfo = getEventBusInfo(server);
        eventBus = new EventBusMain(hotelid, serverVersion, context, mqProcess, hermesServerInfo);
        // The task runs through the runtime module, so the connection work happens away from the
        // caller.
        context.getRuntimeModule().excute(eventBus);
    }

    private HermesServerInfo getEventBusInfo(String server) {
        // Matches on the exact name or on a prefix, and the first match wins; the narrower
        // private-network prefix is tested before the broader one, and any unmatched name falls
        // through to the online profile.
        HermesServerInfo info;
        if (server.equals("pre.irs.cloudpos.example")) {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_PREONLINE);
        } else if (server.startsWith("172.16.10.")) {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_DEV);
        } else if(server.startsWith("172.16.") || server.startsWith("192.168.") || server.startsWith("test.cloudpos.example") || server.startsWith("dev.devpos.example")) {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_TEST);
        } else if (server.startsWith("alitest.")) {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_ALITEST);
        } else if (server.startsWith("alitest.")) {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_ALITEST);
        } else {
            info = HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_ONLINE);
        }
        return info;
    }

    public void stopListener() {
        if(eventBus != null) {
            eventBus.close();
            eventBus = null;
        }
    }
}
