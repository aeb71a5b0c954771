/*
 * Dispatches HTTP-style calls. Async calls queue in readyAsyncCalls and are moved to running, in
 * queue order, while fewer than 64 run in total and fewer than 5 unflagged calls run per host.
 * They then execute on a pool created lazily. Sync calls are only tracked. Every finish removes
 * the call, promotes waiting calls, and runs idleCallback once nothing is running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CallDispatcher {
  /**
   * Read under the lock but invoked outside it, after promotion finds no running calls.
   */
  public Runnable idleCallback;

  /** Executes calls. Created lazily. */
  public ExecutorService executorService;

  /**
   * These limits are checked only in promoteAndExecute, so raising them starts no waiting calls
   * until the next enqueue or finish.
   */
  public int maxRequests = 64;
  public int maxRequestsPerHost = 5;

  /** Ready async calls in the order they'll be run. */
  public final Deque<Call2.AsyncCall> readyAsyncCalls = new ArrayDeque<Call2.AsyncCall>();

  /** Running asynchronous calls. */
  public final Deque<Call2.AsyncCall> runningAsyncCalls = new ArrayDeque<Call2.AsyncCall>();

  /** Running synchronous calls. */
  public final Deque<Call2> runningSyncCalls = new ArrayDeque<Call2>();

  public synchronized ExecutorService getExecutorService() {
    if (executorService == null) {
      // Zero core threads, no upper bound, a 60-second keep-alive and a SynchronousQueue: each
      // submitted call gets a thread at once, and idle threads end after 60 seconds. The
      // dispatcher's own limits are the only bound.
      executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
          new SynchronousQueue<Runnable>(), Charsets.threadFactory("OkHttp Dispatcher", false));
    }
    return executorService;
  }

  public void enqueueAsync(Call2.AsyncCall call) {
    synchronized (this) {
      readyAsyncCalls.add(call);
    }
    // Promotion runs after the lock is released; promoteAndExecute takes the lock again itself.
    promoteAndExecute();
  }

  public final boolean promoteAndExecute() {
    List<Call2.AsyncCall> executableCalls = new ArrayList<Call2.AsyncCall>();
    boolean isRunning;
    synchronized (this) {
      for (Iterator<Call2.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
        Call2.AsyncCall asyncCall = i.next();

        // The global cap stops the scan. The per-host cap skips only this call: with 5 calls
        // running for host A, a queued A call stays while a B call behind it is promoted.
        if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
        if (runningCallsForHost(asyncCall) >= maxRequestsPerHost) continue; // Host max capacity.

        i.remove();
        executableCalls.add(asyncCall);
        runningAsyncCalls.add(asyncCall);
      }
      isRunning = runningCallsCount() > 0;
    }

    // Calls are started after leaving the lock, using the list gathered inside it.
    for (int i = 0, size = executableCalls.size(); i < size; i++) {
      Call2.AsyncCall asyncCall = executableCalls.get(i);
      asyncCall.executeOn(getExecutorService());
    }

    return isRunning;
  }

  /** Returns the number of running, unflagged calls that share a host with {@code call}. */
  public final int runningCallsForHost(Call2.AsyncCall call) {
    // Not synchronized itself; it is only called inside promoteAndExecute's lock. Flagged calls do
    // not count toward the host limit.
    int result = 0;
    for (Call2.AsyncCall c : runningAsyncCalls) {
      if (!c.getCall().flagged && c.getHost().equals(call.getHost())) result++;
    }
    return result;
  }

  /** Registers a running synchronous call. */
  public synchronized void enqueueSync(Call2 call) {
    runningSyncCalls.add(call);
  }

  /** Signals completion of an asynchronous call. */
  public void finishedAsync(Call2.AsyncCall call) {
    finish(runningAsyncCalls, call);
  }

  /** Signals completion of a synchronous call. */
  public void finishedSync(Call2 call) {
    finish(runningSyncCalls, call);
  }

  public final <T> void finish(Deque<T> calls, T call) {
    Runnable idleCallback;
    synchronized (this) {
      // Finishing a call that is not in the deque throws AssertionError, so each call must be
      // finished once.
      if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
      idleCallback = this.idleCallback;
    }

    // The freed slot may let waiting calls start; the result says whether anything is still
    // running.
    boolean isRunning = promoteAndExecute();

    if (!isRunning && idleCallback != null) {
      idleCallback.run();
    }
  }

  public synchronized int runningCallsCount() {
    // Counts both async and sync calls, so a running sync call keeps idleCallback from running.
    return runningAsyncCalls.size() + runningSyncCalls.size();
  }
}
