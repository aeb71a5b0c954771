package vellerel;

/**
 * An APP client instance encapsulates an APP's identifier, login/logout state, ipc control capability, and its Binder.
 */
public class AppClient implements CallTracker {
	
	private boolean loggedIn = false;
	
    private AppBinder appBinder;// message dispatch center.

    private String packageName;// APP identifier.

    private boolean ipcInvokeSupported;// TRUE means the client APP supports IPC service. This capability is controlled by master controller service.

    /**
     * Kept per thread, so each binder thread sees only the caller of its own transaction.
     */
    private ThreadLocal callingPid = new ThreadLocal();// the pid of the remote caller.

	public AppClient(String packageName, AppBinder appBinder) {
		this.packageName = packageName;
		this.appBinder = appBinder;
		// Lets AppBinder report incoming callers and the master's reset notice to this client.
		this.appBinder.setCallTracker(this);
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public void setLoggedIn(boolean isLogin) {
		this.loggedIn = isLogin;
	}
	
	public AppBinder getAppBinder() {
		return this.appBinder;
	}
	
	public String getPackageName() {
		return this.packageName;
	}

	public boolean isIpcInvokeSupported() {
		return ipcInvokeSupported;
	}

	public void setIpcInvokeSupported(boolean supportIpcInvoke) {
		this.ipcInvokeSupported = supportIpcInvoke;
	}
    
	/**
	 * 清除APP 下的所有Cache
	 */
	public void clearCaches() {
		PackageInfoCache.forgetPackage(packageName);
		DualPackageCache.forgetPackage(packageName);
		DualPackageRegistry.forgetPackage(packageName);
		PackageSessionRegistry.forgetPackage(packageName);
		PackageStateCache.forgetPackage(packageName);
		PackageLockCache.forgetPackage(packageName);
		PackageSessionCache.forgetPackage(packageName);
		NfcPackageCache.forgetPackage(packageName);
	}
	
	/**
	 * Notify all listeners registered on the AppBinder that the client is detached and drop them.
	 */
	public void detachBinder() {
		this.appBinder.notifyDetached();
	}

	/**
	 * Reset client state, detach itself from Binder and clear the caches.
	 */
	public void reset() {
		// Listeners hear about the detach before the caches are cleared and the login flag is
		// dropped.
		detachBinder();
		clearCaches();
		setLoggedIn(false);
	}
	
	// -------------------------- The following are CallTracker's methods ------------------
	
	/**
	 * Set the pid of the remote caller.
	 */
	public void setCallingPid(int pid) {
		this.callingPid.set(pid);
	}

	/**
	 * Clear the caller pid.
	 */
	public void clearCallingPid() {
		
		this.callingPid.remove();
	}
	
	/**
	 * Is it in the remote call state? The return value indicates that the call is coming from a remote client.
	 */
	public boolean hasCallingPid() {
		// Set by AppBinder on this thread while an incoming event is being dispatched.
		return this.callingPid.get() != null;
	}
	
}
