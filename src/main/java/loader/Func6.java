/*
 * Six-argument function type that declares nothing beyond ArgFunction.
 */
package loader;

public interface Func6<T1, T2, T3, T4, T5, T6, R> extends ArgFunction{
}
