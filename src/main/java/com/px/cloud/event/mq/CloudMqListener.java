package com.px.cloud.event.mq;

import com.chen.util.thread.RunTask;

import unnamed.CloudMqThread;

/**
 * The cloud message queue connection that CloudMqProcess starts on the runtime module, named by
 * its number; the program's version keeps it as unnamed.CloudMqThread, which holds no connection
 * to the queue and sends no topic message.
 */
public class CloudMqListener extends CloudMqThread implements RunTask {

	public CloudMqListener(int id, String url, String name, CloudMqEventListener listener) {
		super(id, url, name, listener);
	}

	@Override
	public String getThreadName() {
		return getTaskName();
	}

	@Override
	public void setThread(Thread thread) {
		attachThread(thread);
	}

	/** Sends a reply to a topic: its name, then the message. */
	public void addTopicMessage(String[] message) {
		handleMessages(message);
	}
}
