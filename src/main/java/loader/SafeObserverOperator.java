/*
 * Wraps each child subscriber so that every event goes first to a side observer and then to the
 * child. A done flag drops events after a terminal call. Failures thrown by the observer's onNext
 * or onCompleted go to ExceptionUtils and are not forwarded to the child. A failure in the
 * observer's onError is merged with the original error.
 */
package loader;

import java.util.Arrays;

public class SafeObserverOperator<T> implements Observable.Operator<T, T> {

    public final AnimationCanvas<? super T> observer;

    public SafeObserverOperator(AnimationCanvas<? super T> observer) {
        this.observer = observer;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        return new Subscriber<T>(child) {

            /** Set once onError or onCompleted has been handled. */
            public boolean done;

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                try {
                    observer.onCompleted();
                } catch (Throwable e) {
                    ExceptionUtils.emitError(e, this);
                    return;
                }
                // Set only after the observer succeeds, so done is still false when a failure from
                // onCompleted is reported.
                done = true;
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                ExceptionUtils.rethrowFatal(e);
                if (done) {
                    return;
                }
                // Set before the observer runs, so an onError that re-enters from the observer is
                // ignored.
                done = true;
                try {
                    observer.onError(e);
                } catch (Throwable e2) {
                    ExceptionUtils.rethrowFatal(e2);
                    // The child receives both errors, the original one first.
                    child.onError(new CompositeException(Arrays.asList(e, e2)));
                    return;
                }
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                try {
                    observer.onNext(t);
                } catch (Throwable e) {
                    ExceptionUtils.emitErrorWithValue(e, this, t);
                    return;
                }

                child.onNext(t);
            }

        };
    }

}
