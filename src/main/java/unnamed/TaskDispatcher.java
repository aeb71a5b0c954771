package unnamed;

public class TaskDispatcher {
	public static Scheduler handler;

	public static void setHandler(Scheduler handler) {
		TaskDispatcher.handler = handler;
	}

	/**
	 * While no handler is set, the runnable is silently dropped.
	 */
	public static void postToHandler(Runnable runnable) {
		Scheduler h = handler;
		if (h != null) {
			h.post(runnable);
		}
	}

	/**
	 * 执行异步
	 * @param runnable
	 */
	public static void runAsync(Runnable runnable) {
		ThreadPools.getIoExecutor().execute(runnable);
	}

	/**
	 * 执行异步任务
	 * @param sleepTime 延迟时间
	 * @param runnable 任务
	 */
	public static void runAsyncWithTag(final long sleepTime, final Runnable runnable) {
		ThreadPools.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The sleep holds an IO pool thread for the whole delay.
				IoUtils.sleepQuietly(sleepTime);
				runnable.run();
			}
		});
	}

	public static void postToHandlerWithId(long delayMs, Runnable runnable) {
		Scheduler h = handler;
		if (h != null) {
			// The delay is narrowed to int, so values above Integer.MAX_VALUE wrap.
			h.postDelayed((int) delayMs, runnable);
		}
	}

	public static boolean isHandlerReady() {
		Scheduler h = handler;
		return h != null && h.isIdle();
	}

	/** Whether the calling thread is Android's main (UI) thread. */
	public static boolean isMainThread() {
		return android.os.Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/** Runs the task on the handler's (main) thread, as postToHandler posts it. */
	public static void runOnMainThread(Runnable runnable) {
		postToHandler(runnable);
	}
}
