package loader;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subject that passes each value to the subscribers it has at that moment; a subscriber that
 * comes after the end only gets the end.
 */
public final class CacheStrategy<T> extends ChainedTask<T, T> {
    public final CopyOnWriteArrayList<Subscriber<? super T>> subscribers;
    public final Throwable[] terminal;

    public static CacheStrategy<Object> create() {
        return new CacheStrategy<Object>();
    }

    public CacheStrategy() {
        this(new CopyOnWriteArrayList<Subscriber<? super T>>(), new Throwable[2]);
    }

    /**
     * terminal[0] holds the error once the subject ended with one; terminal[1] is set once it
     * completed.
     */
    public CacheStrategy(final CopyOnWriteArrayList<Subscriber<? super T>> subscribers, final Throwable[] terminal) {
        super(new Observable.Source<T>() {
            @Override
            public void onSubscribe(final Subscriber<? super T> subscriber) {
                synchronized (terminal) {
                    if (terminal[0] == null && terminal[1] == null) {
                        subscribers.add(subscriber);
                        subscriber.add(TaskGroup.getGate(new Task() {
                            @Override
                            public void run() {
                                subscribers.remove(subscriber);
                            }
                        }));
                        return;
                    }
                }
                if (terminal[0] != null) {
                    subscriber.onError(terminal[0]);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
        this.subscribers = subscribers;
        this.terminal = terminal;
    }

    @Override
    public void onNext(T value) {
        for (Subscriber<? super T> subscriber : subscribers) {
            subscriber.onNext(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        synchronized (terminal) {
            if (terminal[0] != null || terminal[1] != null) {
                return;
            }
            terminal[0] = e;
        }
        for (Subscriber<? super T> subscriber : subscribers) {
            subscriber.onError(e);
        }
        subscribers.clear();
    }

    @Override
    public void onCompleted() {
        synchronized (terminal) {
            if (terminal[0] != null || terminal[1] != null) {
                return;
            }
            terminal[1] = new IllegalStateException("completed");
        }
        for (Subscriber<? super T> subscriber : subscribers) {
            subscriber.onCompleted();
        }
        subscribers.clear();
    }
}
