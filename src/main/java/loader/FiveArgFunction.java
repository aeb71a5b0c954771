package loader;

/**
 * Declares nothing beyond ArgFunction; the type parameters only carry the four argument types and
 * the result type.
 */
public interface FiveArgFunction<T1, T2, T3, T4, R> extends ArgFunction {
}
