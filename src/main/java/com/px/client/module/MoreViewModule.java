/*
 * Messages view contract: showing the more view, counting messages with change listeners, updating
 * the message list, and showing message and update views.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowMessageTask;
import com.px.cloud.db.CesMessage;
import java.util.List;

public interface MoreViewModule extends Module
{
	void showMoreView();

	void addMsgCountChangeListener(MsgCountChangeListener msgCountChangeListener);

	void removeMsgCountChangeListener(MsgCountChangeListener msgCountChangeListener);

	void updateMsgCountNum(int number);

	MsgCount getMsgCount();

	void updateMessages(List<CesMessage> messages);

	/**
	 * Declared as a raw List, so callers must cast its elements.
	 */
	List getCesMessages();

	void updateUnreadNum();

	void showCesMessageView(final CesMessage message, final ShowMessageTask task);

	/**
	 * Removes by listener class rather than by instance, unlike the overload above.
	 */
	void removeMsgCountChangeListener(Class aClass);

	void showUpdateView(final String packageName, final String size, final int downloadFileSize);
}
