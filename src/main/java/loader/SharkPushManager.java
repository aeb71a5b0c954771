/*
 * Keeps one push tunnel for the manager and reacts to event-bus messages, network events and
 * foreground changes. tryConnect checks the account and timeout gates, then starts a connector
 * race; the race's successful connection goes into `tunnel`, and any previous one there is closed.
 * `racingConnector` stops a second race from starting while one runs, and it is cleared on failure
 * or completion. Tunnels report back through onTunnelMessage, which puts tagged messages on the
 * bus; the constructor's subscriber routes them back to the current tunnel or to reconnect and
 * close actions. Going to the foreground schedules a delayed soft close, and going to the
 * background cancels it and reconnects.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Registered with AccountManager in the constructor, so onForegroundChanged receives foreground
 * changes for the lifetime of the account manager's listener list.
 */
public class SharkPushManager implements AccountManager.Listener {

  public Context appContext;
  /**
   * Holds the current tunnel; connect callbacks swap it with getAndSet, and clearTunnel only
   * empties it if it still holds the given instance.
   */
  public AtomicReference<TunnelConnection3> tunnel = new AtomicReference<>();
  /**
   * Non-null while a connector race is running; tryConnect's compareAndSet from null lets only one
   * caller start a race.
   */
  public AtomicReference<TunnelConnector> racingConnector = new AtomicReference<>();
  /**
   * Holds the pending delayed close; the task compares against itself before acting, so a
   * cancelled or replaced task does nothing.
   */
  public AtomicReference<Runnable> softCloseTask = new AtomicReference<>();
  public AddressProvider addressProvider;
  /**
   * Delayed tasks run on the shared background looper rather than the caller's thread.
   */
  public Handler handler = new Handler(BackgroundLooper.getLooper());
  /**
   * Starts at the same value onTunnelMessage writes on disconnect, so it reads as disconnected
   * until a connected message arrives.
   */
  public int tunnelState = -10000;

  public SharkPushManager(Context context) {
    appContext = context.getApplicationContext();
    addressProvider = AddressProvider.getInstance(appContext);
    AccountManager.getInstance().addListener(this);
    // Bus messages are handled on the main scheduler and dispatched on `what`, some cases also
    // requiring the arg1 tag.
    EventBus.getInstance().get(Message.class).observeOn(Schedulers.main())
        .subscribe(new Consumer<Message>() {
          @Override
          public void accept(Message message) {
            // arg1 == 13579 marks messages posted by onTunnelMessage
            if (message.arg1 == 13579 && message.what == 150) {
              TunnelConnection3 tc = tunnel.get();
              if (tc != null) {
                tc.handleMessage(message);
              }
            } else if (message.what == 30000) {
              Logger2.warn(">>>> notify disconnect.");
              TunnelConnection3 t = tunnel.get();
              if (t != null) {
                t.close();
              }
              // tryConnect only starts a race when `tunnel` is null and no race is running, so
              // this reconnect takes effect only once the close has cleared the reference.
              tryConnect();
            } else if ((message.arg1 == 13579 && message.what == 20000)
                || message.what == 10006) {
              tryConnect();
            } else if (message.what == 10004) {
              TunnelConnection3 connection = tunnel.get();

              if (null != connection) {
                Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE,
                    connection.getState());
              }
              else {
                Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE,
                    null);
              }
            } else if (message.what == 10005) {
              TunnelConnection3 t = tunnel.get();
              if (t != null) {
                t.close();
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
    EventBus.getInstance().get(NetworkEvent.class).share()
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<NetworkEvent>() {
          @Override
          public void accept(NetworkEvent networkEvent) {
            // Type 1 events carry a candidate list as payload; the switch check waits three
            // seconds before comparing priorities.
            if (networkEvent.type == 1) {
              final LinkedList<SwitchPlan.Candidate> candidates
                  = (LinkedList<SwitchPlan.Candidate>) networkEvent.payload;
              Observable.create().delay(3, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                  switchIfFaster(candidates);
                }
              });
            }
          }
        });
  }

  public int getDelay() {
    return AccountManager.getInstance().getDelay();
  }

  public void tryConnect() {
    if (AccountManager.getInstance().isBusy()) {
      return;
    }
    if (AppGlobals.getTimeoutMillis() == 10000) {
      return;
    }
    if (AppGlobals.getTimeoutMillis() == 10002 && AccountManager.getInstance().isLocked()) {
      return;
    }
    if ((!AccountManager.getInstance().isEnabled())) {
      return;
    }
    // Two threads can both pass this check, but the compareAndSet below lets only one of them
    // install its connector.
    if (tunnel.get() == null && racingConnector.get() == null && isNetworkAvailable()) {
      TunnelConnector connector;
      AddressProvider.Info info = addressProvider.getAddressInfo();
      // Type 3 address info gets the pooled connector; other types use the plain connector, which
      // re-reads getAddressInfo.
      if (info.type == 3) {
        connector = new PooledTunnelConnector(info);
      } else {
        connector = new TunnelConnector(addressProvider.getAddressInfo());
      }
      if (!racingConnector.compareAndSet(null, connector)) {
        return;
      }
      connector.startConnecting(new TunnelConnectorBase.Listener<TunnelConnection3>() {
        @Override public void onConnected(TunnelConnection3 connection, int index) {
          // The swap then close keeps exactly one connection referenced, and only the stored
          // connection gets a heartbeat.
          TunnelConnection3 old = tunnel.getAndSet(connection);
          if (old != null) old.close();
          connection.scheduleHeartbeat();
          Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE,
              connection.getState());
        }

        @Override public void onFailure(Object cause) {
          Logger2.debug("shark push racing connect failed:" + cause);
          racingConnector.set(null);
        }

        @Override public void onComplete(int successCount) {
          Logger2.debug("shark push racing connect complete.");
          racingConnector.set(null);
        }
      });
    }
  }

  /**
   * postTask and removeTask share the same handler, so removeCallbacks can cancel what postTask
   * queued.
   */
  public void postTask(Runnable softCloseTask, long delay) {
    handler.postDelayed(softCloseTask, delay);
  }

  public void removeTask(Runnable softCloseTask) {
    handler.removeCallbacks(softCloseTask);
  }

  /**
   * A null address is ignored; on failure nothing changes, so the existing tunnel stays in place.
   */
  public void connectTo(SocketAddress socketAddress) {
    if (socketAddress == null) {
      return;
    }
    TunnelConnection3 t = new TunnelConnection3(this, socketAddress);
    t.connect(5000, new BaseTunnel.Callback<TunnelConnection3>() {
      @Override public void onConnected(TunnelConnection3 baseTunnel, int socketIndex) {
        TunnelConnection3 old = tunnel.getAndSet(baseTunnel);
        if (old != null) old.close();
        baseTunnel.scheduleHeartbeat();
        Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE,
            baseTunnel.getState());
      }

      @Override
      public void onFailed(TunnelConnection3 baseTunnel, int socketIndex, Object errorCode) {
      }
    });
  }

  // Connects to the first candidate when its priority beats the current tunnel's by more than the allowed margin.
  public final void switchIfFaster(LinkedList<SwitchPlan.Candidate> candidates) {
    TunnelConnection3 current = tunnel.get();
    if (candidates.isEmpty() || current == null) {
      return;
    }
    SwitchPlan.Candidate first = candidates.get(0);
    LinkedList<SocketAddress> addrs = new LinkedList<>();
    for (SwitchPlan.Candidate candidate : candidates) {
      addrs.add(candidate.address);
    }
    // Finds the current tunnel's address among the candidates by equality, giving -1 when it is
    // absent.
    int index = addrs.indexOf(current.getAddress());
    int oldPrio;
    // A listed current address uses that candidate's priority; otherwise the tunnel's own priority
    // is the baseline.
    if (index != -1) {
      oldPrio = candidates.get(index).priority;
    } else {
      oldPrio = current.getPriority();
    }
    // Switches whenever the first candidate's priority exceeds oldPrio plus getMaxIdle(); with
    // oldPrio 100 and a margin of 20, any first priority above 120 triggers connectTo.
    if (first.priority > oldPrio + AccountManager.getInstance().getMaxIdle()) {
      connectTo(first.address);
    }
  }

  public void clearTunnel(TunnelConnection3 tunnel) {
    // The compare-and-set means a stale tunnel that closes after being replaced does not wipe out
    // the newer one.
    if (this.tunnel.compareAndSet(tunnel, null)) {
      Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
    }
  }

  public void onTunnelMessage(TunnelConnection3 connection, Message m) {
    // Messages from connections other than the current one are dropped.
    if (connection == tunnel.get()) {
      final Message msg = new Message();
      msg.arg1 = 13579;
      // Codes 1 and 2 also update tunnelState; code 4 forwards the payload; any other code leaves
      // `what` at 0 but is still posted.
      switch (m.what) {
        case 1:
          msg.what = 10000;
          tunnelState = 10000;
          Logger2.error("sharkpush", "tunnel->tunnel connected.");
          break;
        case 2:
          msg.what = -10000;
          tunnelState = -10000;
          Logger2.error("sharkpush", "tunnel->tunnel disconnected.");
          break;
        case 4:
          msg.what = 151;
          msg.obj = m.obj;
          break;
      }
      EventBus.getInstance().register(msg);
    }
  }

  @Override public void onForegroundChanged(boolean forground) {
    if (forground) {
      softClose();
    } else {
      Runnable s = softCloseTask.get();
      // The compare-and-set makes cancelling race-free with the task itself clearing the slot when
      // it runs.
      if (s != null && softCloseTask.compareAndSet(s, null)) {
        removeTask(s);
      }
      // Leaving the foreground cancels a pending soft close before reconnecting, so the new tunnel
      // is not closed by an old task.
      tryConnect();
    }
  }

  public final boolean isNetworkAvailable() {
    return TokenHelper.isNetworkAvailable(appContext);
  }

  public int getTunnelState() {
    return tunnelState;
  }

  public final void softClose() {
    // Does nothing if a close is already pending or there is no tunnel to close.
    if (softCloseTask.get() != null) {
      return;
    }
    if (tunnel.get() == null) {
      return;
    }
    final Runnable closeTask = new Runnable() {
      @Override public void run() {
        // If onForegroundChanged already nulled the slot, this check fails and the tunnel is left
        // open.
        if (softCloseTask.compareAndSet(this, null)) {
          Logger2.warn("start soft close sharkpush connection.");
          TunnelConnection3 t = tunnel.get();
          if (t != null) {
            t.close();
          }
        }
      }
    };
    // Guards against two softClose calls both posting a task; only the one that installs its
    // runnable posts it.
    if (this.softCloseTask.compareAndSet(null, closeTask)) {
      // The delay comes from AccountManager, so the soft close timing follows account settings.
      postTask(closeTask, getDelay());
    }
  }

  /**
   * Each attempt gets 5000 ms, and tunnels are bound to the enclosing manager so their messages
   * return to onTunnelMessage.
   */
  public class TunnelConnector extends TunnelConnectorBase<TunnelConnection3> {

    public TunnelConnector(AddressProvider.Info info) {
      super(info);
    }

    @Override public int getTimeout() {
      return 5000;
    }

    @Override public TunnelConnection3 createTunnel(SocketAddress address) {
      return new TunnelConnection3(SharkPushManager.this, address);
    }
  }

  /**
   * Builds a tunnel for every address up front and starts them in batches from a worker thread.
   */
  public class PooledTunnelConnector extends TunnelConnector {

    public final LinkedBlockingQueue<TunnelConnection3> pending = new LinkedBlockingQueue<>();

    public PooledTunnelConnector(AddressProvider.Info info) {
      super(info);
      for (SocketAddress address : info.addresses) {
        pending.add(createTunnel(address));
      }
    }

    @Override public synchronized void onConnected(TunnelConnection3 connection, int index) {
      super.onConnected(connection, index);
      // Once enough connections have succeeded, the pending queue is emptied so the worker loop
      // ends.
      if (getConnectedCount() == maxConcurrent) {
        pending.clear();
      }
    }

    /**
     * Only the first call, while the counter is still 0, records the listener and spawns the
     * worker; setRunning runs either way.
     */
    @Override public synchronized void startConnecting(Listener<TunnelConnection3> listener) {
      if (isFinished()) {
        return;
      }
      if (counter().get() == 0) {
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        (new Thread(new Runnable() {
          @Override public void run() {
            // The worker repeats until enough connections succeed or no tunnels are left to start.
            while (getConnectedCount() != maxConcurrent && !pending.isEmpty()) {
              while (getActiveCount() <= maxConcurrent) {
                TunnelConnection3 connection = pending.poll();
                if (connection == null) break;
                Logger2.debug("start connect to : " + connection.getAddress());
                // The counter rises before connect, so a concurrent startConnecting sees a nonzero
                // count and does not start a second worker.
                counter().incrementAndGet();
                connection.connect(getTimeout(), PooledTunnelConnector.this);
                markConnecting(connection);
              }
              try {
                // Waits one second between rounds so earlier attempts can finish before more are
                // started.
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        })).start();
      }
      setRunning(true);
    }
  }
}
