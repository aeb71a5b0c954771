package com.px.cloud.db.event;

/**
 * Handles the cloud events of one type; registered with the cloud event module under that type.
 */
public interface CloudEventProcess {

	void processEvent(QueryCloudEvent event);
}
