package unnamed;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Manages reuse of HTTP connections for reduced network latency. HTTP requests that share
 * the same address may share a connection. This class implements the policy
 * of which connections to keep open for future use.
 */
public final class ConnectionPool {
  /**
   * Background threads are used to cleanup expired connections. There will be at most a single
   * thread running per connection pool. The thread pool executor permits the pool itself to be
   * garbage collected.
   */
  public static final Executor EXECUTOR = new ThreadPoolExecutor(0 /* corePoolSize */,
      Integer.MAX_VALUE /* maximumPoolSize */, 60L /* keepAliveTime */, TimeUnit.SECONDS,
      new SynchronousQueue<>(), Charsets.threadFactory("OkHttp ConnectionPool", true));

  /** The maximum number of idle connections. */
  public final int maxIdleConnections;
  /**
   * Converted before the validation below, which checks the raw duration rather than the nanos.
   */
  public final long keepAliveNanos;

  public final Deque<RealConnection> connections = new ArrayDeque<>();
  public final ListenerRegistry2 routeDatabase = new ListenerRegistry2();
  /**
   * Read and written under the pool's monitor in cleanup. It is reset only when cleanup finds the
   * pool empty.
   */
  public boolean cleanupRunning;

  /**
   * Create a new connection pool with tuning parameters appropriate for a single-user application.
   * This pool holds up to 5 idle connections which will be evicted after 5 minutes of inactivity.
   */
  public ConnectionPool() {
    // 5 idle connections, each evicted after 5 minutes idle.
    this(5, 5, TimeUnit.MINUTES);
  }

  public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
    this.maxIdleConnections = maxIdleConnections;
    this.keepAliveNanos = timeUnit.toNanos(keepAliveDuration);

    // Put a floor on the keep alive duration, otherwise cleanup will spin loop.
    if (keepAliveDuration <= 0) {
      throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
    }
  }

  /**
   * Returns a recycled connection to {@code address}, or null if no such connection exists.
   */
  public RealConnection findPooledConnection(HttpAddress address, ConnectionAllocator allocator,
      Listener2 listener) {
    // The first eligible connection wins and is acquired before returning. The deque is mutated
    // under this pool's lock, so callers should hold it too.
    for (RealConnection connection : connections) {
      if (connection.isEligible(address, listener)) {
        allocator.acquire(connection, true);
        return connection;
      }
    }
    return null;
  }

  /**
   * Find and acquire a coalesced connection
   *
   * @return the socket that's been acquired by the given allocator.
   */
  public Socket findCoalescedSocket(HttpAddress address, ConnectionAllocator allocator) {
    // The allocator's own connection is skipped so the transfer always moves to a different,
    // multiplexed connection.
    for (RealConnection connection : connections) {
      if (connection.isEligible(address, null)
          && connection.isMultiplexed()
          && connection != allocator.getConnection()) {
        return allocator.transferConnection(connection);
      }
    }

    return null;
  }

  public void put(RealConnection connection) {
    // Starts at most one cleanup task until cleanup returns -1.
    if (!cleanupRunning) {
      cleanupRunning = true;
      EXECUTOR.execute(cleanupRunnable);
    }
    connections.add(connection);
  }

  /**
   * Notify this pool that {@code connection} has become idle. Returns true if the
   * connection has been removed from the pool and should be closed.
   */
  public boolean connectionBecameIdle(RealConnection connection) {
    // maxIdleConnections of 0 means no connection is ever kept idle. The caller must hold this
    // pool's monitor, or notifyAll throws IllegalMonitorStateException.
    if (connection.noNewStreams || maxIdleConnections == 0) {
      connections.remove(connection);
      return true;
    } else {
      notifyAll(); // Awake the cleanup thread: we may have exceeded the idle connection limit.
      return false;
    }
  }

  /** Close and remove all idle connections in the pool. */
  public void evictAll() {
    List<RealConnection> evictedConnections = new ArrayList<>();
    // Idle connections are collected under the lock and closed afterwards, so socket closes never
    // hold the monitor. Connections with allocations are untouched.
    synchronized (this) {
      for (Iterator<RealConnection> i = connections.iterator(); i.hasNext();) {
        RealConnection connection = i.next();
        if (connection.allocations.isEmpty()) {
          connection.noNewStreams = true;
          evictedConnections.add(connection);
          i.remove();
        }
      }
    }

    for (RealConnection connection : evictedConnections) {
      Charsets.closeQuietly(connection.getSocket());
    }
  }

  /**
   * Performs maintenance on this pool, evicting the connection that has been idle the longest if
   * either it has exceeded the keep alive limit or the idle connections limit.
   *
   * <p>Returns the duration to wait before claiming another connection was ripe for eviction.
   * Returns -1 if no further cleanups are required.
   */
  public long cleanup(long now) {
    //断开连接
    // Find either a connection to evict, or the time that the next eviction is due.
    RealConnection leastRecentlyUsed = null;
    synchronized (this) {
      //查找最旧的空闲连接
      long longestIdleDurationNanos = Long.MIN_VALUE;
      int idleConnectionCount = 0;
      int inUseConnectionCount = 0;
      for (Iterator<RealConnection> i = connections.iterator(); i.hasNext();) {
        RealConnection connection = i.next();
        //清理allocations列表中已被回收对象的引用
        // If the connection is in use, keep searching.
        if (pruneAllocations(connection, now) > 0) {
          inUseConnectionCount++;
          continue;
        }
        //统计空闲连接
        idleConnectionCount++;

        //找到最旧的连接
        long idleDurationNanos = now - connection.idleAtNanos;
        if (idleDurationNanos > longestIdleDurationNanos) {
          longestIdleDurationNanos = idleDurationNanos;
          leastRecentlyUsed = connection;
        }
      }

      // Only one connection is evicted per pass. Returning 0 reruns immediately, so with maxIdle 5
      // and 7 idle it takes two passes.
      if (longestIdleDurationNanos >= this.keepAliveNanos
          || idleConnectionCount > this.maxIdleConnections) {
        //如果空闲时间达到上限，或闲置数超过上限，则删除最旧的闲置连接，且马上关闭连接
        // We've found a connection to evict. Remove it from the list, then close it below (outside
        // of the synchronized block).
        connections.remove(leastRecentlyUsed);
      } else if (idleConnectionCount > 0) {
        //空闲的时间小于闲置的上限，并当前连接池中的闲置数有连接则，下一次刷新的时间就是 2个时间之差
        // A connection will be ready to evict soon.
        return keepAliveNanos - longestIdleDurationNanos;
      } else if (inUseConnectionCount > 0) {
        //返回所有连接的最大生存时间
        // All connections are in use. It'll be at least the keep alive duration 'til we run again.
        return keepAliveNanos;
      } else {
        //没有连接，则直接退出
        // No connections, idle or in use.
        cleanupRunning = false;
        return -1;
      }
    }

    // Never null here: reaching this branch requires at least one idle connection, since
    // keepAliveNanos is positive.
    Charsets.closeQuietly(leastRecentlyUsed.getSocket());

    // Cleanup again immediately.
    return 0;
  }

  /**
   * Prunes any leaked allocations and then returns the number of remaining live allocations on
   * {@code connection}. Allocations are leaked if the connection is tracking them but the
   * application code has abandoned them. Leak detection is imprecise and relies on garbage
   * collection.
   */
  public final int pruneAllocations(RealConnection connection, long now) {
    List<Reference<ConnectionAllocator>> references = connection.allocations;
    //弱引用，如果没有任何强引用指向该对象，那么，这个对象占用的空间就可以被回收了;
    for (int i = 0; i < references.size();) {
      Reference<ConnectionAllocator> reference = references.get(i);

      //get为空的情况代表，该对象已被回收，所以为空
      if (reference.get() != null) {
        i++;
        continue;
      }

      // Every entry in allocations is assumed to be a CallReference.
      ConnectionAllocator.CallReference callReference
              = (ConnectionAllocator.CallReference) reference;
      String message = "A connection to " + connection.getRoute().getAddress().getUrl()
          + " was leaked. Did you forget to close a response body?";
      Platform.get().log(message, callReference.callKey);

      references.remove(i);
      // Even if live allocations remain, a leaked one stops new streams on this connection.
      connection.noNewStreams = true;

      // If this was the last allocation, the connection is eligible for immediate eviction.
      if (references.isEmpty()) {
        // Backdating by keepAliveNanos makes the next cleanup see it as expired and evict it.
        connection.idleAtNanos = now - keepAliveNanos;
        return 0;
      }
    }

    return references.size();
  }

  public final Runnable cleanupRunnable = new Runnable() {
    @Override
    public void run() {
      while (true) {
        // -1 ends the thread. 0 loops again without waiting.
        long waitNanos = cleanup(System.nanoTime());
        if (waitNanos == -1) return;
        if (waitNanos > 0) {
          // Split for wait(long, int). For example, 2,500,000 ns becomes 2 ms plus 500,000 ns, and
          // the remainder always stays within 0..999999.
          long waitMillis = waitNanos / 1000000L;
          waitNanos -= (waitMillis * 1000000L);
          synchronized (ConnectionPool.this) {
            try {
              // wait releases the monitor. connectionBecameIdle's notifyAll can end it early, and
              // an interrupt just recomputes the wait.
              ConnectionPool.this.wait(waitMillis, (int) waitNanos);
            } catch (InterruptedException ignored) {
            }
          }
        }
      }
    }
  };
}
