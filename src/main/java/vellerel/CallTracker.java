package vellerel;

/**
 * To track caller.
 */
interface CallTracker {

	/**
	 * AppBinder calls this before it dispatches an incoming event and clears it afterwards.
	 */
	void setCallingPid(int pid);

    void clearCallingPid();

    void reset();
}
