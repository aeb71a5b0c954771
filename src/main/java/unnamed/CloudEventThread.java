/*
 * Polls for cloud events while a connection is set, and turns how recent the last event is into a
 * cloud-network state. Every state update goes through updateCloudNetState, which increments the
 * shared static counter. States 0, 500, 3 and 4 are applied at once. Any other state is settled
 * later by an async reachability probe, whose result is applied only if the counter still holds
 * the value captured when the probe was posted. sendCloudNetInfo publishes the info only when its
 * state really changed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class CloudEventThread extends BaseRunTask {
    /**
     * Incremented by each updateCloudNetState call that finds settings. A pending probe compares
     * its captured value with this to tell whether a newer update has happened since.
     */
    public static final AtomicLong changeCounter = new AtomicLong();
    /**
     * Set by setConnection from another caller. execute reads it once per pass into a local, so
     * the null check and the use see the same object.
     */
    public volatile CardService connection;
    /**
     * Set from canQueryEvent once events have been stale for 5 minutes. It is reset to false as
     * soon as events or checks are recent again.
     */
    public boolean enableQueryEvent = false;
    /**
     * -1 means unset. The first checkEventQuery sets it to the current time, which starts a
     * 5-minute grace period before any query is tried.
     */
    public long lastCheckTime = -1;
    public final ModuleRegistry context;

    public CloudEventThread(ModuleRegistry context) {
        this.context = context;
    }

    public static void updateStateIfCurrent(ModuleRegistry ctx, int state, CloudNetInfo info, long cid) {
        applyCloudState(ctx, state, info, cid);
    }

    // Only applies the probed state if no newer state change happened meanwhile.
    public static void applyCloudState(ModuleRegistry ctx, int state, CloudNetInfo info, long cid) {
        // The probe yields 2 when the fixed host answers and 1 otherwise. The state argument is
        // used only as the old state for the change test in sendCloudNetInfo.
        int realState;
        if (PingUtil.pingHost("www.baidu.com")) {
            realState = 2;
        } else {
            realState = 1;
        }
        long currentId = changeCounter.get();
        AppLog.infoFormat("GetCloudEventThread", "changeCount=%d currentValue=%d state=%d", Long.valueOf(cid),
                Long.valueOf(currentId), Integer.valueOf(realState));
        // Example: a probe posted with cid 7 finds the counter at 8 because another update ran in
        // the meantime, so its result is dropped.
        if (cid == currentId) {
            info.setState(realState);
            sendCloudNetInfo(ctx, state, info);
        }
    }

    @Override
    public void execute() {
        // Each pass sleeps the sync time minus the time the check took. Example: a sync time of
        // 5000 and a 1200 ms check give a 3800 ms sleep. cost is clamped at 0 so a backwards clock
        // step cannot lengthen the sleep.
        while (true) {
            if (this.context.getRuntimeModule().isRunning() || this.stopped) {
                return;
            }

            long start = Clock.currentMillis();
            try {
                CardService en = this.connection;
                if (null != en) {
                    checkEventQuery(en, this.context.getSetModule());
                }
            } catch (Throwable t) {
                AppLog.error("GetCloudEventThread", t);
            }
            long cost = Math.max(0, Clock.currentMillis() - start);
            IoUtils.sleepQuietly(this.context.getSetModule().getPayment().getSyncTime() - cost);
        }
    }

    /**
     * Requests orders from the module's end time and reports the connection's error code as the
     * new state. Returned items are added to the module. With no items but a non-empty sb, the
     * leading number in sb becomes the new start time.
     */
    public final void queryCloudEvent() {
        ModuleExtension m = this.context.getCloudEventModule();
        long startTime = m.getEndTime();
        StringBuilder sb = new StringBuilder();
        H5Message[] sss = this.connection.getOrderService().query(startTime, sb);
        updateCloudNetState(this.context, this.connection.getErrorCode(), "queryEvent", "unknown");
        if (sss != null) {
            m.addItems(sss);
        } else if (sb.length() > 0) {
            m.setStartTime(NumericUtils.parseLeadingLong(sb.toString()));
        }
    }

    /**
     * Maps state as follows. 0 or 500 become state 0 and stamp both connection and login times. 3
     * and 4 are stored as they are. Any other value only stamps the connection time and hands off
     * to an async probe, without sending anything now. The counter is incremented in every case,
     * which cancels any probe still pending.
     */
    public static void updateCloudNetState(final ModuleRegistry ctx, int state, String action, String realState) {
        AppLog.debugFormat("GetCloudEventThread", "stateChange updateCloudNetState state = %d, realState = %s, action = %s",
                Integer.valueOf(state), realState, action);
        CloudNetInfo info = ctx.getRuntimeModule().getSettings();
        if (info != null) {
            long changeCount = changeCounter.incrementAndGet();
            int oldState = info.getState();
            long now = Clock.now();
            switch (state) {
                case 0:
                case 500:
                    info.setState(0);
                    info.setLastConnTime(now);
                    info.setLastLoginTime(now);
                    break;
                default:
                    switch (state) {
                        case 3:
                        case 4:
                            info.setState(state);
                            break;
                        default:
                            info.setLastConnTime(now);
                            postStateCheck(ctx, oldState, info, changeCount);
                            return;
                    }
            }
            sendCloudNetInfo(ctx, oldState, info);
        }
    }

    public static void postStateCheck(final ModuleRegistry a, final int state, final CloudNetInfo info, final long count) {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                CloudEventThread.updateStateIfCurrent(a, state, info, count);
            }
        });
    }

    /**
     * A transition into state 0 also stamps the finish-food module's connection time and starts
     * the cloud upload module with argument 2.
     */
    public static void sendCloudNetInfo(ModuleRegistry ctx, int oldState, CloudNetInfo info) {
        if (oldState != info.getState()) {
            if (info.getState() == 0) {
                ctx.getFinishFoodModule().getCloudNetInfo().setLastConnTime(Clock.now());
                ctx.getCloudUploadModule().start(ctx, 2);
            }
            AppLog.debugFormat("GetCloudEventThread", "sendCloudNetInfo %s", info);
            ctx.getEventModule().setFeature(info);
        }
    }

    public final void checkEventQuery(CardService en, RestaurantInfo2 t) {
        // Nothing happens unless data upload is enabled and the cloud module has no pending
        // changes.
        if (t.getSet().getUploadData()) {
            if (!this.context.getCloudModule().hasChanges()) {
                long now = Clock.currentMillis();
                if (this.lastCheckTime == -1) {
                    this.lastCheckTime = now;
                }
                long lastEventTime = this.context.getCloudEventModule().getStartTime();
                long hermesEventTimeDiff = now - lastEventTime;
                long connCheckDiff = now - this.lastCheckTime;
                Object[] objArr = new Object[4];
                objArr[0] = Long.valueOf(lastEventTime);
                objArr[1] = Clock.format(hermesEventTimeDiff);
                objArr[2] = Clock.format(connCheckDiff);
                objArr[3] = Boolean.valueOf(this.enableQueryEvent);
                AppLog.debugFormat("GetCloudEventThread", "lastEventTime=%d hermsDiff=%s connCheckDiff=%s  enableQueryEvent=%s", objArr);
                int connState = 0;
                // Events count as fresh when the last event is under 300000 ms (5 minutes) old, or
                // the last check is. Otherwise the service is asked whether querying is possible.
                // On a refusal, lastCheckTime is reset, so the next attempt waits another 5
                // minutes.
                if ((lastEventTime != -1 && hermesEventTimeDiff < 300000) || now - this.lastCheckTime < 300000) {
                    this.enableQueryEvent = false;
                } else {
                    if (!this.enableQueryEvent) {
                        this.enableQueryEvent = canQueryEvent(en);
                        AppLog.debugFormat("GetCloudEventThread", "herms fail cloud checkEneableQueryEvent=%s", Boolean.valueOf(this.enableQueryEvent));
                        if (!this.enableQueryEvent) {
                            this.lastCheckTime = now;
                        }
                    }
                    if (this.enableQueryEvent) {
                        queryCloudEvent();
                        // Returns here because queryCloudEvent already reported the state.
                        return;
                    }
                }
                // Example: on the first check after start, lastEventTime is -1 and lastCheckTime
                // has just been set, so querying stays off and state 2 is reported.
                if (lastEventTime == -1 || hermesEventTimeDiff >= 300000) {
                    connState = 2;
                }
                updateCloudNetState(this.context, connState, "herms", "unknown");
            }
        }
    }

    public final boolean canQueryEvent(CardService en) {
        return en.getOrderService().isEnabled();
    }

    /**
     * Stores the result of duplicate() rather than the object passed in, then disables it. Passing
     * null clears the connection, and execute then skips checks.
     */
    public void setConnection(CardService en) {
        if (en == null) {
            this.connection = null;
        } else {
            this.connection = en.duplicate();
            this.connection.setEnabled(false);
        }
    }

    @Override
    public String getTaskName() {
        return "获取云端事件线程";
    }
}
