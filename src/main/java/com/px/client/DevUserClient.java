package com.px.client;

import unnamed.PageListArg;
import unnamed.RecordCursor;
import com.px.user.DevUser;

/**
 * The local server's device requests (message type 168, the server's DevUserHandler) that the
 * 2.28 phone order module sends: the registered devices (phones, call devices) that a list
 * argument asks for. DevUserClientImpl sends them on the client's session.
 */
public interface DevUserClient extends RecordCursor {
	/** The devices that the list argument asks for (168/7, LIST; its option the device kind); empty when none. */
	DevUser[] list(PageListArg arg);
}
