package loader;

/**
 * Wraps a subject so that values from several threads reach it one at a time.
 */
public final class RegistryCache<T> extends ChainedTask<T, T> {
    public final ChainedTask<T, T> actual;

    public RegistryCache(final ChainedTask<T, T> actual) {
        super(new Observable.Source<T>() {
            @Override
            public void onSubscribe(Subscriber<? super T> subscriber) {
                actual.subscribe(subscriber);
            }
        });
        this.actual = actual;
    }

    @Override
    public synchronized void onNext(T value) {
        actual.onNext(value);
    }

    @Override
    public synchronized void onError(Throwable e) {
        actual.onError(e);
    }

    @Override
    public synchronized void onCompleted() {
        actual.onCompleted();
    }
}
