package loader;

/**
 * Two-argument function mapping T1 and T2 to R, typed as an ArgFunction.
 */
public interface BiFunction<T1, T2, R> extends ArgFunction {
    R apply(T1 t1, T2 t2);
}
