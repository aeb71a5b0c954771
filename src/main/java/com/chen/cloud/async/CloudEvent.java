package com.chen.cloud.async;

/**
 * An event the cloud sends to the server's modules: its id, its type (which module takes it, e.g.
 * 5 for pre-orders), its action (e.g. 1 add, 5 modify) and the object it carries. The module
 * replies with the action plus one, or an error code.
 */
public class CloudEvent {

	private final int id;
	private final int type;
	private final int action;
	private final Object obj;

	public CloudEvent(int id, int type, int action, Object obj) {
		this.id = id;
		this.type = type;
		this.action = action;
		this.obj = obj;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getAction() {
		return action;
	}

	public Object getObj() {
		return obj;
	}
}
