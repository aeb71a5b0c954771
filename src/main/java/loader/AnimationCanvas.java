package loader;

/**
 * Receives the values of an Observable, then at most one of onError or onCompleted.
 */
public interface AnimationCanvas<T> {
    void onNext(T value);

    void onError(Throwable e);

    void onCompleted();
}
