/*
 * Receives incoming Binder transactions for one client and fans them out to lists of EventCallback
 * objects kept per event code. Three control codes are handled first and skip dispatch: 256 resets
 * the attached CallTracker, 257 removes a named client, and 10004 reports an update result. Any
 * other code is treated as an event. The caller's pid is recorded on the tracker while callbacks
 * run, and each callback gets its own copy of the payload. notifyRemoteCrash and notifyDetached
 * tell every callback and then empty the table.
 */
package vellerel;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Distribute the message. After receiving the remote message, 
 * each AppBinder notifies the registered callback in turn.
 */
class AppBinder extends Binder {
	private static final String tag = AppBinder.class.getSimpleName();
	/**
	 * Maps an event code to a list of EventCallback objects, and also serves as the lock for every
	 * read and clear of that table.
	 */
	private SparseArray listeners = new SparseArray();
    private CallTracker callTracker = null;

    public void setCallTracker(CallTracker callTracker) {
        this.callTracker = callTracker;
    }

    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
 
    	Logger2.debug(tag, "onTransact | code :0x" + Integer.toHexString(code));
    	
        // AppClient's constructor sets the tracker to that client, so this detaches its callbacks,
        // clears its caches and logs it out.
        if (code == 256 && callTracker != null) {//MASTER CONTROLLER NOTIFY
        	callTracker.reset();
            return super.onTransact(code, data, reply, flags);
        }
		if (code == 257) {// 移除客户端
			handleRemoveClient(data);
			return super.onTransact(code, data, reply, flags);
		}
		if (code == 10004) {// 升级结果
			handleUpdateResult(data);
			return super.onTransact(code, data, reply, flags);
		}
		
		int callingPid = getCallingPid();
		Logger2.info(tag, "------------------RECEIVED-----------[" + code + "] callingPid=" + callingPid);
		try {
			// The pid goes into the tracker's per-thread slot, so DeviceServiceManager.request
			// sees hasCallingPid true only on this thread while callbacks run. The finally block
			// clears it even if a callback throws.
			callTracker.setCallingPid(callingPid);
			
			synchronized(listeners) {
				
				int eventCode = data.readInt();//事件CODE
				Logger2.info(tag, "eventCode [0x" + Integer.toHexString(eventCode) + "]");
				List notifiers = (List)listeners.get(eventCode);
				if (notifiers != null && !notifiers.isEmpty()) {
					Logger2.info(tag, "------------------LISTENER IS OK--------------");
					for (Iterator it = notifiers.iterator(); it.hasNext(); ) {
						EventCallback receiver = (EventCallback) it.next();
						if (receiver != null) {
							Parcel noXData = Parcel.obtain();
							// Copies only what follows the event code into a fresh parcel rewound
							// to 0, so each callback reads independently. With a payload of event
							// code, x and y, every callback receives x and y. The copy is handed
							// over and not recycled here.
							noXData.appendFrom(data, data.dataPosition(), data.dataSize() - data.dataPosition());
							noXData.setDataPosition(0);
							receiver.notifyData(noXData);//主控制器返回的数据
						}
					}
					Logger2.info(tag, "------------------LISTENER done--------------");
				} else {
					Logger2.info(tag, "------------------LISTENER IS null--------------");
				}
				
				return super.onTransact(code, data, reply, flags);
			}
		} finally {
			callTracker.clearCallingPid();
		}
    }

	private void handleRemoveClient(Parcel data) {
		String appName = data.readString();
		AppClientManager.getInstance().removeClient(appName);
	}

	// 升级相关
	private void handleUpdateResult(Parcel data) {
		
		String appName = data.readString();
		// The result is read only when the named app is this process's package. Result 0 rechecks
		// versions and returns to NORMAL only if no updates remain, otherwise leaving the state as
		// it was. Any other result marks the service UNSATISFIED.
		if(DeviceServiceManager.getInstance().getContext().getPackageName().equals(appName)) {
			int result = data.readInt();
			if(result == 0) {
				UpdateChecker.getInstance().loadSystemVersions();
				List updateInfos = UpdateChecker.getInstance().buildUpdateInfos();
				if(updateInfos == null || updateInfos.isEmpty()) {
					DeviceServiceManager.getInstance().setState(ServiceState.NORMAL);
				} else {
					Logger2.warn(tag, "update success, but running environment is still unsatisfied");
				}
			} else {
				Logger2.error(tag, "update systemsoft fail or be refused");
				DeviceServiceManager.getInstance().setState(ServiceState.UNSATISFIED);
			}
		}
		
	}
	
    // 当远程主控制器crash时通知所有回调
	public void notifyRemoteCrash() {//从BINDER DEATHRECIPIENT调用过来的
		
        synchronized(listeners) {//通知所有已注册的事件回调远程出现死亡，然后清空
        	
        	int size = listeners.size();
        	for(int i = 0; i < size; i++) {
        		
        		LinkedList reqReceivers = (LinkedList)listeners.valueAt(i);
        		for (Iterator it = reqReceivers.iterator(); it.hasNext(); ) {
        			EventCallback listener = (EventCallback) it.next();
        			if (listener != null) {
        				listener.notifyRemoteCrash();
        			}
        		}
        	}
        	
        	// Because the table is cleared after the crash notice, a later notifyDetached, such as
        	// the one AppClient.reset triggers, finds no callbacks.
        	listeners.clear();//所有消息回调
        }
	}
	
	// 当APK服务主动离开时的通知发的回调
	public void notifyDetached() {
        synchronized(listeners) {
        	
        	int size = listeners.size();
        	for(int i = 0; i < size; i++) {
        		
        		LinkedList reqReceivers = (LinkedList)listeners.valueAt(i);
        		for (Iterator it = reqReceivers.iterator(); it.hasNext(); ) {
        			EventCallback listener = (EventCallback) it.next();
        			if (listener != null) {
        				listener.onDetached();
        			}
        		}
        	}
        	
        	listeners.clear();
        }
	}
}
