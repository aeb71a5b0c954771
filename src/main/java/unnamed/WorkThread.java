/*
 * Worker thread for ThreadPool. It runs its initial or offered task, then pulls more tasks from
 * pool.pollTask. When no task is waiting, it sleeps for the pool's keep-alive time and, unless
 * interrupted, removes itself from the pool and ends. offer gives a task to an idle worker and
 * interrupts its sleep so the loop picks the task up. cancel stops the loop and closes the task if
 * it is a Closeable. threadCount counts each construction under LOCK.
 */
package unnamed;

import java.io.Closeable;

/**
 * 工作线程
 */
public class WorkThread extends Thread {

	public final ThreadPool pool;
	public boolean busy = false;
	public boolean stopped = false;
	/** 新提交的任务 */
	public volatile Runnable task = null;

	// 统计线程数用
	public static int threadCount;
	public static final Object LOCK = new Object();

	public WorkThread(ThreadPool pool, Runnable task) {
		this.pool = pool;
		this.task = task;
		synchronized (LOCK) {
			threadCount++;
		}
	}

	/**
	 * 提交任务
	 * @return 是否成功接收任务
	 */
	public boolean offer(Runnable t) {
		if (! busy && task == null && t != null) {
			task = t;
			// This wakes the keep-alive sleep; its catch continues the loop, which then finds task
			// set.
			interrupt();
			return true;
		}
		return false;
	}

	/**
	 * 运行任务
	 */
	@Override
	public void run() {
		// 线程pool中两种状态: 1.等待任务(task==null) 2.运行task(task!=null)
		// 只有在等待任务时busy才为false

		long keepAlive = pool.getKeepAliveMillis();
		while (! stopped) {
			Runnable t = task != null ? task : pool.pollTask();
			if (t != null) {     // 设置为忙状态
				busy = true;
				task = t;
			}
			pool.releaseWorker(this);
			if (t != null) {       // 执行任务
				try {
					t.run();
				} catch (Throwable throwable) {
					AppLog.error("WorkThread", throwable);
				}
				task = null;           // 任务执行完成
			} else {
				pool.markBusy();
				this.busy = false;
				this.task = null;
				try {
					sleep(keepAlive);
				} catch(Exception e) {
					continue;
				}
				// This is reached only when the full keep-alive time passes without an interrupt.
				pool.removeWorker(this);
				break;                 // 结束循环, 线程销毁
			}
		}
	}

	/**
	 * 中断线程执行
	 */
	public void cancel() {
		this.stopped = true;
		this.interrupt();
		if (task != null && task instanceof Closeable) {
			IoUtils.closeQuietly((Closeable)task);
		}
	}
}
