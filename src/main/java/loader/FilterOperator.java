package loader;

/**
 * Passes on only the values accepted by the predicate; for each rejected value
 * one more value is requested from upstream.
 *
 * @param <T>
 */
public final class FilterOperator <T> implements Observable.Operator<T, T> {

    public final Mapper2<? super T, Boolean> predicate;

    public FilterOperator(Mapper2<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

	@Override
	public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
		return new Subscriber<T>(subscriber) {

            @Override
            public void onNext(T t) {
                try {
                    if (predicate.apply(t)) {
                        subscriber.onNext(t);
                    } else {
                        // A rejected value still used up one unit of downstream demand. Requesting
                        // one more keeps the subscriber from waiting on values it asked for.
                        request(1);
                    }
                } catch (Throwable e) {
                    // An exception from the predicate goes to the subscriber with the value that
                    // caused it. That value is not passed to onNext.
                    ExceptionUtils.emitErrorWithValue(e, subscriber, t);
                }
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }
            
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

        };
	}

}
