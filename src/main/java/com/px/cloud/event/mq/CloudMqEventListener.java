package com.px.cloud.event.mq;

import unnamed.CloudEventListener;

/**
 * Told by the cloud message queue listener of each message it receives: the message's JSON text,
 * and whether it came from the shop's topic rather than its own queue.
 */
public interface CloudMqEventListener extends CloudEventListener {
	void onReceiveEvent(String jsonEvent, boolean topic);
}
