package com.px.cloud.db.event;

import unnamed.JsonValue;

/**
 * Handles the messages of one code that the cloud pushes over the message queue; registered with
 * the cloud event module under that code.
 */
public interface CloudMqEventProcess {

	void processEvent(int type, JsonValue eventData);
}
