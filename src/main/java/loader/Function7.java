package loader;

/**
 * Declares nothing beyond ArgFunction; the type parameters only carry the seven argument types and
 * the result type.
 */
public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> extends ArgFunction {
}
