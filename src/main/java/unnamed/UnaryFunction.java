/*
 * A ResultHolder that also maps one argument to a result.
 */
package unnamed;

public interface UnaryFunction<P1, R> extends ResultHolder<R> {
    R invoke(P1 param1);
}
