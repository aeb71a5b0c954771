package com.px.client.task;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.thread.ThreadTool;
import com.px.client.ClientTable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientEventModule;
import com.px.client.module.PxClientModuleManager;
import com.px.listener.ChangeListener;
import com.px.listener.StateChangeListener;
import com.px.user.DevUser;
import com.px.view.PxKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ElementFactory;

/**
 * The client's event module: listeners are kept per data type, in the order they were added, and
 * each change the server pushes (read by a ChangeListener on a connection of its own) or the
 * client sends is handed to the listeners of its type. Table changes go to the listeners of
 * TYPE_TABLE. unnamed.ClientEventModule is the same module in the program's version.
 */
public class ClientEventModuleImpl implements ClientEventModule, StateChangeListener {
	private static final String TAG = "ClientEventModuleImpl";
	private final HashMap<Integer, List<ClientEventListener>> listeners = new HashMap<Integer, List<ClientEventListener>>(64);
	private PxClientModuleManager context;
	private ChangeListener changeListener;

	@Override
	public String getName() {
		return "事件监听";
	}

	@Override
	public String getType() {
		return "Event";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
		stopListener();
	}

	@Override
	public synchronized void addListener(int type, ClientEventListener listener) {
		if (listener == null) {
			return;
		}
		List<ClientEventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<ClientEventListener>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
		// Many listeners of one type mean views that never removed theirs; they are kept.
		if (list.size() > 20) {
			Log.e(TAG, type + " listener too much");
		}
	}

	@Override
	public synchronized void removeListener(int type, ClientEventListener listener) {
		List<ClientEventListener> list = listeners.get(type);
		if (list != null && listener != null) {
			list.remove(listener);
		}
	}

	@Override
	public synchronized void removeListener(int type, Class<?> listenerClass) {
		List<ClientEventListener> list = listeners.get(type);
		if (list == null || listenerClass == null) {
			return;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			ClientEventListener listener = list.get(i);
			if (listener != null && listener.getClass() == listenerClass) {
				list.remove(i);
			}
		}
	}

	@Override
	public void startListener(ElementFactory pc) {
		stopListener();
		if (pc == null) {
			return;
		}
		ChangeListener listener = new ChangeListener(pc, this) {
		};
		listener.setPrintDevName(context.getClientSetModule().getSetDb().getString(PxKey.PRINT_DEV_ID, (String) null));
		synchronized (this) {
			changeListener = listener;
		}
		ThreadTool.excute(listener, ChangeListener.CMD_RECV);
	}

	@Override
	public void stopListener() {
		ChangeListener listener;
		synchronized (this) {
			listener = changeListener;
			changeListener = null;
		}
		if (listener != null) {
			listener.close();
		}
	}

	@Override
	public int sendMessageToServer(Object[] args) {
		ChangeListener listener;
		synchronized (this) {
			listener = changeListener;
		}
		return listener != null ? listener.sendMessageToServer(args) : -1;
	}

	@Override
	public void sendEvent(int type, Saveable<? extends Saveable<?>> data) {
		dataChanged(type, 5, -1, data);
	}

	/** The client listens for all devices: the device filter is the server's. */
	@Override
	public DevUser getDev() {
		return null;
	}

	@Override
	public void tableChanged(int action, ClientTable ct, int cid) {
		dataChanged(TYPE_TABLE, action, cid, ct);
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		List<ClientEventListener> targets;
		synchronized (this) {
			List<ClientEventListener> list = listeners.get(type);
			targets = list == null ? null : new ArrayList<ClientEventListener>(list);
		}
		if (targets == null) {
			Log.d(TAG, "dataChanged %d %d - no listener", type, action);
			return;
		}
		for (ClientEventListener listener : targets) {
			try {
				listener.dataChanged(type, action, cid, data);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}
}
