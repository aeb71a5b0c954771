package com.px.client.module;

import com.chen.module.Module;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;

import unnamed.ElementFactory;

/**
 * The client's data-change events: listeners are kept per data type (as the StateChangeListener
 * constants) and told of the changes the server pushes once startListener has connected, or of an
 * event the client itself sends. unnamed.TaskRegistry is the same module in the program's version.
 */
public interface ClientEventModule extends Module {

	void addListener(int type, ClientEventListener listener);

	void removeListener(int type, ClientEventListener listener);

	/** Removes the listeners of the type whose class is exactly the one given. */
	void removeListener(int type, Class<?> listenerClass);

	/** Listens to the server's changes on a connection of its own, copied from the one given. */
	void startListener(ElementFactory pc);

	void stopListener();

	/** Sends the fields on the listener's connection (ChangeListener.sendMessageToServer); -1 when none. */
	int sendMessageToServer(Object[] args);

	/** Tells the listeners of the type of the data, as a modification (action 5) by no client. */
	void sendEvent(int type, Saveable<? extends Saveable<?>> data);
}
