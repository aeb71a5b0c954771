package com.px.cloud.event.bus;

/**
 * The cloud event bus as its push connection uses it: the session id it logs in with (renewed by
 * updateSessionid when the cloud refuses it) and each message it receives, with its type and
 * source.
 */
public interface IEventBus {

    void updateSessionid();

    String getSessionid();

    void processMessage(int type, int source, byte[] buf);
}
