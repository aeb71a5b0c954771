package com.px.client;

import unnamed.RecordCursor;
import com.px.cloud.db.CesMessage;

/**
 * The local server's administration requests (message type 152, the server's AdminHandler) that
 * the 2.28 help screen sends: the customer service messages of the cloud. AdminClientImpl sends
 * them on the client's session.
 */
public interface AdminClient extends RecordCursor {
	/** The cloud's customer service messages for this user and shop (152/59, GET_CES_MSG); null when none came. */
	CesMessage[] listCesMsg();
}
