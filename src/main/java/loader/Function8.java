/*
 * Declares no methods; it only carries eight input type parameters and a result type.
 */
package loader;

public interface Function8<T1,T2,T3,T4,T5,T6,T7,T8,R> extends ArgFunction {

}
