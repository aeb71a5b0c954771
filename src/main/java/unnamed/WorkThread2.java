/*
 * Pooled worker thread that runs tasks either handed in through assignTask or polled from a task
 * source. It registers with the source on each pass and leaves after an idle sleep ends with
 * nothing to do. The assign lock and busy flag keep a task from being accepted once the thread has
 * decided to exit.
 */
package unnamed;

import java.io.Closeable;

public class WorkThread2 extends Thread {
  public final TaskSource taskSource;
  public final ClientTaskModule workerContext;
  public boolean busy = false;
  public boolean stopped = false;
  public volatile ClientWorkerTask currentTask = null;
  public long lastActiveTime;
  public static int threadCount;
  public RecordCursor resources;
  public static final Object instanceLock = new Object();
  private final Object assignLock = new Object();

  public WorkThread2(TaskSource taskSource, ClientWorkerTask currentTask,
              ClientTaskModule workerContext) {
    this.taskSource = taskSource;
    this.currentTask = currentTask;
    this.workerContext = workerContext;
    this.lastActiveTime = Clock.millis();

    AppLog.debug("WorkThread", "new TaskWorkThread");

    synchronized (instanceLock) {
      threadCount++;
    }
  }

  /**
   * Refuses when the thread is busy, already holds a task, or is given null. Otherwise it stores
   * the task and interrupts the idle sleep so that run picks it up.
   */
  public boolean assignTask(ClientWorkerTask currentTask) {
    synchronized (assignLock) {
      if (busy || this.currentTask != null || currentTask == null) {
        return false;
      }
      lastActiveTime = Clock.millis();
      this.currentTask = currentTask;
      interrupt();
    }

    return true;
  }

  public void shutdown() {
    stopped = true;
    interrupt();

    if (currentTask != null && currentTask instanceof Closeable) {
      IoUtils.closeQuietly((Closeable) currentTask);
    }
  }

  @Override
  public void run() {
    final long idleTimeout = taskSource.getIdleTimeout();

    for (; !stopped; ) {
      // Resources are fetched once, on the first loop pass, and reused for every task.
      if (resources == null) {
        resources = workerContext.getCurrentTask();
      }
      final ClientWorkerTask task;
      if (currentTask == null) {
        task = taskSource.pollTask();
      } else {
        task = currentTask;
      }
      if (task != null) {
        busy = true;
        currentTask = task;
      }
      if (!stopped) {
        taskSource.register(this);
      }
      if (task != null) {
        try {
          // Any throwable is only logged, so one failing task does not end the thread.
          task.execute(workerContext, resources);
        } catch (Throwable throwable) {
          AppLog.error("WorkThread", throwable);
        }

        currentTask = null;
        continue;
      }

      if (!stopped) {
        taskSource.onIdle();
      }

      busy = false;
      currentTask = null;

      // An interrupt from assignTask() wakes the idle thread to run the new task
      try {
        Thread.sleep(idleTimeout);
      } catch (Exception e) {
        continue;
      }
      // A task assigned after the sleep ended but before this lock is still run: the pending
      // interrupt flag is cleared and the loop repeats. Otherwise busy is set, so assignTask
      // refuses from here on.
      synchronized (assignLock) {
        if (currentTask != null) {
          Thread.interrupted();
          continue;
        }
        busy = true;
      }
      if (!stopped) {
        taskSource.unregister(this);
      }
      break;
    }
  }

  public boolean isBusy() {
    return busy || currentTask != null;
  }

  public boolean isIdleTimeout(long time) {
    // The 60-second limit is fixed and separate from the source's idle timeout. With
    // lastActiveTime 1000 and time 62000, the difference 61000 exceeds 60000, giving true.
    if (!isBusy() && lastActiveTime != 0
            && time - lastActiveTime > 60_000L) {
      return true;
    } else {
      return false;
    }
  }

  public void closeResources() {
    shutdown();
    RecordCursor resources = this.resources;
    if (resources != null) {
      resources.close();
    }
  }
}
