/*
 * Dispatches events with a Saveable2 payload through a shared OrderModule2. A payload goes either
 * to all receivers through onItemUpdated, or to one device, looked up by id in the ItemRegistry,
 * through onItemAdded. Both static modules are set together by setEventModule, which must run
 * first. The overloads without isNeedLog log by default. When a targeted device is not found, the
 * event is not sent, and this is logged whatever isNeedLog says.
 */
package com.px.print.common.device;

import com.px.print.api.to.EventJobSchedule;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.GsonUtil;

import unnamed.OrderModule2;
import unnamed.DevUser;
import unnamed.ItemRegistry;
import unnamed.Saveable2;

public class EventUtil {

    public static OrderModule2 eventModule;
    public static ItemRegistry devUserModule;

    public static void setEventModule(OrderModule2 eventModule, ItemRegistry devUserModule) {
        EventUtil.eventModule = eventModule;
        EventUtil.devUserModule = devUserModule;
    }

    public static void sendEvent(String tag, int eventType, Saveable2<?> data) {
        sendEvent(tag, eventType, data, true);
    }

    public static void sendEvent(String tag, int eventType, Saveable2<?> data, boolean isNeedLog) {
        eventModule.onItemUpdated(eventType, data);
        if (isNeedLog) {
            // The broadcast log serialises the payload with GsonUtil, whereas the targeted variant
            // passes the object straight to the logger.
            PrintLog.log(tag, "eventType={}, data={}, send to all", eventType, GsonUtil.toString(data));
        }
    }

    public static void sendEvent(String tag, String deviceId, int eventType, Saveable2<?> data) {
        sendEvent(tag, deviceId, eventType, data, true);
    }

    public static void sendEvent(String tag, String deviceId, int eventType, Saveable2<?> data, boolean isNeedLog) {
        DevUser posDevice = devUserModule.findByNumber(deviceId);
        if (posDevice != null) {
            eventModule.onItemAdded(posDevice, eventType, data);
            if (isNeedLog) {
                PrintLog.log(tag, "eventType={}, data={}, deviceId={} send to pos", eventType, data, deviceId);
            }
        } else {
            // Job schedule payloads are logged by job id only and without a stack trace; any other
            // payload is logged in full together with a RuntimeException to record where the send
            // came from.
            if (data instanceof EventJobSchedule) {
                EventJobSchedule eventJobSchedule = (EventJobSchedule) data;
                PrintLog.log(tag, "eventType={}, jobId={}, deviceId={} devUser not found", eventType, eventJobSchedule.getJobId(), deviceId);
            } else {
                PrintLog.log(tag, "eventType={}, data={}, deviceId={} devUser not found", eventType, data, deviceId,
                        new RuntimeException());
            }
        }
    }


}
