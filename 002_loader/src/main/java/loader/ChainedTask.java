package loader;

/**
 * An Observable of R that is also a Transformer2 of T; it only passes onSubscribe on to
 * Observable.
 */
public abstract class ChainedTask<T, R> extends Observable<R> implements AnimationCanvas<T> {
    public ChainedTask(Observable.Source<R> onSubscribe) {
        super(onSubscribe);
    }
}
