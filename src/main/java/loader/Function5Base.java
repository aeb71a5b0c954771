/*
 * Marker interface extending ArgFunction with five unused type parameters and no methods.
 */
package loader;

public interface Function5Base<T1, T2, T3, T4, T5> extends ArgFunction {

}
