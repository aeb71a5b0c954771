package loader;

/**
 * An Observable of R that is also an observer (AnimationCanvas) of T; it passes onSubscribe on to
 * Observable.
 */
public abstract class ChainedTask<T, R> extends Observable<R> implements AnimationCanvas<T> {
    public ChainedTask(Observable.Source<R> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Hands the value to the subscribers.
     */
    public void register(T value) {
        onNext(value);
    }
}
