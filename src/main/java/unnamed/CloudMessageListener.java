/*
 * Keeps one listener session to the CM server alive. startListening connects, starts a heartbeat
 * task and loops over received message lists, passing event messages to the OrderCallback through
 * onMessage. The listening and heartbeat loops run on separate tasks, started through
 * ThreadTool.executeStateRunnable with actions 2 and 1, and they share the connection, closed and
 * heartbeatFailed fields. A receive failure sets heartbeatFailed so that the heartbeat stops, and
 * waitBeforeRetry then reconnects with growing pauses. close stops both loops and closes the
 * client.
 */
package unnamed;

import java.io.Closeable;

/**
 * 消息监听器
 */
public class CloudMessageListener implements IntCallback, Closeable {

  /**
   * Static and shared by every instance. Each constructor takes the next value, so the first
   * listener gets id 1; the id is only used in thread names.
   */
  public static int instanceCounter = 1;

  public final CmClient config;
  public volatile Thread heartbeatThread;

  public final OrderCallback callback;
  public PacketChannel connection;
  public Thread messageThread;
  public volatile boolean closed = false;

  /**
   * Set after a receive failure so the heartbeat loop ends; connect clears it again.
   */
  public boolean heartbeatFailed = false;
  
  /**
   * Counts consecutive failed connect attempts in startListening; a successful connect resets it
   * to 0.
   */
  public int failCount = 0;
  public final int listenerId;
  
  public CloudMessageListener(CmClient config, OrderCallback callback) {
    this.config = config;
    this.callback = callback;
    this.listenerId = instanceCounter++;
  }

  /**
   * Returns true only when the session reset and connect both return 0; otherwise it sleeps and
   * returns false, so the caller's loop tries again. For most codes the pause grows with tryTimes
   * as 3 minutes times min(4, tryTimes) / 4: 45 s on try 1, 90 s on try 2, 135 s on try 3 and 180
   * s from try 4 on. Code 10065 instead closes the client and waits 14,400,000 ms (4 hours).
   */
  public final boolean waitBeforeRetry(int tryTimes) {
    connection.close();
    // 等待5秒后重试连接
    IoUtils.sleepQuietly(5000L);
    // close may have run during the sleep, in which case no reconnect is tried.
    if (closed)
      return false;
    int code = config.resetSession();
    if (code == 0) {
      code = connect();
      if (code == 0)
        return true;
    }
    if (code != 0) {
      if (code == 10065) {
        config.close();
        IoUtils.sleepQuietly(4 * 60 * 60 * 1000L);
      } else {
        IoUtils.sleepQuietly(3 * 60 * 1000L * Math.min(4, tryTimes) / 4);
      }
    }
    return false;
  }

  /**
   * Runs the time query and then the callback's getPriority, stopping at and returning the first
   * non-zero code. Only when both return 0 does it reset the failure state and take the fresh
   * connection with a 120 s read timeout.
   */
  public final int connect() {
    int code = config.queryRecordByTime(7L);
    if (code == 0) {
      code = this.callback.getPriority(this.config);
      if (code == 0) {
        failCount = 0;
        heartbeatFailed = false;
        connection = config.getRow().getConnection();
        connection.setReadTimeout(120000);
      }
    }
    return code;
  }

  @Override
  public void onSelect(int action) {
    if (closed)
      return;
    // Action 1 runs the heartbeat loop and action 2 the listening loop; these are the values this
    // class passes to ThreadTool.executeStateRunnable. Any other value does nothing.
    switch (action) {
      case 1:
        runHeartbeat();
        break;
      case 2:
        startListening();
        break;
    }
  }

  @Override
  public void close() {
    // Set before the interrupts, so both loops see it and stop instead of retrying.
    closed = true;
    Thread heartbeatThread = this.heartbeatThread;
    Thread messageThread = this.messageThread;
    AbstractServiceClient cg = this.config;
    try {
      if (heartbeatThread != null)
        heartbeatThread.interrupt();
      if (messageThread != null)
        messageThread.interrupt();
    } catch (Throwable t) {
      AppLog.error("ChangeListener", t);
    } finally {
      // The client is closed in finally, so this happens even when an interrupt throws.
      if (cg != null)
        cg.close();
    }
  }

  public final void startListening() {
    StringList sl;
    int code, tryTimes;
    this.messageThread = Thread.currentThread();
    this.messageThread.setName("CM消息监听线程-" + this.listenerId);

    code = connect();
    if (code == 0) {
      sl = new StringList();
      // The heartbeat starts only after connect succeeded, because runHeartbeat does nothing
      // without a connection.
      ThreadTool.executeStateRunnable(this, 1);
      while (!closed) {
        sl.clear();
        code = connection.receiveMessage(sl);
        if (code != 0) {
          AppLog.warn("ChangeListener", "接收消息失败," + code);
          // Makes the heartbeat loop end on its next pass, so no more heartbeats are sent over the
          // broken connection.
          this.heartbeatFailed = true;
          boolean shouldExit = false;
          for (tryTimes = 1; !shouldExit; ++tryTimes) {
            shouldExit = waitBeforeRetry(tryTimes);
            if (closed) {
              connection.close();
              return;
            } else if (shouldExit) {
              // runHeartbeat clears heartbeatThread when it ends, so null here means a new
              // heartbeat task is needed; a heartbeat that is still running is left alone.
              if (this.heartbeatThread == null) { // 恢复心跳包线程
                ThreadTool.executeStateRunnable(this, 1);
              }
              break;
            }
          }
          continue;
        }
        // The first entry is a numeric message code. Code 1009 needs a third entry: the second
        // entry is parsed as the event type and the third is passed on as event data. Code 129
        // carries a server time in the second entry, which is only logged beside the local time.
        // Other codes are ignored.
        if (sl.getSize() > 1) {
          code = NumericUtils.parseLeadingInt(sl.get(0));
          switch (code) {
            case 1009: {
              if (sl.getSize() > 2) {
                onMessage(NumericUtils.parseLeadingInt(sl.get(1)), sl.get(2));
              } else {
                AppLog.errorFormat("ChangeListener", "invalid event msg list=%s", sl);
              }
            }
            break;
            case 129: {
              long serverTime = NumericUtils.parseLeadingLong(sl.get(1));
              long localTime = System.currentTimeMillis();
              AppLog.debugFormat("ChangeListener", "cm server time=%s localTime=%s", Clock.format(serverTime), Clock.format(localTime));
            }
            break;
          }
        } else {
          AppLog.warnFormat("ChangeListener", "invalid msg list=%s", sl);
        }
      }
      try {
        config.close();
      } catch (Throwable t) {
      }
    } else {
      AppLog.warn("ChangeListener", "监听事件失败," + code);
      config.close();
      /* 接口连接失败次数 */
      ++failCount;
      final OrderCallback callback = this.callback;
      // The callback decides from the count whether to keep trying; for example, after the third
      // failure in a row it is asked isEnabled(3). With no callback, retries go on without limit.
      if (null != callback && !callback.isEnabled(failCount)) {
        return;
      }
      IoUtils.sleepQuietly(3 * 60 * 1000L);
      // Tries again through a fresh listening task after a 3 minute pause, instead of looping on
      // this thread.
      ThreadTool.executeStateRunnable(this, 2);
    }
  }

  public final void runHeartbeat() {// 心跳包守护线程
    heartbeatThread = Thread.currentThread();
    heartbeatThread.setName("CM监听心跳线程-" + this.listenerId);
    // The heartbeat runs only if a connection exists when it starts.
    if (connection != null) {
      int ret;
      byte[] msg = new byte[4];
      do {
        // Reread on each pass because a reconnect replaces the connection; a null connection
        // counts as a send failure (-1).
        PacketChannel connection = this.connection;
        ret = connection == null ? -1 : connection.sendWithHeader(msg);
        if (ret != 0) {
          AppLog.debugFormat("ChangeListener", "发送心跳包失败 ret = %d", ret);
          heartbeatThread = null;
          return;
        } else {
          // One 4-byte message every 40 s, well inside the 120 s read timeout that connect sets.
          IoUtils.sleepQuietly(40000L);
        }
      } while (!closed && !this.heartbeatFailed);
      heartbeatThread = null;
    }
  }

  /**
   * Drops events once closed, so the callback receives none after close.
   */
  public final void onMessage(int eventType, String eventData) {
    if (closed)
      return;
    this.callback.setMessage(eventType, eventData);
  }

  /**
   * Synchronized so that concurrent senders use the connection one at a time. Returns -1 while no
   * connection has been set.
   */
  public synchronized int sendMessage(Object[] list) {
    BaseMessageSender connection = this.connection;
    if (connection != null) {
      return connection.sendMsg(list);
    }
    return -1;
  }
}
