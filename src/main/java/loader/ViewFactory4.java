package loader;

/**
 * Declares nothing beyond ArgFunction; the type parameters only carry the three argument types and
 * the result type.
 */
public interface ViewFactory4<T1, T2, T3, R> extends ArgFunction {
}
