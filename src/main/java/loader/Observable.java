package loader;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A source of values that runs its Source for each subscriber.
 */
public class Observable<T> {

    /**
     * Called once per subscriber; emits values to it.
     */
    public interface Source<T> {
        void onSubscribe(Subscriber<? super T> subscriber);
    }

    /**
     * Turns a downstream subscriber into the subscriber that the upstream feeds.
     */
    public interface Operator<R, T> {
        Subscriber<? super T> call(Subscriber<? super R> child);
    }

    public final Source<T> source;

    public Observable(Source<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> of(Source<T> source) {
        return new Observable<T>(source);
    }

    /**
     * Runs the source for the subscriber; an error thrown by the source goes to its onError.
     */
    public final Cancellable subscribe(Subscriber<? super T> subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("subscriber can not be null");
        }
        try {
            source.onSubscribe(subscriber);
        } catch (Throwable e) {
            ExceptionUtils.rethrowFatal(e);
            if (subscriber.isCancelled()) {
                Plugins.getInstance().getErrorHandler().handleError(e);
            } else {
                subscriber.onError(e);
            }
        }
        return subscriber;
    }

    /**
     * Subscribes for the side effects only; an error has nobody to go to and is thrown.
     */
    public final Cancellable subscribe() {
        return subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T value) {
            }

            @Override
            public void onError(Throwable e) {
                throw new OnErrorNotImplementedException(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public final Cancellable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, null);
    }

    /**
     * Values go to onNext, an error to onError; with no onError an error is thrown.
     */
    public final Cancellable subscribe(final Consumer<? super T> onNext, final Consumer<Throwable> onError) {
        return subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T value) {
                onNext.accept(value);
            }

            @Override
            public void onError(Throwable e) {
                if (onError == null) {
                    throw new OnErrorNotImplementedException(e);
                }
                onError.accept(e);
            }

            @Override
            public void onCompleted() {
                cancel();
            }
        });
    }

    /**
     * One value, 0L, then the end.
     */
    public static Observable<Object> create() {
        return new Observable<Object>(new Source<Object>() {
            @Override
            public void onSubscribe(Subscriber<? super Object> subscriber) {
                if (!subscriber.isCancelled()) {
                    subscriber.onNext(0L);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 0L after the delay, on an io worker, then the end.
     */
    public static Observable<Long> timer(final long delay, final TimeUnit unit) {
        return new Observable<Long>(new Source<Long>() {
            @Override
            public void onSubscribe(final Subscriber<? super Long> subscriber) {
                final Scheduler.SchedulerWorker worker = Schedulers.io().createWorker();
                subscriber.add(worker);
                worker.scheduleDelayed(new Task() {
                    @Override
                    public void run() {
                        try {
                            subscriber.onNext(0L);
                            subscriber.onCompleted();
                        } finally {
                            worker.cancel();
                        }
                    }
                }, delay, unit);
            }
        });
    }

    public final <R> Observable<R> map(final Mapper2<? super T, ? extends R> mapper) {
        return new Observable<R>(new Source<R>() {
            @Override
            public void onSubscribe(final Subscriber<? super R> child) {
                subscribe(new Subscriber<T>(child) {
                    @Override
                    public void onNext(T value) {
                        R result;
                        try {
                            result = mapper.apply(value);
                        } catch (Throwable e) {
                            ExceptionUtils.rethrowFatal(e);
                            child.onError(ThrowableValues.attachValue(e, value));
                            cancel();
                            return;
                        }
                        child.onNext(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        child.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * An error becomes the value the mapper makes of it, followed by the end.
     */
    public final Observable<T> onErrorReturn(final Mapper2<Throwable, ? extends T> mapper) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void onSubscribe(final Subscriber<? super T> child) {
                subscribe(new Subscriber<T>(child) {
                    @Override
                    public void onNext(T value) {
                        child.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        T value;
                        try {
                            value = mapper.apply(e);
                        } catch (Throwable e2) {
                            ExceptionUtils.rethrowFatal(e2);
                            child.onError(new CompositeException(Arrays.asList(e, e2)));
                            return;
                        }
                        child.onNext(value);
                        child.onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Values of the given class only, cast to it.
     */
    public final <R> Observable<R> forClass(final Class<R> type) {
        return new Observable<R>(new Source<R>() {
            @Override
            public void onSubscribe(final Subscriber<? super R> child) {
                subscribe(new Subscriber<T>(child) {
                    @Override
                    public void onNext(T value) {
                        if (type.isInstance(value)) {
                            child.onNext(type.cast(value));
                        } else {
                            request(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        child.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Subscribes upstream on a worker of the scheduler.
     */
    public final Observable<T> subscribeOn(final Scheduler scheduler) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void onSubscribe(final Subscriber<? super T> child) {
                final Scheduler.SchedulerWorker worker = scheduler.createWorker();
                child.add(worker);
                worker.schedule(new Task() {
                    @Override
                    public void run() {
                        Observable.this.subscribe(new Subscriber<T>(child) {
                            @Override
                            public void onNext(T value) {
                                child.onNext(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    child.onError(e);
                                } finally {
                                    worker.cancel();
                                }
                            }

                            @Override
                            public void onCompleted() {
                                try {
                                    child.onCompleted();
                                } finally {
                                    worker.cancel();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Delivers values and the end on one worker of the scheduler, in order.
     */
    public final Observable<T> observeOn(final Scheduler scheduler) {
        return delayOn(scheduler, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Delivers values and the end later by the delay, on an io worker; an error at once.
     */
    public final Observable<T> delay(long delay, TimeUnit unit) {
        return delayOn(Schedulers.io(), delay, unit);
    }

    public final Observable<T> delayOn(final Scheduler scheduler, final long delay, final TimeUnit unit) {
        return new Observable<T>(new Source<T>() {
            @Override
            public void onSubscribe(final Subscriber<? super T> child) {
                final Scheduler.SchedulerWorker worker = scheduler.createWorker();
                child.add(worker);
                subscribe(new Subscriber<T>(child) {
                    @Override
                    public void onNext(final T value) {
                        worker.scheduleDelayed(new Task() {
                            @Override
                            public void run() {
                                child.onNext(value);
                            }
                        }, delay, unit);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        worker.schedule(new Task() {
                            @Override
                            public void run() {
                                try {
                                    child.onError(e);
                                } finally {
                                    worker.cancel();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        worker.scheduleDelayed(new Task() {
                            @Override
                            public void run() {
                                try {
                                    child.onCompleted();
                                } finally {
                                    worker.cancel();
                                }
                            }
                        }, delay, unit);
                    }
                });
            }
        });
    }

    /**
     * One upstream subscription shared by all current subscribers; it is made with the first
     * and cancelled when the last one leaves.
     */
    public final Observable<T> share() {
        final CacheStrategy<T> subject = new CacheStrategy<T>();
        final Cancellable[] connection = new Cancellable[1];
        final int[] count = new int[1];
        return new Observable<T>(new Source<T>() {
            @Override
            public void onSubscribe(Subscriber<? super T> child) {
                subject.subscribe(child);
                boolean connect;
                synchronized (count) {
                    connect = count[0]++ == 0;
                }
                child.add(TaskGroup.getGate(new Task() {
                    @Override
                    public void run() {
                        Cancellable toCancel = null;
                        synchronized (count) {
                            if (--count[0] == 0) {
                                toCancel = connection[0];
                                connection[0] = null;
                            }
                        }
                        if (toCancel != null) {
                            toCancel.cancel();
                        }
                    }
                }));
                if (connect) {
                    Cancellable c = Observable.this.subscribe(new Subscriber<T>() {
                        @Override
                        public void onNext(T value) {
                            subject.onNext(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            subject.onError(e);
                        }

                        @Override
                        public void onCompleted() {
                            subject.onCompleted();
                        }
                    });
                    synchronized (count) {
                        connection[0] = c;
                    }
                }
            }
        });
    }
}
