/*
 * Fetches a serial on a client task and hands it to a SerialManager2. start registers the task
 * only when no run is in progress. doTask clears the running flag in its finally block, so a later
 * start can register again whether the run succeeded, failed or threw.
 */
package unnamed;

public class GetSerialTask implements TaskHandler {
	public volatile boolean running = false;

	public final SerialManager2 callback;

	public GetSerialTask(SerialManager2 paramSerialCallback) {
		AppLog.debug("GetSerialTask", "new GetSerialTask");

		this.callback = paramSerialCallback;
	}

	public void start(ModuleRegistry2 paramAppServer) {
		synchronized (this) {
			// The check and set share a lock with the reset in doTask, so two concurrent starts
			// cannot both register the task.
			if (!this.running) {
				this.running = true;
				paramAppServer.getClientTask().addListener(this);
			} else {
				AppLog.verboseFormat("GetSerialTask", "getNewSerial fail, old getNewSerial isRunning");
			}
		}
	}

	@Override
	public void doTask(ElementFactory paramExecService) {
		try {
			// up to five attempts to obtain a serial
			for (int i = 0; i < 5; i++) {
				AppLog.debugFormat("GetSerialTask", "start genSerialID %d", Integer.valueOf(i));

				String[] arrayOfString = paramExecService.getTableRepository().getNames();

				AppLog.debugFormat("GetSerialTask", "genSerialID ret = %s", new Object[]{NumericUtils.joinWithPipe(arrayOfString)});
				// At least two names are needed: the first is passed on as the serial string and
				// the second is parsed as a long. A null or shorter result counts as a failed
				// attempt and is retried at once.
				if ((arrayOfString != null) && (arrayOfString.length > 1)) {
					String str = arrayOfString[0];

					long l = NumericUtils.parseLeadingLong(arrayOfString[1]);
					this.callback.generateSerial(str, l);
					return;
				}
				AppLog.debugFormat("GetSerialTask", "genSerialID fail");
			}
		} catch (Throwable localThrowable) {
			AppLog.error("GetSerialTask", localThrowable);
		} finally {
			synchronized (this) {
				this.running = false;
			}
		}
	}
}
