package loader;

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
                throw new EditText2(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
