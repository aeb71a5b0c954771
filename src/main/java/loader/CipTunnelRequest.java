/*
 * Sends an HttpRequest through httpClient first and, for qualifying requests or rejected packets,
 * also through tunnelClient, handing the subscriber at most one packet followed by completion.
 * onSubscribe starts an overall timeout and the first request; FallbackObserver watches the
 * httpClient result and PrimaryObserver the tunnel result, each updating its leg's phase. The lock
 * object and failoverStart let the tunnel start at most once, whether the delay timer or a failed
 * first attempt triggers it. emitSuccess and emitFailure, synchronized on the instance, end the
 * exchange by releasing resources and calling reportOutcome, which sets finished and records
 * per-leg timings.
 */
package loader;

import java.util.concurrent.TimeUnit;

public class CipTunnelRequest implements Observable.Source<Packet> {

    public HttpRequest request;
    public RequestFactory tunnelClient;
    public RequestFactory httpClient;

    /**
     * Phase of the httpClient leg: 0 before start, 1 while running, 3 after a one-way packet, -1
     * after an error or rejected packet; reportOutcome reports it with direction 1.
     */
    public int primaryPhase;
    /**
     * Same phase scheme for the tunnel leg; it stays 0 when the tunnel never starts, and
     * reportOutcome then reports nothing with direction 0.
     */
    public int downstreamPhase;
    public volatile long requestStart;
    /**
     * Zero until the tunnel starts; it is checked and set only under lock, so the timer and
     * FallbackObserver cannot both start it.
     */
    public volatile long failoverStart;
    public Packet primaryError;
    public Packet downstreamError;
    public Packet successResponse;
    public Packet innerError;
    /**
     * The packet emitFailure sends; if it is still null then, a generic -170 "Fail" packet is
     * built instead.
     */
    public Packet pendingResponse;
    public Subscriber<? super Packet> downstream;
    public Subscriber<Packet> primaryObserver;
    public Subscriber<Packet> fallbackObserver;
    /**
     * Guards only tunnel start-up and cancelling the delay timer; the emit and report methods
     * synchronize on the instance instead.
     */
    public final Object lock = new Object();
    /**
     * Set by reportOutcome after the first emission; emitSuccess and emitFailure check it, so any
     * later result is dropped.
     */
    public boolean finished = false;
    /**
     * Makes emitFailure emit regardless of phases; set by the overall timeout and by the
     * non-failover paths of FallbackObserver.
     */
    public boolean timedOut;
    public Cancellable timeoutSubscription;
    public Cancellable tunnelSubscription;
    /**
     * Failover delay timer, idle until onSubscribe subscribes it; getFirstTimeout is read here
     * during construction, before the constructor body assigns request, which apply uses only when
     * the timer fires.
     */
    public Observable timer = Observable.timer(getFirstTimeout(), TimeUnit.MILLISECONDS).map(new Mapper2<Long, Object>() {
        @Override
        public Object apply(Long aLong) {
            synchronized (lock) {
                // Start the tunnel only if a failed first attempt has not already started it.
                if (failoverStart == 0) {
                    failoverStart = nowMillis();
                    downstreamPhase = 1;
                    primaryObserver = new PrimaryObserver();
                    tunnelClient.create(request).map(TunnelResponseMapper.INSTANCE).subscribe(primaryObserver);
                    Analytics.record(AnalyticsEvent.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILOVER_COUNT_ADD);
                }
            }
            return 0;
        }
    }).subscribeOn(Schedulers.io());

    public CipTunnelRequest(HttpRequest request, RequestFactory tunnelClient, RequestFactory httpClient) {
        this.request = request;
        this.tunnelClient = tunnelClient;
        this.httpClient = httpClient;
        // The prebuilt -170 packet replaces any httpClient error in the non-failover branch of
        // onSubscribe, so FallbackObserver receives it through onNext rather than onError.
        Packet.Builder packetBuilder = new Packet.Builder();
        packetBuilder.setType(-170);
        packetBuilder.setTag("inner error 01");
        this.innerError = packetBuilder.build();
    }

    public final int getFirstTimeout() {
        return AccountManager.getInstance().getFailoverDelay();
    }

    public final long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Cancels both observers and both timers, skipping any not yet created or already cancelled;
     * called after every emission and whenever a result arrives for a cancelled subscriber.
     */
    public final void releaseResources() {
        if (fallbackObserver != null && !fallbackObserver.isCancelled()) {
            fallbackObserver.cancel();
        }

        if (primaryObserver != null && !primaryObserver.isCancelled()) {
            primaryObserver.cancel();
        }

        if (tunnelSubscription != null && !tunnelSubscription.isCancelled()) {
            tunnelSubscription.cancel();
        }

        if (timeoutSubscription != null && !timeoutSubscription.isCancelled()) {
            timeoutSubscription.cancel();
        }
    }

    /**
     * 降级统计
     */
    public synchronized void reportFailover(int direction, long startTime, int primaryCode, String requestId) {
        if(!AccountManager.getInstance().isFailoverReportEnabled()) {
            return;
        }
        try {
            TokenHelper config = AppGlobals.getTrackingConfig();
            // 只统计列表中的服务
            String tag = config.getCommand(this.request.getUrl());
            if(AccountManager.getInstance().getFailoverReportTags().contains(tag)) {
                config = AppGlobals.getTrackingConfig();
                if(config == null) {
                    return;
                }
                long duration = nowMillis() - startTime;
                if(duration > 0) {
                    String mtag = "failover://" + tag;
                    config.report(0L, mtag, 0, direction, primaryCode, 0, 0, (int)duration, requestId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();//防止打点crash
        }
    }


    @Override
    public void onSubscribe(Subscriber<? super Packet> observer) {
        // Stored before the cancellation check because every observer callback and the timeout
        // read it.
        this.downstream = observer;

        if (downstream.isCancelled()) {
            return;
        }

        // Overall deadline; when it fires the -172 packet replaces any pending failure and
        // timedOut makes emitFailure emit at once, unless a result has already finished the
        // exchange.
        timeoutSubscription = Observable.timer(getTimeoutMillis(), TimeUnit.MILLISECONDS).map(new Mapper2<Long, Object>() {
            @Override
            public Object apply(Long aLong) {
                Packet.Builder pb = new Packet.Builder();
                pb.setType(-172);
                pb.setTag("cip tunnel timeout.");
                pendingResponse = pb.build();
                timedOut = true;
                emitFailure(downstream);
                return 0;
            }
        }).subscribe();

        // Only redirect-following requests that use the cache or are not POST, PUT or DELETE get
        // the timed failover; e.g. a followed GET does, while an uncached POST takes the else
        // branch.
        if (request.isFollowRedirects() && (request.isUseCache() || !request.getMethod().equals("POST") && !request.getMethod().equals("PUT") && !request.getMethod().equals("DELETE"))) {
            fallbackObserver = new FallbackObserver();
            requestStart = nowMillis();
            primaryPhase = 1;
            // The delay timer runs alongside the first request; a 9999 packet cancels it, and an
            // early failure cancels it and starts the tunnel itself.
            tunnelSubscription = timer.subscribe();
            httpClient.create(request).subscribe(fallbackObserver);
        } else {
            // Here the tunnel starts only if the first attempt returns a packet whose type
            // isRetryableStatus accepts.
            fallbackObserver = new FallbackObserver(false);
            requestStart = nowMillis();
            primaryPhase = 1;
            httpClient.create(request)
                    .onErrorReturn(new Mapper2<Throwable, Packet>() {
                        @Override
                        public Packet apply(Throwable throwable) {
                            return innerError;
                        }
                    }).subscribe(fallbackObserver);
        }
    }

    /**
     * Packet types that send a non-failover FallbackObserver to the tunnel as a failover one
     * would; -170, the innerError type, is not among them.
     */
    public final boolean isRetryableStatus(int status) {
        switch (status) {
            case -162:
            case -157:
            case -150:
            case -146:
            case -155:
            case -154:
            case -142:
            case -141:
            case -140:
                return true;
            default:
                return false;
        }
    }

    /**
     * A request timeout of 0 or less falls back to the account default.
     */
    public final int getTimeoutMillis() {
        return (request.getTimeout() > 0 ? request.getTimeout() : AccountManager.getInstance().getDefaultTimeout());
    }

    /**
     * Runs once, guarded by finished, reporting each started leg: phase 1 with -171 as still
     * running, 3 with the success packet type, -1 with the failure packet type or -170. Example:
     * httpClient rejects with type -150 and the tunnel succeeds, giving (1, -150) and (0, success
     * type).
     */
    public final synchronized void reportOutcome() {
        if (finished) {
            return;
        }
        finished = true;
        //统计切换前请求状态
        if (primaryPhase == 1) {
            reportFailover(1, requestStart, -171, "");
        }else if (primaryPhase == 3) {
            reportFailover(1, requestStart, successResponse != null ? successResponse.getType() : 0, "");
        }else if (primaryPhase == -1) {
            reportFailover(1, requestStart, primaryError != null ? primaryError.getType() : -170, "");
        }
        //统计切换后请求状态
        if (downstreamPhase == 1) {
            reportFailover(0, failoverStart, -171, "");
        }else if (downstreamPhase == 3) {
            reportFailover(0, failoverStart, successResponse != null ? successResponse.getType() : 0, "");
        }else if (downstreamPhase == -1) {
            reportFailover(0, failoverStart, downstreamError != null ? downstreamError.getType() : -170, "");
        }
    }

    /**
     * Emits only when timedOut is set or both legs failed; with one leg failed and the other still
     * running it returns, so a later result can still win.
     */
    public final synchronized void emitFailure(Subscriber<? super Packet> observer) {
        if (!finished && (timedOut || downstreamPhase == -1 && primaryPhase == -1)) {
            if (pendingResponse == null) {
                Packet.Builder packetBuilder = new Packet.Builder();
                packetBuilder.setType(-170);
                packetBuilder.setTag("Fail");
                pendingResponse = packetBuilder.build();
            }
            pendingResponse.retries = 2;
            observer.onNext(pendingResponse);
            observer.onCompleted();
            // Cancelling before reportOutcome stops the other leg and the timers; reportOutcome
            // then sets finished so no second emission occurs.
            releaseResources();
            reportOutcome();
            Analytics.record(AnalyticsEvent.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILED_COUNT_ADD);
        }
    }

    /**
     * Expects the calling observer to have set successResponse just before; the first one-way
     * packet from either leg wins.
     */
    public final synchronized void emitSuccess(Subscriber<? super Packet> observer) {
        if (!finished) {
            successResponse.retries = 2;
            observer.onNext(successResponse);
            observer.onCompleted();
            releaseResources();
            reportOutcome();
            Analytics.record(AnalyticsEvent.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_SUCCEEDED_COUNT_ADD);
        }
    }

    /**
     * Observes the httpClient request; with retryOnError true every error and every non-one-way
     * packet starts the tunnel, with false only packets whose type isRetryableStatus accepts do.
     */
    public class FallbackObserver extends Subscriber<Packet> {
        public boolean retryOnError = true;

        public FallbackObserver(boolean retryOnError) {
            this.retryOnError = retryOnError;
        }

        public FallbackObserver() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            if (downstream.isCancelled()) {
                releaseResources();
            } else {
                // Cancelling the delay timer here, under lock, keeps it from starting the tunnel a
                // second time.
                if (retryOnError) {
                    primaryPhase = -1;
                    synchronized (lock) {
                        if (failoverStart == 0) {
                            if (tunnelSubscription != null && !tunnelSubscription.isCancelled()) {
                                tunnelSubscription.cancel();
                            }
                            failoverStart = nowMillis();
                            downstreamPhase = 1;
                            primaryObserver = new PrimaryObserver();
                            tunnelClient.create(request).map(TunnelResponseMapper.INSTANCE).subscribe(primaryObserver);
                            Analytics.record(AnalyticsEvent.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILOVER_COUNT_ADD);
                        }
                    }
                } else {
                    // Without failover an error ends the exchange at once with the pending or a
                    // generic packet.
                    timedOut = true;
                }
                // Emits only if the tunnel leg has already failed or timedOut is set.
                emitFailure(downstream);
            }
        }

        @Override
        public void onNext(Packet packet) {
            if (downstream.isCancelled()) {
                releaseResources();
            } else {
                // control message
                if (packet.getType() == 9999) {
                    // A 9999 packet never reaches the subscriber and only matters while the tunnel
                    // has not yet started.
                    synchronized (lock) {
                        // cancel the scheduled failover
                        if (failoverStart == 0 && tunnelSubscription != null && !tunnelSubscription.isCancelled()) {
                            tunnelSubscription.cancel();
                        }
                        return;
                    }
                }

                // A one-way packet counts as success and is delivered at once.
                if (packet.isOneWay()) {
                    primaryPhase = 3;
                    successResponse = packet;
                    emitSuccess(downstream);
                } else if (retryOnError || isRetryableStatus(packet.getType())) {
                    // Kept as the failure the subscriber gets if the tunnel then fails through
                    // onError without a packet of its own.
                    pendingResponse = packet;
                    primaryError = packet;
                    primaryPhase = -1;
                    synchronized (lock) {
                        if (failoverStart == 0) {
                            if (tunnelSubscription != null && !tunnelSubscription.isCancelled()) {
                                tunnelSubscription.cancel();
                            }
                            failoverStart = nowMillis();
                            downstreamPhase = 1;
                            primaryObserver = new PrimaryObserver();
                            tunnelClient.create(request).map(TunnelResponseMapper.INSTANCE).subscribe(primaryObserver);
                            Analytics.record(AnalyticsEvent.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILOVER_COUNT_ADD);
                        }
                    }
                    emitFailure(downstream);
                } else {
                    // A non-retryable packet in non-failover mode is returned to the subscriber as
                    // the failure.
                    primaryPhase = -1;
                    pendingResponse = packet;
                    timedOut = true;
                    emitFailure(downstream);
                }
            }
        }
    }

    /**
     * Observes the tunnel request: a one-way packet succeeds, while any other packet or an error
     * marks the tunnel leg failed, which emits only once the httpClient leg has also failed or
     * timedOut is set.
     */
    public class PrimaryObserver extends Subscriber<Packet> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            if (downstream.isCancelled()) {
                releaseResources();
            } else {
                downstreamPhase = -1;
                emitFailure(downstream);
            }
        }

        @Override
        public void onNext(Packet packet) {
            if (downstream.isCancelled()) {
                releaseResources();
            } else {
                if (packet.isOneWay()) {
                    downstreamPhase = 3;
                    successResponse = packet;
                    emitSuccess(downstream);
                } else {
                    pendingResponse = packet;
                    downstreamError = packet;
                    downstreamPhase = -1;
                    emitFailure(downstream);
                }
            }
        }
    }
}
