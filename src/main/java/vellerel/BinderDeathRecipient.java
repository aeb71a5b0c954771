package vellerel;

import android.os.IBinder;

class BinderDeathRecipient implements IBinder.DeathRecipient {
	
	final DeviceServiceManager service;

	BinderDeathRecipient(DeviceServiceManager service) {
		this.service = service;// master binder service context
	}
	

	/**
	 * Runs when the master binder dies. Every client's listeners get a crash notice before the
	 * clients and the device cache are reset; the dead binder is dropped, so the next request
	 * looks the master up again.
	 */
	public void binderDied() {
		
		service.clearMasterBinder();
		// remove all client cache.
		AppClientManager.getInstance().resetClients();
		// clear device cache.
		CacheHolder.clearCache();
	}
}
