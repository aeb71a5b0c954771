/*
 * Calls do_work over and over on its own thread until stopRunning is called or the thread is
 * interrupted.
 */
package unnamed;

/**
 * 无限循环执行的后台任务
 */
public abstract class LoopThread extends Thread {

	public volatile Thread workerThread;
	public boolean alive = true;

	public volatile boolean running = true;

	// 外部调用，停止线程执行
	public void stopRunning() {
		running = false;
		if (workerThread != null) workerThread.interrupt();
	}

	// 循环执行do_work，直到停止或线程被中断
	@Override
	public final void run() {
		// If stopRunning was called before start, the thread returns without doing any work.
		if (!running) return;
		workerThread = Thread.currentThread();
		while (running && !workerThread.isInterrupted()) {
			do_work();
		}
	}

	public abstract void do_work();

}
