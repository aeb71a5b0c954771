/*
 * Two-argument callable returning R, also typed as a ResultHolder of R.
 */
package unnamed;

public interface TwoArgFunction<P1, P2, R> extends ResultHolder<R> {
   R invoke(P1 p1, P2 p2);
}
