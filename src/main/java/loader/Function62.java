/*
 * Extends ArgFunction with six type parameters and declares no methods of its own.
 */
package loader;

public interface Function62<T1, T2, T3, T4, T5, R> extends ArgFunction {

}
