/*
 * Wraps one unit of work: a TaskHandler, TaskCallback or UpgradeTaskCallback, or a recycle marker
 * that carries no task, fixed by the constructor used. Callers set startTime before execute, which
 * dispatches on type, swallows any Throwable, marks the task finished and logs the elapsed time.
 */
package unnamed;

public class ClientWorkerTask {

	/**
	 * Each constructor pre-increments this shared counter, so ids run 1, 2, 3 across all
	 * instances.
	 */
	public static int instanceCount = 0;

	public final int type; // 1: TaskHandler, 2: TaskCallback, 3: UpgradeTaskCallback, 4: recycle task pool
	public final int action;
	public final Object task;
	public final int id;

	public boolean running;

	public long startTime;
	public boolean finished;

	public ClientWorkerTask() {
		this.id = ++instanceCount;
		this.type = 4;
		this.task = null;
		this.action = 0;
		this.running = false;
		this.finished = false;
	}

	public ClientWorkerTask(final TaskHandler task) {
		this.id = ++instanceCount;
		this.type = 1;
		this.task = task;
		this.action = 0;
		this.running = false;
		this.finished = false;
	}

	public ClientWorkerTask(final TaskCallback task, final int action) {
		this.id = ++instanceCount;
		this.action = action;
		this.task = task;
		this.type = 2;
		this.running = false;
		this.finished = false;
	}

	public ClientWorkerTask(final UpgradeTaskCallback task, final int action) {
		this.id = ++instanceCount;
		this.action = action;
		this.task = task;
		this.type = 3;
		this.running = false;
		this.finished = false;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRunning(final boolean running) {
		this.running = running;
	}

	public void execute(final ClientTaskModule taskMod, final ElementFactory taskPool) {

		try {
			switch (this.type) {
				case 1:
					((TaskHandler) this.task).doTask(taskPool);
					break;

				case 2:
					((TaskCallback) this.task).onTaskResult(taskPool, this.action);
					break;

				case 3:
					// Upgrade callbacks are not called directly; the module's runUpgrade receives
					// the pool, the callback and the action.
					taskMod.runUpgrade(taskPool, (UpgradeTaskCallback) this.task, this.action);
					break;

				case 4:
					// Recycle tasks carry no task object; they only disconnect the pool's row, and
					// do nothing when the pool or its row is null.
					if (taskPool != null && taskPool.getRow() != null) {
						taskPool.getRow().disconnect();
					}
					break;

				default:
			}
		} catch (Throwable e) {
			AppLog.error("ClientWorkerTask", e);
		}
		// The catch above absorbs every Throwable, so a task that fails still ends up finished.
		this.finished = true;
		// Logs endTime minus startTime: a start of 1000 and a now of 3500 give 2500 ms and 2 s
		// after integer division. startTime stays 0 unless setStartTime ran first.
		logUseTime(Clock.now());
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void logUseTime(final long endTime) {
		AppLog.debugFormat("ClientWorkerTask", "%d type=%d action=%d task=%s useTime=%d毫秒 %d秒",
		    this.id, this.type, this.action, this.task, (endTime - this.startTime), (endTime - this.startTime) / 1000L);
	}

	@Override
	public String toString() {
		return "ClientWorkerTask{" +
		    "task=" + this.task +
		    ", type=" + this.type +
		    ", action=" + this.action +
		    ", running=" + this.running +
				", id=" + this.id +
		    '}';
	}
}
