package com.px.cloud.client;

import com.px.cloud.db.CesMessage;

/**
 * The CES messages the cloud holds for an account and hotel.
 */
public interface MsgClient {

	/** The messages for the POS of that version; null when the cloud gave none. */
	CesMessage[] listMsgs(String userAccount, long hotelId, String version);
}
