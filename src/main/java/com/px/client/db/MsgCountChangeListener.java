package com.px.client.db;

/**
 * Told when the counts of unread messages change.
 */
public interface MsgCountChangeListener {

    void onMsgCountChange(MsgCount msgCount);
}
