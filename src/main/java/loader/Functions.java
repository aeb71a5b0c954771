package loader;

public final class Functions {

    static {
        new NullFunction<>();
    }

    /**
     * Provides an identity function.
     *
     * @param <T> the value type
     * @return a function that returns its input value
     */
    public static <T> Mapper2<T, T> identity() {
        // Every call creates a new instance, so results are not identical by reference.
        return new Mapper2<T, T>() {

            @Override
            public T apply(T value) {
                return value;
            }

        };
    }

    /** Function of any arity that ignores its arguments and returns null. */
    public static final class NullFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, R>
            implements Outline<R>, Mapper2<T0, R>, BiFunction<T0, T1, R>,
            ViewFactory4<T0, T1, T2, R>, FiveArgFunction<T0, T1, T2, T3, R>,
            Function62<T0, T1, T2, T3, T4, R>, Func6<T0, T1, T2, T3, T4, T5, R>,
            Function7<T0, T1, T2, T3, T4, T5, T6, R>,
            Function8<T0, T1, T2, T3, T4, T5, T6, T7, R>,
            NineArgFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, R>, Function0<R> {

        @Override
        public R call() {
            return null;
        }

        @Override
        public R apply(T0 v) {
            return null;
        }

        @Override
        public R apply(T0 t1, T1 t2) {
            return null;
        }
    }
}
